/*
 * Runs the login screen by registering this activity's handlers on the shared AuthManager for
 * credential login, phone or mail login, skipping authorisation and the terms of use. A successful
 * login and a successful skipAuth finish the same way: they save the profile and its token,
 * register for push, set up the database and call openMainOrCategoriesActivity. That method first
 * redeems a promo code found in the stored "open_path" deep link and refreshes the profile. It
 * then hands off to openMainOrCategoriesActivityInner, which shows the free-subscription offer
 * fragment, the main screen (after setting up the stories manager) or the category picker. The
 * routing helpers are static and take the activity as a parameter, so they read no state of this
 * instance.
 */
package ru.fensazo.android.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.parts.SkipAuthView;
import com.github.gallera.corelib.widgets.blocks.authscreen.parts.SocialsAuthView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.callbacks.AppClickCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.categories.LoginCategoriesActivity;
import ru.fensazo.android.main.dialogs.BeelineFreeActivationFragment;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;

public class LoginAuthActivity extends BaseActivity {

    UsernameAuthViewImpl usernameAuthView;

    SkipAuthView skipAuthView;

    SocialsAuthView socialsView;

    /**
     * Assigned only in requestHint.
     */
    GoogleApiClient mCredentialsApiClient;

    View backButton;

    /**
     * Request code that links the phone-number hint picker started in requestHint to its result in
     * onActivityResult.
     */
    private int RC_HINT = 2;

    private boolean checkPermission(String permission) {
        return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Collects whichever of the two network permissions are not yet granted and asks for all of
     * them in one request, using request code 1.
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!checkPermission(android.Manifest.permission.INTERNET)) {
            permissions.add(android.Manifest.permission.INTERNET);
        }
        if (!checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissions.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
        }

        // When both permissions are already granted, no permission dialog is started.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AuthManager is a shared singleton, so its context is pointed back at this activity
        // whenever this screen returns to the foreground.
        AuthManager.setContext(this);
    }

    /**
     * Returns true only when Google Play services report SUCCESS; any other status gives false. No
     * account is checked.
     */
    public static boolean deviceHasGoogleAccount(BaseActivity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialsManagerImpl.create(this);
        // With no campaign set in this process, a stored "campaign_partner" value is cleared.
        if (CustomMainApplication.campaign == null) {
            SharedPreferencesAPI.removeString("campaign_partner");
        }
        setContentView(R.layout.activity_login);
        // A status bar colour set in code does not take effect while the translucent-status flag
        // is on, so the flag is cleared first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        backButton = findViewById(R.id.back_button);

        // When a campaign is set, its value is prefixed to the analytics screen name.
        if (CustomMainApplication.campaign != null) {
            CustomMainApplication.getAnalyticsStrategy().sendScreen(CustomMainApplication.campaign
                    + getResources().getString(R.string.analytic_screen_authorizationscreen));
        } else {
            CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_authorizationscreen);
        }

        // The back button is shown only when the caller passes "hasBack" as true; by default it is
        // hidden.
        backButton.setVisibility(getIntent().getBooleanExtra("hasBack", false) ?
                View.VISIBLE : View.GONE);

        checkPermissions();

        backButton.setOnClickListener(view -> finish());

        // The singleton is created only if it does not exist yet, and its context is set before
        // the callbacks below are registered on it.
        if (AuthManager.getInstance() == null)
            AuthManager.create();

        AuthManager.setContext(this);

        AuthManager authManager = AuthManager.getInstance();

        authManager.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(this) {
            @Override
            public void success201(Response<ProfileObject> response) {
                ProfileObject profileObject = response.body();
                if (!profileObject.isEmptyAccount())
                    EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration")
                            .setAfRegistrationMethod(profileObject.getSocials().get(0).name));
                super.success201(response);
            }

            @Override
            public void onSuccess(ProfileObject object) {
                object.save();
                object.getToken().save();
                GCMAPI.register();
                DbWorker.setupDb(MainApplication.mContext);
                openMainOrCategoriesActivity(LoginAuthActivity.this, null, false);
            }
        });

        authManager.setLoginByPhoneMail(new ContextedResponseCallback<AuthResponse>(this) {
            @Override
            public void onSuccess(AuthResponse authResponse) {
                LoginAuthActivity.this.hideProgress();
                authResponse.save();
                Intent intent = new Intent(LoginAuthActivity.this, LoginPasswordActivity.class);
                startActivity(intent);
            }
        });

        authManager.setSkipCallback(new ContextedResponseCallback(this) {
            @Override
            public void onSuccess(Object object) {
                String campaign = CustomMainApplication.campaign;
                String extid = CustomMainApplication.extid;
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String connectionType = null;
                String operatorCode = null;
                // If the telephony manager is null, the exception is caught here and operatorCode
                // stays null instead of the app crashing.
                try {
                    operatorCode = manager.getSimOperator();
                } catch (NullPointerException e) {
                }
                // Mobile is reported first, wifi only when there is no mobile connection, and null
                // when neither is connected.
                if (Connectivity.isConnectedMobile()) {
                    connectionType = "mobile";
                } else {
                    if (Connectivity.isConnectedWifi()) {
                        connectionType = "wifi";
                    }
                }
                skipAuth(campaign, extid, connectionType, operatorCode);
            }
        });

        authManager.setGetSmsCodeCallback(new ContextedResponseCallback<GetSmsCodeResponse>(this) {
            // An SMS code response triggers nothing on this screen.
            @Override
            public void onSuccess(GetSmsCodeResponse object) {

            }
        });

        authManager.setTermsOfUseCallback(new ContextedResponseCallback(this) {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent(LoginAuthActivity.this, OfferActivity.class);
                startActivity(intent);
            }
        });

        usernameAuthView = findViewById(R.id.loginView);
        usernameAuthView.setHint(getString(R.string.email_phone_enter));
        usernameAuthView.setHintColor(getResources().getColor(R.color.white_75));
        usernameAuthView.setButtonText(getString(R.string.contineu));

        socialsView = findViewById(R.id.socialsView);

        skipAuthView = findViewById(R.id.skipAuthView);

        // For the one stored campaign value checked here, the skip and social options are hidden
        // and the field accepts phone numbers only.
        if (SharedPreferencesAPI.getString("campaign", "").equals("beelineLK")){
            skipAuthView.setVisibility(View.GONE);
            socialsView.setVisibility(View.GONE);

            usernameAuthView.setHint(getString(R.string.phone_enter));
            usernameAuthView.setInputType(InputType.TYPE_CLASS_PHONE);

        } else {
            // In every other case, three social providers are offered in the order listed.
            socialsView.setSocials(new ArrayList<String>() {{
                    add("vkontakte");
                    add("facebook");
                    add("google");
            }});
        }
    }

    /**
     * Builds a Credentials API client that is tied to this activity's lifecycle and opens the
     * phone-number hint picker under RC_HINT. Any failure to start the picker is swallowed.
     */
    private void requestHint() {
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.CREDENTIALS_API)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
        } catch (Exception ignored) {

        }
    }

    /**
     * Asks the server for a profile for this device's uuid without credentials. The field list is
     * joined with commas; because the entry "subscriptions,boughts" already contains a comma, the
     * joined string asks for both of those fields.
     */
    public void skipAuth(String campaign, String extid, String connectionType, String operatorCode) {
        CustomApiClient.getApi()
                .skipAuth(MainApplication.uuid, campaign, extid, connectionType, operatorCode, null, null,
                        TextUtils.join(",", new ArrayList<String>() {{
                            add("token");
                            add("city_name");
                            add("country_name");
                            add("interesting_categories_ids");
                            add("available_free_articles_count");
                            add("article_downloaded_count");
                            add("uninteresting_categories_ids");
                            add("socials");
                            add("placeholders");
                            add("subscriptions,boughts");
                            add("tags");
                            add("mobile_operator_code_name");
                        }}), null)
                .enqueue(new ContextedResponseCallback<ProfileObject>(this) {
                    @Override
                    public void onSuccess(ProfileObject object) {
                        object.save();
                        // Marks the profile as skipped when the server returned an empty account.
                        object.skipped = object.isEmptyAccount();
                        object.getToken().save();
                        GCMAPI.register();
                        DbWorker.setupDb(MainApplication.mContext);
                        openMainOrCategoriesActivity(LoginAuthActivity.this, null, false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Retry once over wifi without the operator code
                        if (operatorCode != null)
                            skipAuth(campaign, extid, "wifi", null);
                    }
                });
    }

    /**
     * Creates the stories manager only when none exists; while an instance is alive, later calls
     * do nothing. A "tags" parameter in the stored deep link goes in front of the profile's tags;
     * for example, "promo1" and "a,b" give "promo1,a,b". If the builder throws DataException, no
     * callbacks are installed.
     */
    public static void initStoriesManagerNew(BaseActivity activity) {
        if (InAppStoryManager.getInstance() == null) {
            DeeplinkPath openPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
            String preTags = "";
            if(openPath != null) {
                if(openPath.params != null && openPath.params.get("tags") != null) {
                    preTags = openPath.params.get("tags") + ",";
                }
            }
                        Log.e("getPretags",  "test");
            String allTags = preTags + ProfileObject.getInstance().getStringStoriesTags();
            Log.e("get_user_id",  "" + ProfileObject.getInstance().getApplicationUserId());
            try {
                new InAppStoryManager.Builder()
                        .userId(Integer.toString(ProfileObject.getInstance().getApplicationUserId()))
                        .context(activity.getApplicationContext())
                        .sandbox(CustomMainApplication.isTest2)
                        .placeholders(ProfileObject.getInstance().getPlaceholders())
                        .tags(allTags)
                        .create();
            } catch (DataException e) {
                e.printStackTrace();
                return;
            }

            // A story is clicked long after the activity that set up the manager has finished, so
            // the callbacks open links on the screen in front.
            InAppStoryManager.getInstance().setUrlClickCallback((link) -> {
                AppRouter.getInstance().shortParseLinkCallback = path -> {
                    if (path) {
                        DeeplinkPath openPath1 = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
                        if (openPath1 != null) {
                            if(openPath1.params != null && openPath1.params.get("promo") != null) {
                                AppRouter.getInstance().usePromoCode(openPath1.params.get("promo"), new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        AppRouter.showCongratsScreen(getCurrentActivity(),false);
                                    }
                                });
                                return;
                            }
                            // Posted to the main looper, so closing the story reader and
                            // navigating run on the UI thread whatever thread the callback arrives
                            // on. The reader is closed only when the target path is "main".
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (openPath1.path.equals("main")) {
                                        InAppStoryManager.closeStoryReader();
                                    }
                                    AppRouter.getInstance().activateLink(getCurrentActivity(),false);
                                }
                            });

                        }
                    } else {
                        AppRouter.getInstance().showUrl(link,getCurrentActivity());
                    }
                };

                AppRouter.getInstance().parseShortLink(link);
            });

            // Only the "url" type is handled; any other type is ignored. The link is parsed
            // synchronously, and promo codes and deep links are treated as for URL clicks, except
            // that the story reader is not closed.
            AppClickCallback appClickCallback = (type,appData) -> {
                switch (type) {
                    case "url": {
                        if (AppRouter.getInstance().parseLink(appData)) {
                            DeeplinkPath openPath1 = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
                            if (openPath1 != null) {
                                if(openPath1.params != null && openPath1.params.get("promo") != null) {
                                    AppRouter.getInstance().usePromoCode(openPath1.params.get("promo"), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            AppRouter.showCongratsScreen(getCurrentActivity(),false);
                                        }
                                    });
                                    return;
                                }
                                AppRouter.getInstance().activateLink(getCurrentActivity(),false);
                            }
                        } else {
                            AppRouter.getInstance().showUrl(appData,getCurrentActivity());
                        }
                    } break;
                }
            };

            InAppStoryManager.getInstance().setAppClickCallback(appClickCallback);

            // Records story errors in Crashlytics and tags them with the profile id when a profile
            // exists. A failure while tagging is ignored, so the exception is still recorded.
            InAppStoryManager.getInstance().setCallback((throwable) -> {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                try {
                    if(ProfileObject.getInstance() != null) {
                        crashlytics.setUserId(Long.toString(ProfileObject.getInstance().getId()));
                        crashlytics.setCustomKey("user_name", "U" + Long.toString(ProfileObject.getInstance().getId()));
                    }
                } catch (Exception ignored) {}
                crashlytics.recordException(throwable);
            });
        }
    }

    public static void openMainOrCategoriesActivityInner(BaseActivity activity, OpenMainActivityCallback
            callback, boolean withoutCategories, boolean interests) {
        // Offer the Beeline free subscription activation first
        if(interests) {
            // When this subscription's operator id equals 2, the offer fragment is opened in the
            // fragments_layout container and routing stops here. The fragment receives the
            // callback and the "onlyMain" flag to continue later.
            if (ProfileObject.getInstance().availableFreeSubscription != null &&
                    ProfileObject.getInstance().availableFreeSubscription.getMobileOperatorId() == 2) {
                BeelineFreeActivationFragment beelineFreeActivationFragment = new BeelineFreeActivationFragment();
                beelineFreeActivationFragment.setCallback(callback);
                beelineFreeActivationFragment.setArguments(new Bundle());
                beelineFreeActivationFragment.getArguments().putBoolean("onlyMain", withoutCategories);
                beelineFreeActivationFragment.getArguments().putString("title", ProfileObject.getInstance().availableFreeSubscription.getName());
                beelineFreeActivationFragment.getArguments().putString("text", ProfileObject.getInstance().availableFreeSubscription.getDescription());
                beelineFreeActivationFragment.getArguments().putString("id", Integer.toString(ProfileObject.getInstance().availableFreeSubscription.getId()));
                activity.findViewById(R.id.fragments_layout).setVisibility(View.VISIBLE);
                FragmentWorker.openFragment(activity, beelineFreeActivationFragment);
                return;
            }
        }

        // The main screen opens when there is more than one interesting category, or when there is
        // no catalog subscription but there is some magazine subscription, or when
        // withoutCategories is true. For example, one category, no catalog subscription and one
        // magazine subscription leads to main. Every other case goes to the category picker.
        if (((ProfileObject.getInstance().getInterestingCategoriesIds() != null
                && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1) ||
                !(ProfileObject.getInstance().catalogSubscription() ||
                !ProfileObject.getInstance().hasAnyMagazineSubscription())) || withoutCategories
        ) {

            //если не нужно отобразить окно с категориями открываем приложение на Main
                initStoriesManagerNew(activity);

                // Tags and the user id are pushed to the manager because initStoriesManagerNew
                // leaves an existing instance untouched.
                if (InAppStoryManager.getInstance() != null) {
                    try {
                        InAppStoryManager.getInstance().setTags(ProfileObject.getInstance().getStoriesTags());
                        InAppStoryManager.getInstance().setUserId(Integer.toString(ProfileObject.getInstance().getApplicationUserId()));
                    } catch (DataException e) {
                        e.printStackTrace();
                    }
                }

                // With push arguments pending, main opens without onboarding and the callback is
                // not invoked. Otherwise onboarding is requested and the callback runs after the
                // new activity starts. Both branches clear the task, so the login screens leave
                // the back stack.
                if (MainApplication.pushArgs != null) {
                    Log.e("open_path","openMainOrCategoriesActivityInner_args");
                    Intent intent = new Intent(activity, MainFragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("showOnboarding", false);
                    activity.startActivity(intent);
                    activity.finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                } else {
                    Log.e("open_path","openMainOrCategoriesActivityInner_zero");
                    Intent intent = new Intent(activity, MainFragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("showOnboarding", true);
                    activity.startActivity(intent);
                    if (callback != null) {
                        callback.onAction();
                    }
                    activity.finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                }

        } else {
            Intent intent = new Intent(activity, LoginCategoriesActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            if (callback != null) {
                callback.onAction();
            }
            activity.finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
        }
    }

    /**
     * When the stored deep link carries a promo code, the code is redeemed and the profile is
     * fetched again before routing. If the redemption fails, routing goes ahead and the promo is
     * removed from the loaded link's parameters. Every path reaches the inner method with
     * interests set to true.
     */
    public static void openMainOrCategoriesActivity(BaseActivity activity, OpenMainActivityCallback
            callback, boolean withoutCategories) {
        DeeplinkPath openPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
        if(openPath != null) {
            if(openPath.params != null && openPath.params.get("promo") != null) {
                AppRouter.getInstance().usePromoCode(openPath.params.get("promo"), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ProfileRequest.Builder builder = new ProfileRequest.Builder().token(ProfileObject.getCurrentToken());
                        ProfileRequest profileRequest = new ProfileRequest(builder);
                        profileRequest.send(new ResponseCallback<ProfileObject>() {
                            @Override
                            public void onSuccess(ProfileObject profileObject) {
                                profileObject.save();
                                openMainOrCategoriesActivityInner(activity, callback, withoutCategories, true);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        openMainOrCategoriesActivityInner(activity, callback, withoutCategories, true);
                        openPath.params.remove("promo");
                    }
                });
                return;
            }
        }
        openMainOrCategoriesActivityInner(activity, callback, withoutCategories, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            }
        }
        // Every result is passed on to SocialsManager so that social login flows started from this
        // screen can complete.
        SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the given bits when on is true and clears only those bits when it is false, leaving all
     * other window flags as they were. The change takes effect through setAttributes.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Invoked by the routing code after the next activity starts and before this one finishes,
     * except on the push-arguments path. It is also handed to the offer fragment.
     */
    public interface OpenMainActivityCallback {
        void onAction();
    }
}
