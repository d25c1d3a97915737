/*
 * Drives sign-in and account binding through VK, Facebook and Google for an Activity, turning each
 * provider's token into a profile from the backend. An auth or bind method stores the caller's
 * callback in a field and starts that provider's login screen. The Activity must forward its
 * results to onActivityResult, which hands them to the VK or Facebook SDK or to the Google
 * branches. Each token is then posted as an event on the default EventBus, and the matching
 * subscriber, run on the main thread, calls socialBind. A successful response goes to the auth
 * callback when no ProfileObject instance exists yet, otherwise to the bind callback.
 */
package ru.fensazo.android.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AuthFbEvent;
import com.github.gallera.corelib.backlib.events.AuthGoogleEvent;
import com.github.gallera.corelib.backlib.events.AuthVkEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.PermissionUtils;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;

/**
 * Every cast of context to Activity below holds because the constructor only accepts an Activity.
 */
public class SocialsManagerImpl extends SocialsManager {
    public static boolean accountChooser;
    Context context;

    public SocialsManagerImpl(Activity context) {
        super(context);
        this.context = context;

        EventBus.getDefault().register(this);

        // The callback manager is static, so only the first instance creates it and registers the
        // static login callback; later instances reuse it and register nothing again.
        if (mFacebookCallbackManager == null) {
            mFacebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager, mLoginCallback);
        }

        save();
    }

    /**
     * The new instance is not returned; its EventBus registration keeps it reachable.
     */
    public static void create(Activity context) {
        new SocialsManagerImpl(context);
    }

    /**
     * Runs on the main thread with the VK token posted from onActivityResult. Sends it with the
     * current session token when a profile exists, sync "1" when an auth callback is pending, and
     * the profile's partner slug or, failing that, the app campaign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authVkEvent(AuthVkEvent authVkEvent) {
        String extId = CustomMainApplication.extid;
        final String campSlugOrCamp = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getPartnerSlug() : null;
        ApiClient
                .getApi()
                .socialBind(
                        "vkontakte",
                        ProfileObject.getInstance() != null ? ProfileObject.getCurrentToken() : null,
                        authVkEvent.getAccessToken(),
                        authVkCallback != null ? "1" : null,
                        campSlugOrCamp == null ? CustomMainApplication.campaign : campSlugOrCamp,
                        extId,
                        null,
                        null,
                        null,
                        TextUtils.join(",", new ArrayList<String>() {{
                            // Names of the profile fields wanted in the response, joined by commas
                            // into one string such as "token,city_name,country_name,..."; the
                            // entry "subscriptions,boughts" simply adds two names.
                            add("token");
                            add("city_name");
                            add("country_name");
                            add("interesting_categories_ids");
                            add("uninteresting_categories_ids");
                            add("article_downloaded_count");
                            add("available_free_articles_count");
                            add("socials");
                            add("subscriptions,boughts");
                            add("tags");
                            add("placeholders");
                            add("mobile_operator_code_name");
                        }}), null
    )
.enqueue(new ResponseCallback<ProfileObject>() {
    @Override
    public void onSuccess(ProfileObject response) {
        // Routes by login state at response time: with no ProfileObject instance the request was a
        // sign-in, so the auth callback gets it, otherwise the bind callback. A null callback
        // drops the response.
        if (ProfileObject.getInstance() == null) {
            if (authVkCallback != null) {
                authVkCallback.onSuccess(response);
            }
        } else {
            if (bindVkCallback != null) {
                bindVkCallback.onSuccess(response);
            }
        }
    }

    // A 409 means the social account is already bound; only a toast is shown and no callback is
    // called.
    @Override
    public void error409(String response) {
        Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
    }
})
;
    }

    /**
     * Set by authVK/bindVK and authFB/bindFB; each auth setter clears its bind twin and each bind
     * setter clears its auth twin.
     */
    ResponseCallback<ProfileObject> authVkCallback;
    ResponseCallback<ProfileObject> bindVkCallback;

    ResponseCallback<ProfileObject> authFbCallback;
    ResponseCallback<ProfileObject> bindFbCallback;

    /**
     * Same request as authVkEvent, fed by the Facebook token that mLoginCallback posts; only the
     * provider name and the callbacks differ.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authFbEvent(AuthFbEvent authFbEvent) {
        String extId = CustomMainApplication.extid;
        final String campSlugOrCamp = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getPartnerSlug() : null;
        ApiClient
                .getApi()
                .socialBind(
                        "facebook",
                        ProfileObject.getInstance() != null ? ProfileObject.getCurrentToken() : null,
                        authFbEvent.getAccessToken(),
                        authFbCallback != null ? "1" : null,
                        campSlugOrCamp == null ? CustomMainApplication.campaign : campSlugOrCamp,
                        extId,
                        null,
                        null,
                        null,
                        TextUtils.join(",", new ArrayList<String>() {{
                            add("token");
                            add("city_name");
                            add("country_name");
                            add("interesting_categories_ids");
                            add("uninteresting_categories_ids");
                            add("article_downloaded_count");
                            add("available_free_articles_count");
                            add("socials");
                            add("placeholders");
                            add("tags");
                            add("subscriptions,boughts");
                            add("mobile_operator_code_name");
                        }}), null
                )
.enqueue(new ResponseCallback<ProfileObject>() {
    @Override
    public void onSuccess(ProfileObject response) {
        if (ProfileObject.getInstance() == null) {
            if (authFbCallback != null) {
                authFbCallback.onSuccess(response);
            }
        } else {
            if (bindFbCallback != null) {
                bindFbCallback.onSuccess(response);
            }
        }
    }

    @Override
    public void error409(String response) {
        Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
    }
})
;
    }

    /**
     * Request code for the account picker and AccountManager flow, told apart from RC_SIGN_IN in
     * onActivityResult.
     */
    protected static final int RC_SIGN_IN_OLD = 235;

    /**
     * Sends the Google token to socialBind through CustomApiClient, which also takes the
     * connection type and mnc. The arguments are final so the error handler can reuse them for a
     * retry.
     */
    public void authGoogleF(final String connectionType, final String mnc, final String accessToken, final String sync, final String campSlugOrCamp, final String extId) {
        CustomApiClient
                .getApi()
                .socialBind(
                        "google",
                        connectionType,
                        mnc,
                        ProfileObject.getInstance() != null ? ProfileObject.getCurrentToken() : null,
                        accessToken,
                        sync,
                        campSlugOrCamp,
                        extId,
                        null,
                        null,
                        null,
                        TextUtils.join(",", new ArrayList<String>() {{
                            add("token");
                            add("city_name");
                            add("country_name");
                            add("interesting_categories_ids");
                            add("uninteresting_categories_ids");
                            add("article_downloaded_count");
                            add("available_free_articles_count");
                            add("socials");
                            add("placeholders");
                            add("tags");
                            add("subscriptions,boughts");
                            add("mobile_operator_code_name");
                        }}), null
        )
        .enqueue(new ResponseCallback<ProfileObject>() {
            @Override
            public void onSuccess(ProfileObject response) {
                if (ProfileObject.getInstance() == null) {
                    if (authGCallback != null) {
                        authGCallback.onSuccess(response);
                    }
                } else {
                    if (bindGCallback != null) {
                        bindGCallback.onSuccess(response);
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                // Retries over wifi, and the retry passes a null mnc, so its own error cannot meet
                // this test again. Example: a "mobile" call with a SIM value fails, runs again as
                // "wifi" with null mnc, and that call's error goes to the else branch.
                if (mnc != null && "mobile".equals(connectionType)) {
                    authGoogleF("wifi", null, accessToken, sync, campSlugOrCamp, extId);
                } else {
                    // Only a pending sign-in, with no profile yet, hears of the failure, through
                    // the cancel callback with a null value; a bind only gets the message.
                    if (ProfileObject.getInstance() == null) {
                        if (authGCallbackCancel != null) {
                            authGCallbackCancel.onSuccess(null);
                        }
                    }
                    // 409 gets the fixed already-bound text; other codes go through showError,
                    // which maps some known codes to their own text.
                    if (code == 409) {
                        Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
                    } else {
                        showError(code, response);
                    }
                }
            }
        });
    }

    /**
     * Gathers from device state what authGoogleF needs for the first request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authGoogleEvent(AuthGoogleEvent authGoogleEvent) {
        String extId = CustomMainApplication.extid;
        final String partnerSlug = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getPartnerSlug() : null;
        final String campSlugOrCamp = partnerSlug == null ? CustomMainApplication.campaign : partnerSlug;
        final String sync = authGCallback != null ? "1" : null;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String nullableMnc = null;
        // A NullPointerException here, such as from a null telephony service, is swallowed and
        // leaves mnc null.
        try {
            nullableMnc = manager.getSimOperator();
        } catch (NullPointerException npe){
        }
        final String mnc = nullableMnc;

        final String connectionType;

        // Mobile wins when both checks pass; with neither, connectionType stays null and
        // authGoogleF never retries, since its retry needs "mobile".
        if (Connectivity.isConnectedMobile()) {
            connectionType = "mobile";
        } else if (Connectivity.isConnectedWifi()) {
            connectionType = "wifi";
        } else {
            connectionType = null;
        }
        final String accessToken = authGoogleEvent.getAccessToken();
        authGoogleF(connectionType, mnc, accessToken, sync, campSlugOrCamp, extId);
    }

    @Override
    public void authVK(ResponseCallback<ProfileObject> callback) {
        bindVkCallback = null;
        authVkCallback = callback;
        VKSdk.login((Activity) context, "");
    }

    @Override
    public void authFB(ResponseCallback<ProfileObject> callback) {
        bindFbCallback = null;
        authFbCallback = callback;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(((Activity) context), Collections.<String>emptyList());
    }

    @Override
    public void authGoogleOld(ResponseCallback<ProfileObject> callback) {
        authGCallback = callback;
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);
        try {
            ((Activity) context).startActivityForResult(intent, RC_SIGN_IN_OLD);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.g_services_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void authGoogle(ResponseCallback<ProfileObject> callback) {
        bindGCallback = null;
        authGCallback = callback;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        try {
                            ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.g_services_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void authGoogleWithCancel(ResponseCallback<ProfileObject> callback, ResponseCallback<Void> callbackCancel) {
        bindGCallback = null;
        authGCallback = callback;
        authGCallbackCancel = callbackCancel;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            try {
                ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.g_services_not_found, Toast.LENGTH_SHORT).show();
            }
    }

    ResponseCallback<ProfileObject> authGCallback;
    /**
     * Set only by authGoogleWithCancel; no method in this class resets it to null.
     */
    ResponseCallback<Void> authGCallbackCancel;
    ResponseCallback<ProfileObject> bindGCallback;

    @Override
    public void authYandex(ResponseCallback<ProfileObject> callback) {

    }

    @Override
    public void bindVK(ResponseCallback<ProfileObject> callback) {
        authVkCallback = null;
        bindVkCallback = callback;
        VKSdk.login((Activity) context, "");
    }

    @Override
    public void bindFB(ResponseCallback<ProfileObject> callback) {
        authFbCallback = null;
        bindFbCallback = callback;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(((Activity) context), Collections.<String>emptyList());
    }

    @Override
    public void bindGoogle(ResponseCallback<ProfileObject> callback) {
        authGCallback = null;
        bindGCallback = callback;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        try {
                            ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.g_services_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void bindYandex(ResponseCallback<ProfileObject> callback) {

    }

    /**
     * Request code for the GoogleSignInClient screen.
     */
    protected static final int RC_SIGN_IN = 234;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result belongs to VK login; any other
        // result goes to the Facebook callback manager. The Google checks below run in both cases,
        // and a VK error reaches no callback.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                EventBus.getDefault().post(new AuthVkEvent(res.accessToken));
            }

            @Override
            public void onError(VKError error) {
                // Произошла ошибка авторизации
            }
        })) {
                mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else if (resultCode == Activity.RESULT_CANCELED){
                if (authGCallbackCancel != null) {
                    authGCallbackCancel.onSuccess(null);
                }
            }
        }

        if (requestCode == RC_SIGN_IN_OLD) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked name is stored for addGoogle, which runs only once the accounts
                // permission is granted; a refusal shows the permission message through showError.
                googleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                PermissionUtils.verifyAccountsPermissions(((Activity) context), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        addGoogle();
                    }

                    @Override
                    public void onDecline() {
                        showError(0, context.getResources().getString(R.string.permission_required));
                    }
                });
            } else if (resultCode == Activity.RESULT_CANCELED){
                if (authGCallbackCancel != null) {
                    authGCallbackCancel.onSuccess(null);
                }
            }
        }
    }

    GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so the single registration in the constructor serves every instance; it reaches them
     * only through the AuthFbEvent it posts. Cancel is ignored and errors are only printed.
     */
    private static final FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            String token = loginResult.getAccessToken().getToken();
            EventBus.getDefault().post(new AuthFbEvent(token));
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
        }
    };

    /**
     * Shared by all instances and created by the first constructor call.
     */
    private static CallbackManager mFacebookCallbackManager;


    GoogleSignInAccount account;
    /**
     * On success, posts the ID token asked for with requestIdToken as the token of an
     * AuthGoogleEvent, which leads to authGoogleEvent.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
             // getResult throws ApiException when sign-in failed. In that case no event is posted,
             // and only the cancel callback runs.
             GoogleSignInAccount signedInAccount = completedTask.getResult(ApiException.class);
             String accessToken = signedInAccount.getIdToken();
             EventBus.getDefault().post(new AuthGoogleEvent(accessToken));
        } catch (ApiException e) {
            if (authGCallbackCancel != null) {
                authGCallbackCancel.onSuccess(null);
            }
        }
    }

    /**
     * Maps backend codes to string resources, 1006 to already_bound and 1113 to single_account;
     * any other code, such as 0, leaves strResId at 0 so the given message text is shown instead.
     */
    private void showError(int code, String message) {
        int strResId = 0;
        switch (code) {
            case 1006:
                strResId = R.string.already_bound;
                break;

            case 1113:
                strResId = R.string.single_account;
                break;
        }
        if (strResId == 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, strResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name chosen in the account picker; empty until a picker result arrives.
     */
    private String googleAccountName = "";

    /**
     * Looks up the picked name among the device's "com.google" accounts and asks AccountManager
     * for an OAuth2 token with the profile and email scopes, answered in OnGoogleTokenAcquired. If
     * no account matches, an error toast is shown.
     */
    private void addGoogle() {
        AccountManager accountManager = AccountManager.get(context);
        Account[] userAccounts = accountManager.getAccountsByType("com.google");

        Account account = null;
        for (Account userAccount : userAccounts) {
            if (userAccount.name.equals(googleAccountName)) {
                account = userAccount;
                break;
            }
        }
        if (account == null) {
            showError(0, "Ошибка при ");
        } else {
            accountManager.getAuthToken(account,
                    "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email",
                    null,
                    ((Activity) context),
                    new OnGoogleTokenAcquired(),
                    null);
        }
    }


    /**
     * If the bundle carries an intent, the user must act first: it is started under RC_SIGN_IN_OLD
     * and nothing is posted yet. Otherwise the token is posted as an AuthGoogleEvent, like the ID
     * token from the newer flow. Any exception reaches the cancel callback.
     */
    private class OnGoogleTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            // Get the result of the operation from the AccountManagerFuture.
            Bundle bundle = null;
            try {
                bundle = result.getResult();

                Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
                if (launch != null) {
                    ((Activity) context).startActivityForResult(launch, RC_SIGN_IN_OLD);
                    return;
                }
                // The token is a named value in the bundle. The name of the value
                // is stored in the constant AccountManager.KEY_AUTHTOKEN.
                String accessToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                EventBus.getDefault().post(new AuthGoogleEvent(accessToken));
            } catch (Exception e) {
                e.printStackTrace();
                if (authGCallbackCancel != null) {
                    authGCallbackCancel.onSuccess(null);
                }
            }
        }
    }
}
