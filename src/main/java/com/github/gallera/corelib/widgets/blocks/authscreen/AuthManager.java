/*
 * Runs the sign-in flows: phone or email login, SMS code, password login and registration, social
 * login, code resending, and the skip and terms actions. Each flow builds a request and sends it
 * with a ContextedResponseCallback bound to the static mContext. On success it saves the returned
 * token or SMS code and forwards the result to a callback stored on the shared instance; failures
 * go to the ErrorCallback passed in. Callers must run create or setInstance and set the needed
 * callbacks first, because most success paths call their callback without a null check. A captcha
 * request (error449) opens a dialog and re-sends the same request with the typed word.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.models.objects.CaptchaObject;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.auth.AuthPasswordNewRequest;
import com.github.gallera.corelib.models.requests.auth.AuthPasswordRequest;
import com.github.gallera.corelib.models.requests.auth.AuthRequest;
import com.github.gallera.corelib.models.requests.auth.AuthSmsRequest;
import com.github.gallera.corelib.models.requests.auth.GetSmsCodeRequest;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class AuthManager {
    /**
     * Starts as ContextStorage.appContext when the class loads; setContext replaces it for every
     * later request, toast, dialog and getCustomView call. The captcha dialogs are built on this
     * context, so it must be able to show a dialog before any flow can reach a captcha.
     */
    private static Context mContext = ContextStorage.appContext;
    /**
     * Callbacks that receive each flow's success result. The anonymous response handlers read
     * these fields when the response arrives, not when the request starts, so a callback set after
     * sending still receives the result.
     */
    private ContextedResponseCallback<AuthResponse> loginByPhoneMail;
    private ContextedResponseCallback<ProfileObject> loginSuccessCallback;
    private ContextedResponseCallback skipCallback;
    private ContextedResponseCallback<GetSmsCodeResponse> getSmsCodeCallback;
    private ContextedResponseCallback termsOfUseCallback;
    private ContextedResponseCallback<GetSmsCodeResponse> getSmsCodeFromMailCallback;
    private ContextedResponseCallback<AuthResponse> forgotPasswordCallback;

    public static void setContext(Context context){
        mContext = context;
    }

    /**
     * Shared instance; it is null until create or setInstance runs, and getInstance returns it as
     * is.
     */
    private static AuthManager INSTANCE;

    public static void setInstance(AuthManager INSTANCE) {
        AuthManager.INSTANCE = INSTANCE;
    }

    /**
     * Replaces any earlier instance, and callbacks set on the old instance are not carried over.
     */
    public static void create() {
        INSTANCE = new AuthManager();
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public ContextedResponseCallback<AuthResponse> getLoginByPhoneMail() {
        return loginByPhoneMail;
    }

    public ContextedResponseCallback<ProfileObject> getLoginSuccessCallback() {
        return loginSuccessCallback;
    }

    public ContextedResponseCallback getSkipCallback() {
        return skipCallback;
    }

    public ContextedResponseCallback<GetSmsCodeResponse> getGetSmsCodeCallback() {
        return getSmsCodeCallback;
    }

    public void setLoginByPhoneMail(ContextedResponseCallback<AuthResponse> loginByPhoneMail) {
        this.loginByPhoneMail = loginByPhoneMail;
    }

    public void setLoginSuccessCallback(ContextedResponseCallback<ProfileObject> loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    public void setSkipCallback(ContextedResponseCallback skipCallback) {
        this.skipCallback = skipCallback;
    }

    public void setGetSmsCodeCallback(ContextedResponseCallback<GetSmsCodeResponse> getSmsCodeCallback) {
        this.getSmsCodeCallback = getSmsCodeCallback;
    }

    public ContextedResponseCallback getTermsOfUseCallback() {
        return termsOfUseCallback;
    }

    public void setTermsOfUseCallback(ContextedResponseCallback termsOfUseCallback) {
        this.termsOfUseCallback = termsOfUseCallback;
    }

    public ContextedResponseCallback getForgotPasswordCallback() {
        return forgotPasswordCallback;
    }

    public void setForgotPasswordCallback(ContextedResponseCallback forgotPasswordCallback) {
        this.forgotPasswordCallback = forgotPasswordCallback;
    }

    public ContextedResponseCallback<GetSmsCodeResponse> getGetSmsCodeFromMailCallback() {
        return getSmsCodeFromMailCallback;
    }

    public void setGetSmsCodeFromMailCallback(ContextedResponseCallback<GetSmsCodeResponse> getSmsCodeFromMailCallback) {
        this.getSmsCodeFromMailCallback = getSmsCodeFromMailCallback;
    }

    /**
     * Sends the login, the configured country code ("RU" when no ConfigObject exists yet) and the
     * stored uuid. On success, any SMS code in the response is saved before loginByPhoneMail
     * receives the response. error422 passes the message to onError(String); onError passes the
     * code with 1.
     */
    public void phoneMailLogin(String login, ErrorCallback errorCallback) {
        AuthRequest.Builder builder = new AuthRequest.Builder();
        builder.login(login);
        builder.region(ConfigObject.getInstance() != null ? ConfigObject.getInstance().country.code : "RU");
        builder.uuid(ContextStorage.uuid);
        new AuthRequest(builder)
                .send(new ContextedResponseCallback<AuthResponse>(mContext) {
                    @Override
                    public void onSuccess(AuthResponse data) {
                        if (data.getSmsCode() != null) {
                            data.getSmsCode().save();
                        }
                        loginByPhoneMail.onSuccess(data);
                    }

                    @Override
                    public void error422(String msg) {
                        errorCallback.onError(msg);
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        errorCallback.onError(code, 1);
                    }
                });

    }

    /**
     * Builds the same request as phoneMailLogin plus the current profile token. Field errors
     * report only their message. onError ignores code 422; other codes go to onError(code, 1).
     */
    public void phoneMailLoginWithToken(String login, ErrorCallback errorCallback) {
        AuthRequest.Builder builder = new AuthRequest.Builder();
        builder.login(login);
        builder.token(ProfileObject.getCurrentToken());
        builder.region(ConfigObject.getInstance() != null ? ConfigObject.getInstance().country.code : "RU");
        builder.uuid(ContextStorage.uuid);
        new AuthRequest(builder)
                .send(new ContextedResponseCallback<AuthResponse>(mContext) {
                    @Override
                    public void onSuccess(AuthResponse data) {
                        if (data.getSmsCode() != null) {
                            data.getSmsCode().save();
                        }
                        loginByPhoneMail.onSuccess(data);
                    }

                    @Override
                    public void onFieldError(ResponseCallback.FieldError fieldError) {
                        errorCallback.onError(fieldError.message);
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        if (code != 422) {
                            errorCallback.onError(code, 1);
                        }
                    }
                });

    }

    public void changePassMode(ErrorCallback errorCallback) {
    }

    /**
     * Calls skipCallback with null data only while a connection exists; offline it only shows a
     * long no_connection toast.
     */
    public void skipLogin() {
        if (Connectivity.isConnected()) {
            skipCallback.onSuccess(null);
        } else {
            Toast.makeText(mContext, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showTerms() {
    }

    /**
     * Uses the same connectivity gate as skipLogin, here for termsOfUseCallback.
     */
    public void termsOfUseClick() {
        if (Connectivity.isConnected()) {
            termsOfUseCallback.onSuccess(null);
        } else {
            Toast.makeText(mContext, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scenario names. In the shown flows, only resendCodeFromMail sets one (LOG_PHONE_CODE), on
     * the shared AuthResponse.
     */
    public static final String REG_EMAIL_PASS = "register-by-email-and-password";
    public static final String LOG_PHONE_PASS = "login-by-phone-and-password";
    public static final String LOG_EMAIL_PASS = "login-by-email-and-password";
    public static final String LOG_PHONE_CODE = "login-by-phone-and-sms-code";
    public static final String REG_PHONE_CODE = "register-by-phone-and-sms-code";

    /**
     * Failures arrive either as a message string or as a code plus a second integer. The second
     * integer is 1 in every flow except passwordLogin, which sends 0 and reports a timeout as code
     * -1.
     */
    public interface ErrorCallback {
        void onError(String errorType);

        void onError(Integer code, Integer debug);
    }

    /**
     * Hands the social sign-in to SocialsManager. On success, the profile's token is saved before
     * loginSuccessCallback runs; both 422 and other errors report only a message string.
     */
    public void socialLogin(String socialType, ErrorCallback errorCallback) {

        SocialsManager.getInstance().authSocial(socialType, new ContextedResponseCallback<ProfileObject>(mContext) {
            @Override
            public void onSuccess(ProfileObject data) {
                data.getToken().save();
                loginSuccessCallback.onSuccess(data);
            }

            @Override
            public void error422(String msg) {
                errorCallback.onError(msg);
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(errorMessage);
            }
        });
    }

    public static String getFixedUuid(String uuid) {
        return uuid;
    }

    /**
     * Sends the first attempt with no captcha sid or word.
     */
    public void smsCodeLogin(AuthResponse authResponse, String code, String uuid, ErrorCallback errorCallback) {
        smsCodeLogin(authResponse, code, uuid, errorCallback, null, null);
    }

    /**
     * Confirms the SMS code for the session held in authResponse. It asks the server to expand the
     * returned profile with the token, location names, category lists, counters, socials,
     * placeholders, tags, subscriptions with purchases, and the operator code. The captcha fields
     * are null on a first try and are filled when the captcha dialog retries.
     */
    public void smsCodeLogin(AuthResponse authResponse, String code, String uuid, ErrorCallback errorCallback, String captchaSid, String captchaWord) {
        AuthSmsRequest.Builder builder = new AuthSmsRequest.Builder();
        builder.code(code);
        builder.sessionId(authResponse.getSessionId());
        builder.captchaSid(captchaSid);
        builder.captchaWord(captchaWord);
        builder.uuid(uuid)
                .expand(TextUtils.join(",", new ArrayList<String>() {
                    {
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
                        // This single entry holds two names, so the joined string lists them as
                        // separate fields, for example
                        // "...,tags,subscriptions,boughts,mobile_operator_code_name".
                        add("subscriptions,boughts");
                        add("mobile_operator_code_name");
                    }
                }));
        new AuthSmsRequest(builder).send(new ContextedResponseCallback<ProfileObject>(mContext) {
            @Override
            public void onSuccess(ProfileObject data) {
                data.getToken().save();
                loginSuccessCallback.onSuccess(data);
            }

            // A 201 reply posts a completed-registration tracking event with method "operator" on
            // the default EventBus, then hands the response to the base class.
            @Override
            public void success201(Response<ProfileObject> response) {
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration")
                        .setAfRegistrationMethod("operator"));
                super.success201(response);
            }

            @Override
            protected void error449(CaptchaObject captchaObject) {
                // OK reads the typed word and calls smsCodeLogin again with the captcha sid. Each
                // further captcha request opens a new dialog, and an empty word is still sent
                // here.
                View captchaView = getCustomView(captchaObject.captchaImage);
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            CoreEditText captchaEdit = captchaView.findViewById(R.id.captchaEdit);
                            smsCodeLogin(authResponse, code, uuid, errorCallback, captchaObject.captchaSid, captchaEdit.getEditableText().toString());
                            dialog.cancel();
                        }).setView(captchaView).create();
                // Called before show, while the window can still take features, so the dialog has
                // no title bar.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(code, 1);
            }
        });
    }

    /**
     * Asks for a new code for the same session. Success goes to getSmsCodeCallback; any error goes
     * to onError(code, 1).
     */
    public void resendCode(AuthResponse authResponse, ErrorCallback errorCallback) {
        GetSmsCodeRequest.Builder builder = new GetSmsCodeRequest.Builder();
        builder.sessionId(authResponse.getSessionId());
        new GetSmsCodeRequest(builder).send(new ContextedResponseCallback<GetSmsCodeResponse>(mContext) {
            @Override
            public void onSuccess(GetSmsCodeResponse data) {
                getSmsCodeCallback.onSuccess(data);
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(code, 1);
            }
        });
    }

    /**
     * Sends the same request as resendCode. On success, it first sets the scenario on
     * AuthResponse.getInstance(), not on the authResponse argument, to LOG_PHONE_CODE, then calls
     * getSmsCodeFromMailCallback only if it is set.
     */
    public void resendCodeFromMail(AuthResponse authResponse, ErrorCallback errorCallback) {
        GetSmsCodeRequest.Builder builder = new GetSmsCodeRequest.Builder();
        builder.sessionId(authResponse.getSessionId());
        new GetSmsCodeRequest(builder).send(new ContextedResponseCallback<GetSmsCodeResponse>(mContext) {
            @Override
            public void onSuccess(GetSmsCodeResponse data) {
                AuthResponse.getInstance().setScenario(LOG_PHONE_CODE);
                if (getSmsCodeFromMailCallback != null) {
                    getSmsCodeFromMailCallback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(code, 1);
            }
        });
    }

    /**
     * Sends no request: it passes authResponse to forgotPasswordCallback when one is set, and
     * errorCallback is not used.
     */
    public void forgotPass(AuthResponse authResponse, ErrorCallback errorCallback) {
        if (forgotPasswordCallback != null) forgotPasswordCallback.onSuccess(authResponse);
    }

    public void passwordLogin(AuthResponse authResponse, String password, ErrorCallback errorCallback) {
        passwordLogin(authResponse, password, errorCallback, null, null);
    }

    /**
     * Password login for the session in authResponse, with the same profile expansions as
     * smsCodeLogin in a different order. Errors report 0 as the second integer, and a timeout
     * reports code -1 through the same path.
     */
    public void passwordLogin(AuthResponse authResponse, String password, ErrorCallback errorCallback, String captchaSid, String captchaWord) {
        AuthPasswordRequest.Builder builder = new AuthPasswordRequest.Builder();
        builder.password(password);
        builder.sessionId(authResponse.getSessionId())
                .expand(TextUtils.join(",", new ArrayList<String>() {
                    {
                        add("token");
                        add("city_name");
                        add("country_name");
                        add("interesting_categories_ids");
                        add("article_downloaded_count");
                        add("available_free_articles_count");
                        add("uninteresting_categories_ids");
                        add("socials");
                        add("placeholders");
                        add("tags");
                        add("subscriptions,boughts");
                        add("mobile_operator_code_name");
                    }
                }));
        builder.captchaSid(captchaSid);
        builder.captchaWord(captchaWord);
        new AuthPasswordRequest(builder).send(new ContextedResponseCallback<ProfileObject>(mContext) {
            @Override
            public void onSuccess(ProfileObject data) {
                data.getToken().save();
                loginSuccessCallback.onSuccess(data);
            }

            @Override
            protected void error449(CaptchaObject captchaObject) {
                View captchaView = getCustomView(captchaObject.captchaImage);
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            CoreEditText captchaEdit = captchaView.findViewById(R.id.captchaEdit);
                            // An empty captcha word closes the dialog without retrying, so the
                            // login stops there and no error is reported.
                            if (captchaEdit.getEditableText().toString().isEmpty()) {
                                dialog.cancel();
                            } else {
                                passwordLogin(authResponse, password, errorCallback, captchaObject.captchaSid, captchaEdit.getEditableText().toString());
                                dialog.cancel();
                            }
                        }).setView(captchaView).create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(code, 0);
            }

            @Override
            public void onTimeout() {
                errorCallback.onError(-1, 0);
            }
        });
    }

    public void passwordRegister(AuthResponse authResponse, String password, String uuid, ErrorCallback errorCallback) {
        passwordRegister(authResponse, password, uuid, errorCallback, null, null);
    }

    /**
     * Registers a password for the session with the given uuid. On success, the token is saved,
     * loginSuccessCallback runs, and then a completed-registration tracking event with method
     * "mail" is posted. Captcha retries work as in smsCodeLogin, sending the word even when it is
     * empty.
     */
    public void passwordRegister(AuthResponse authResponse, String password, String uuid, ErrorCallback errorCallback, String captchaSid, String captchaWord) {
        AuthPasswordNewRequest.Builder builder = new AuthPasswordNewRequest.Builder();
        builder.password(password);
        builder.uuid(uuid);
        builder.sessionId(authResponse.getSessionId())
                .expand(TextUtils.join(",", new ArrayList<String>() {
                    {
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
                    }
                }));
        builder.captchaSid(captchaSid);
        builder.captchaWord(captchaWord);
        new AuthPasswordNewRequest(builder).send(new ContextedResponseCallback<ProfileObject>(mContext) {
            @Override
            public void onSuccess(ProfileObject data) {
                data.getToken().save();
                loginSuccessCallback.onSuccess(data);
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration")
                        .setAfRegistrationMethod("mail"));
            }

            @Override
            protected void error449(CaptchaObject captchaObject) {
                View captchaView = getCustomView(captchaObject.captchaImage);
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            CoreEditText captchaEdit = captchaView.findViewById(R.id.captchaEdit);
                            passwordRegister(authResponse, password, uuid, errorCallback, captchaObject.captchaSid, captchaEdit.getEditableText().toString());
                            dialog.cancel();
                        }).setView(captchaView).create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }

            @Override
            public void onError(int code, String errorMessage) {
                errorCallback.onError(code, 1);
            }
        });
    }

    /**
     * Inflates the captcha layout from mContext with no parent and points its image at
     * captchaImage. The URL gets a fixed color parameter plus a width of Sizes.dpToPxExt(180) and
     * a height of Sizes.dpToPxExt(75). The caller later reads the typed word from R.id.captchaEdit
     * on the returned view.
     */
    public static View getCustomView(String captchaImage) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View captchaView = li.inflate(R.layout.captcha_view, null);
        UniversalImageView imageView = captchaView.findViewById(R.id.captchaImage);
        CoreEditText captchaEdit = captchaView.findViewById(R.id.captchaEdit);
        imageView.setImageURI(captchaImage + "?color=0xEFFFFF&width=" + Integer.toString(Sizes.dpToPxExt(180)) + "&height=" + Integer.toString(Sizes.dpToPxExt(75)));
        return captchaView;
    }
}
