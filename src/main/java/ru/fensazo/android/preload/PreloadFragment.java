/*
 * Runs the splash-screen startup: it fetches remote settings, then loads the app config and picks
 * where the user lands. onViewCreated fetches Firebase Remote Config, then checks permissions and
 * posts runnableCode after 1200 ms. runnableCode loads the config and moves the "18+" category
 * last, then calls saveAndLoad, which sends the user to deeplink token login, anonymous
 * skip-login, the login screen or the main screen. Network failures go to loadOffline, which
 * routes on any profile already stored. The tryCount field is shared by the token-auth and
 * anonymous-auth retry loops.
 */
package ru.fensazo.android.preload;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.inappstory.sdk.InAppStoryManager;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.login.SocialsManagerImpl;
import ru.fensazo.android.services.push.GCMAPI;

public class PreloadFragment extends BaseFragment {
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    boolean configLoaded = false;

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }


    /**
     * Posted 1200 ms after the remote config fetch finishes. With no network it goes straight to
     * loadOffline. Otherwise every error path of both requests ends in loadOffline, and only the
     * config request's own errors also show a toast.
     */
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            if (Connectivity.isConnected()) {
                ApiClient.getApi().getConfig(1).enqueue(new ContextedResponseCallback<ConfigObject>(getContext()) {
                    @Override
                    public void onSuccess(final ConfigObject configResponse) {
                        // Tablets take categories from a second request with two extra header
                        // fields, and they replace whatever categories came with the config.
                        // Phones use the categories embedded in the config response.
                        if (GuiUtils.isTablet()) {
                            ApiClient.getApi().getCategories(1, "header_background,header_slogan", null).enqueue(new ContextedResponseCallback<List<ConfigObject.Category>>(getContext()) {
                                @Override
                                public void onSuccess(List<ConfigObject.Category> responseCategories) {
                                    if (responseCategories != null) {
                                        // the "18+" category goes to the end of the list
                                        for ( ConfigObject.Category moveCategory: responseCategories) {
                                            // The break is required: removing from the list inside
                                            // a for-each would throw
                                            // ConcurrentModificationException on the next step.
                                            // Example: [A, "18+", B] becomes [A, B, "18+"], and
                                            // the loop stops after that one move.
                                            if (moveCategory.name.equals("18+")) {
                                                responseCategories.remove(moveCategory);
                                                responseCategories.add(moveCategory);
                                                break;
                                            }
                                        }
                                    }
                                    // Assigned even when the response is null, so the saved config
                                    // then has no categories.
                                    configResponse.categories = responseCategories;
                                    configLoaded = true;
                                    saveAndLoad(configResponse, false);
                                }

                                @Override
                                public void error410(String onError) {
                                    loadOffline();
                                }

                                @Override
                                public void onTimeout() {
                                    loadOffline();
                                }

                                @Override
                                public void errorDefault(String onError) {
                                    loadOffline();
                                }
                            });
                        } else {
                            if (configResponse.categories != null) {
                                // the "18+" category goes to the end of the list
                                for ( ConfigObject.Category moveCategory: configResponse.categories) {
                                    if (moveCategory.name.equals("18+")) {
                                        configResponse.categories.remove(moveCategory);
                                        configResponse.categories.add(moveCategory);
                                        break;
                                    }
                                }
                            }
                            configLoaded = true;
                            saveAndLoad(configResponse, false);
                        }
                    }

                    @Override
                    public void error410(String onError) {
                        // The toast only shows while the fragment is attached; loadOffline runs
                        // either way.
                        if (getContext() != null && isAdded()) {
                            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_LONG).show();
                        }
                        loadOffline();
                    }

                    @Override
                    public void onTimeout() {
                        if (getContext() != null && isAdded()) {
                            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_LONG).show();
                        }
                        loadOffline();
                    }

                    @Override
                    public void errorDefault(String onError) {
                        if (getContext() != null && isAdded()) {
                            Toast.makeText(getContext(), "Что-то пошло не так. Обратитесь по адресу support@magazines.example", Toast.LENGTH_LONG).show();
                        }
                        loadOffline();
                    }
                });
            } else {
                loadOffline();
            }

        }
    };

    /**
     * Counts empty (null) auth responses. authByDeeplinkToken and skipAuth both use it, so their
     * retries draw on one budget.
     */
    int tryCount = 0;
    /**
     * Persists the config, then routes the user. isError is true when called after a failed
     * deeplink token login, which skips the token branch and stops a repeat token attempt. Routing
     * checks, in order: deeplink token, no stored profile, empty account on the specific campaign
     * over wifi, then main or offline screen.
     */
    private void saveAndLoad(ConfigObject configResponse, boolean isError) {
        configResponse.save();
        if (getActivity() != null && isAdded()) {
            // The deeplink is read from preferences under "open_path". Only a path whose params
            // hold a "token" entry triggers token login.
            DeeplinkPath deeplinkPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
            if (!isError && deeplinkPath != null && deeplinkPath.params != null && deeplinkPath.params.get("token") != null) {
                authByDeeplinkToken(configResponse, deeplinkPath.params.get("token"));
                return;
            }
            if (ProfileObject.getInstance() == null) {
                // A user with no profile on that stored campaign value and on wifi gets the
                // interactive login screen. Everyone else goes through the automatic skip-login
                // flow.
                if (SharedPreferencesAPI.getString("campaign", "").equals("beelineLK") && Connectivity.isConnectedWifi()) {
                    startActivity(new Intent(getActivity(), LoginAuthActivity.class));
                } else {
                    skipAuthDefault(false);
                }
            } else {
                if (ProfileObject.getInstance().isEmptyAccount() && SharedPreferencesAPI.getString("campaign", "").equals("beelineLK") && Connectivity.isConnectedWifi()) {
                    startActivity(new Intent(getActivity(), LoginAuthActivity.class));
                    return;
                }
                // Chosen categories means more than one id. With a single id, size 1 is not > 1,
                // so that counts as not chosen.
                boolean isChosenCategories = ProfileObject.getInstance().getInterestingCategoriesIds() != null && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1;
                if (!isChosenCategories && !ProfileObject.getInstance().catalogSubscription()) {
                    ProfileObject.getInstance().hasAnyMagazineSubscription();
                }
                if (getActivity() != null && isAdded()) {
                    // When connected, LoginAuthActivity decides between the main and categories
                    // screens, and the callback closes this activity with a fade. When offline,
                    // the main screen opens directly in offline mode.
                    if (Connectivity.isConnected()) {
                        LoginAuthActivity.openMainOrCategoriesActivity(getBaseActivity(), new LoginAuthActivity.OpenMainActivityCallback() {
                            @Override
                            public void onAction() {
                                if (getActivity() != null ) {
                                    if (getActivity() instanceof BaseActivity) {
                                        ((BaseActivity) getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            }
                        }, false);
                    } else {
                        Log.e("open_path", "saveAndLoad");
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        // CLEAR_TASK together with NEW_TASK clears the whole task stack, so Back
                        // from the offline main screen cannot return to the splash.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("showOnboarding", false);
                        intent.putExtra("offlineMode", true);
                        startActivity(intent);
                        ((BaseActivity) getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);

                    }
                }
            }
        }
    }

    /**
     * Logs in with the deeplink token plus the device uuid and asks for the listed profile fields.
     * The "subscriptions,boughts" entry already holds a comma, so the joined string sends them as
     * two fields, e.g. "...,socials,subscriptions,boughts,mobile_operator_code_name".
     */
    private void authByDeeplinkToken(ConfigObject configResponse, String token) {
        CustomApiClient.getApi().tokenAuth(MainApplication.uuid, token, TextUtils.join(",", new ArrayList<String>() {{
            add("token");
            add("city_name");
            add("country_name");
            add("interesting_categories_ids");
            add("available_free_articles_count");
            add("article_downloaded_count");
            add("uninteresting_categories_ids");
            add("placeholders");
            add("tags");
            add("socials");
            add("subscriptions,boughts");
            add("mobile_operator_code_name");
        }}), null).enqueue(new ContextedResponseCallback<ProfileObject>(getActivity()) {
            @Override
            public void onSuccess(ProfileObject response) {

                // A null body is retried while tryCount < 3. The counter rises after each retry is
                // queued, so after three more empty replies saveAndLoad runs with isError true.
                if (response == null) {
                    if (tryCount < 3) {
                        authByDeeplinkToken(configResponse, token);
                        tryCount++;
                    } else {
                        saveAndLoad(configResponse,true);
                    }
                    return;
                }

                response.save();

                // The profile is marked skipped when the account is empty. The token is saved
                // before push registration and database setup, which may depend on the stored
                // login.
                response.skipped = response.isEmptyAccount();
                response.getToken().save();
                GCMAPI.register();
                // Uses the activity's application context when one exists; otherwise it falls back
                // to the context field in scope.
                if (getActivity() != null && getActivity().getApplicationContext() != null) {
                    DbWorker.setupDb(getActivity().getApplicationContext());
                } else {
                    DbWorker.setupDb(context);
                }
                boolean isChosenCategories = ProfileObject.getInstance().getInterestingCategoriesIds() != null && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1;
                if (!isChosenCategories && !ProfileObject.getInstance().catalogSubscription()) {
                    ProfileObject.getInstance().hasAnyMagazineSubscription();
                }
                if (getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivity(
                            PreloadFragment.this.getBaseActivity(),
                            new LoginAuthActivity.OpenMainActivityCallback() {
                                @Override
                                public void onAction() {
                                    ((BaseActivity)getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                                }
                            }, false);
                }
            }

            // Any error falls back to normal routing with isError true, which skips the token
            // branch so the token request is not re-sent.
            @Override
            public void onError(int code, String error) {
                saveAndLoad(configResponse,true);
            }
        });

    }



    /**
     * Gives AuthManager the current activity again each time the fragment resumes, so auth UI is
     * bound to a live activity.
     */
    public void onResume() {
        super.onResume();
        AuthManager.setContext(getActivity());
    }

    /**
     * Used when the config cannot be fetched. With no stored profile it opens the login screen and
     * closes this activity. Otherwise it routes like saveAndLoad, but the connected-case callback
     * closes the activity with plain finish.
     */
    private void loadOffline() {
        ConfigObject.getInstance();
        if (ProfileObject.getInstance() == null) {
            if (getContext() != null) {
                startActivity(new Intent(getContext(), LoginAuthActivity.class));
            }
            if (getBaseActivity() != null) {
                getBaseActivity().finish();
            }
        } else {
            boolean isChosenCategories = ProfileObject.getInstance().getInterestingCategoriesIds() != null && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1;
            if (!isChosenCategories && !ProfileObject.getInstance().catalogSubscription()) {
                ProfileObject.getInstance().hasAnyMagazineSubscription();
            }
            // A fragment no longer attached cannot start activities, so it only closes its host
            // activity.
            if (getContext() != null && isAdded()) {
                if (Connectivity.isConnected()) {
                    LoginAuthActivity.openMainOrCategoriesActivity(getBaseActivity(), new LoginAuthActivity.OpenMainActivityCallback() {
                        @Override
                        public void onAction() {
                            getBaseActivity().finish();
                        }
                    }, false);
                } else {
                    Log.e("open_path", "loadOffline");
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("showOnboarding", false);
                    intent.putExtra("offlineMode", true);
                    startActivity(intent);
                    ((BaseActivity) getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);

                    getBaseActivity().finish();
                }
            } else if (getBaseActivity() != null) {
                getBaseActivity().finish();
            }
        }
    }

    /**
     * Sets up the shared AuthManager singleton, creating it on first use, and attaches this
     * activity and the socials manager. It then starts skip-login. Both callbacks must be in place
     * before skipLogin runs, since skipLogin is what triggers them.
     */
    private void skipAuthDefault(boolean doPermissionCheck) {
        if (AuthManager.getInstance() == null) {
            AuthManager.create();
        }
        AuthManager.setContext(getActivity());
        SocialsManagerImpl.create(getBaseActivity());
        final AuthManager authManager = AuthManager.getInstance();

        // Login success stores the profile and token, registers for push and sets up the database
        // with the application-wide context. It then routes the same way saveAndLoad does for an
        // existing profile.
        authManager.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(getBaseActivity()) {
            @Override
            public void onSuccess(ProfileObject response) {

                response.save();
                response.getToken().save();
                GCMAPI.register();
                DbWorker.setupDb(MainApplication.mContext);

                boolean isChosenCategories = ProfileObject.getInstance().getInterestingCategoriesIds() != null && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1;
                if (!isChosenCategories && !ProfileObject.getInstance().catalogSubscription()) {
                    ProfileObject.getInstance().hasAnyMagazineSubscription();
                }
                if (getActivity() != null && isAdded()) {
                    if (Connectivity.isConnected()) {
                        LoginAuthActivity.openMainOrCategoriesActivity(getBaseActivity(), new LoginAuthActivity.OpenMainActivityCallback() {
                            @Override
                            public void onAction() {
                                ((BaseActivity)getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                            }
                        }, false);
                    } else {
                        Log.e("open_path", "skipAuthDefault");
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("showOnboarding", false);
                        intent.putExtra("offlineMode", true);
                        startActivity(intent);
                        ((BaseActivity) getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);

                    }
                }
            }
        });
        // On skip, devices with a Google account are first offered Google sign-in, with the same
        // success callback. If the user cancels, the flow falls through to anonymous login, as it
        // does on devices without an account.
        authManager.setSkipCallback(new ContextedResponseCallback(getActivity()) {
            @Override
            public void onSuccess(Object response) {
                if (LoginAuthActivity.deviceHasGoogleAccount(getBaseActivity())) {
                    SocialsManager.getInstance().authGoogleWithCancel(AuthManager.getInstance().getLoginSuccessCallback(), new ResponseCallback<Void>() {
                        @Override
                        public void onSuccess(Void response) {
                            skipAnonymous();
                        }
                    });
                } else {
                    skipAnonymous();
                }
            }
        });
        authManager.skipLogin();
    }

    /**
     * Gathers the values the anonymous login sends. Partner fields come from preferences and may
     * be null. The SIM operator code is null if the telephony lookup throws. Connection type is
     * "mobile" when on mobile data, else "wifi", else null.
     */
    private void skipAnonymous() {
        String connectionType = null;
        String campaignPartner = SharedPreferencesAPI.getString("campaign_partner", null);
        String partnerExtId = SharedPreferencesAPI.getString("partner_ext_id", null);
        String mnc = null;
        try {
            final TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                mnc = manager.getSimOperator();
            } catch (NullPointerException e) {
            }
        } catch (RuntimeException e) {
            mnc = null;
        }
        if (Connectivity.isConnectedMobile()) {
            connectionType = "mobile";
        } else if (Connectivity.isConnectedWifi()) {
            connectionType = "wifi";
        }

        skipAuth(campaignPartner, partnerExtId, connectionType, mnc);
    }

    /**
     * Anonymous login. Each null response re-runs skipAnonymous, which re-reads connection and
     * operator values, until tryCount reaches 3. After that the host activity is closed. A good
     * response is stored and routed like a deeplink token login.
     */
    public void skipAuth(String campaignPartner, String partnerExtId, String connectionType, String mnc) {

        CustomApiClient.getApi().skipAuth(MainApplication.uuid, campaignPartner, partnerExtId, connectionType, mnc,null, null,TextUtils.join(",", new ArrayList<String>() {{
            add("token");
            add("city_name");
            add("country_name");
            add("interesting_categories_ids");
            add("available_free_articles_count");
            add("article_downloaded_count");
            add("placeholders");
            add("uninteresting_categories_ids");
            add("tags");
            add("socials");
            add("subscriptions,boughts");
            add("mobile_operator_code_name");
        }}), null).enqueue(new ContextedResponseCallback<ProfileObject>(getActivity()) {
            @Override
            public void onSuccess(ProfileObject response) {

                if (response == null) {
                    if (tryCount < 3) {
                        skipAnonymous();
                        tryCount++;
                    } else {
                        getActivity().finish();
                    }
                    return;
                }

                response.save();

                response.skipped = response.isEmptyAccount();
                response.getToken().save();
                GCMAPI.register();
                if (getActivity() != null && getActivity().getApplicationContext() != null) {
                    DbWorker.setupDb(getActivity().getApplicationContext());
                } else {
                    DbWorker.setupDb(context);
                }
                boolean isChosenCategories = ProfileObject.getInstance().getInterestingCategoriesIds() != null && ProfileObject.getInstance().getInterestingCategoriesIds().size() > 1;
                if (!isChosenCategories && !ProfileObject.getInstance().catalogSubscription()) {
                    ProfileObject.getInstance().hasAnyMagazineSubscription();
                }
                if (getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivity(
                            PreloadFragment.this.getBaseActivity(),
                            () -> {
                                if (getActivity() != null ) {
                                    if (getActivity() instanceof BaseActivity) {
                                        ((BaseActivity) getActivity()).finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            }, false);
                }
            }

            @Override
            public void onError(int code, String error) {
                // a mobile-network attempt with an operator code is retried as wifi without it
                if (mnc != null && connectionType != null && connectionType.equals("mobile")) {
                    skipAuth(campaignPartner, partnerExtId, "wifi", null);
                } else {
                    // Prefers the activity as the intent's context and falls back to the
                    // fragment's context. If neither is available, nothing is started.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginAuthActivity.class);
                        startActivity(intent);
                    } else if (getContext() != null) {
                        Intent intent = new Intent(getContext(), LoginAuthActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Callback run once remote config loading ends, whether it succeeded or failed, so startup
     * goes on either way.
     */
    private interface LoadConfigCallback {
        void onLoad();
    }

    /**
     * Fetches Remote Config, accepting cached values up to 3600 seconds (one hour) old, or none in
     * developer mode (0). On success the fetched values are activated and "start_page" is copied
     * into preferences. Both listeners are tied to the activity, so they are dropped when it
     * stops.
     */
    public void loadRemoteConfig(LoadConfigCallback callback) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        boolean isDeveloperModeEnabled = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        long cacheExpiration = 3600;
        if (isDeveloperModeEnabled) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnFailureListener(getActivity(), (@NonNull Exception e) -> {
                    boolean isFetchThrottled = e instanceof FirebaseRemoteConfigFetchThrottledException;
                    e.printStackTrace();
                    callback.onLoad();
                })
                .addOnCompleteListener(getActivity(), (@NonNull Task<Void> task) -> {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activateFetched();
                        SharedPreferencesAPI.saveString("start_page", mFirebaseRemoteConfig.getString("start_page"));
                    }
                    // A failed fetch is handled by the failure listener above.
                    if (task.getException() == null) {
                        callback.onLoad();
                    }
                });
    }

    /**
     * Collects the listed permissions not yet granted and requests them in one batch with request
     * code 1. When all are granted, no request is made and onRequestPermissionsResult is not
     * called.
     */
    public void checkPermissions() {
        List<String> permissionsArray = new ArrayList<>();
        if (!checkPermission(Manifest.permission.INTERNET)) {
            permissionsArray.add(Manifest.permission.INTERNET);
        }
        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissionsArray.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }


        if (permissionsArray.size() > 0) {
            String[] requestPermissions = new String[permissionsArray.size()];
            ActivityCompat.requestPermissions(getActivity(), permissionsArray.toArray(requestPermissions), 1);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_preload;
    }

    private boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignores the request code and the grant results. If no profile is stored yet, it starts the
     * default skip-login flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ProfileObject.getInstance() == null) {
            skipAuthDefault(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the stories SDK's singleton before startup begins.
        InAppStoryManager.setInstance(null);
        // Remote config is loaded first so that "start_page" is saved before the config load and
        // routing that the delayed runnable starts.
        loadRemoteConfig(() -> {
            checkPermissions();
            view.postDelayed(runnableCode, 1200);
        });
    }

    @Override
    public String getFragmentTag() {
        return "PRELOAD_FRAGMENT";
    }
}
