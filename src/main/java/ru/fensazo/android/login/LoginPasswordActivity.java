/*
 * Runs the second login step: it shows the user's avatar and name from the current AuthResponse
 * and asks for a password or an SMS code, chosen by the response's scenario string. onCreate
 * registers AuthManager callbacks for login success, a code sent by mail, forgotten password and
 * SMS code requests. In the two SMS scenarios, resendRunnable runs on a main-thread Handler and
 * counts GetSmsCodeResponse.resend_in down once per second, re-enabling "resend" at zero.
 * SmsRetriever is started so that smsEvent, an EventBus subscriber, can fill in a received code
 * automatically.
 */
package ru.fensazo.android.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.SmsEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.auth.AuthRequest;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.parts.LoginAvatarView;
import com.github.gallera.corelib.widgets.blocks.authscreen.parts.SkipAuthView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.services.push.GCMAPI;

public class LoginPasswordActivity extends BaseActivity {

    PasswordAuthViewImpl passwordAuthView;
    LoginAvatarView loginAvatarView;
    CoreTextView resendView;
    View space;
    View back;
    AppCompatImageView logoView;
    /**
     * Created in onCreate on the main thread, and the only scheduler of resendRunnable.
     */
    Handler handler;

    /**
     * Extracts the code from an incoming SMS: the literal your_code text, optional whitespace,
     * then an alphanumeric run, so "<your_code> 4821" yields "4821".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void smsEvent(SmsEvent smsEvent) {

        // Null-checked because an event can arrive before onCreate has bound the view.
        if (passwordAuthView != null) {
            String smsCode = "";

            // Pattern.quote makes the resource text match literally, so punctuation in it is not
            // read as regex syntax.
            String pattern = Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)";

            Pattern r = Pattern.compile(pattern);

            Matcher m = r.matcher(smsEvent.getText());

            // Every match overwrites the previous one, so the last code in the text wins, and with
            // no match an empty string is passed on.
            while (m.find()) {
                smsCode = m.toMatchResult().group(1);
            }

            passwordAuthView.setSmsCode(smsCode);
        }
    }

    /**
     * Starts SmsRetriever; both listeners only log the outcome, and a failure is not retried.
     */
    private void startSmsListener() {
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void o) {
                Log.e("startSmsRetriever", "success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("startSmsRetriever", "failure");
            }
        });
    }

    /**
     * Called only when the activity handles configuration changes itself; the avatar view
     * reference is looked up again afterwards.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loginAvatarView = (LoginAvatarView) findViewById(R.id.userView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        startSmsListener();

        handler = new Handler();

        // On API 21 and above the translucent-status flag is cleared and the status bar made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LoginAuthActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (AuthManager.getInstance() == null) {
            AuthManager.create();
        }

        AuthManager authManager = AuthManager.getInstance();
        AuthManager.setContext(this);

        // On login the profile and token are saved, push is registered and the database set up;
        // the completion action finishes this activity so Back does not return to it.
        authManager.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(this) {
            @Override
            public void onSuccess(ProfileObject response) {
                response.save();
                response.getToken().save();


                response.skipped = response.isEmptyAccount();
                GCMAPI.register();
                DbWorker.setupDb(MainApplication.mContext);

                if (AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code") || AuthResponse.getInstance().getScenario().equals("register-by-email-and-password")) {
                }

                LoginAuthActivity.openMainOrCategoriesActivity(LoginPasswordActivity.this, () -> {
                    finish();
                }, false);
            }
        });

        // When a code is sent by mail, the countdown is stopped before this activity restarts
        // itself and finishes, so the old runnable does not keep ticking; the new instance
        // re-reads state in onCreate.
        authManager.setGetSmsCodeFromMailCallback(new ContextedResponseCallback<GetSmsCodeResponse>(this) {
            @Override
            public void onSuccess(GetSmsCodeResponse response) {

                response.save();

                Intent intent = new Intent(LoginPasswordActivity.this, LoginPasswordActivity.class);
                handler.removeCallbacks(resendRunnable);
                startActivity(intent);
                finish();
            }
        });

        authManager.setForgotPasswordCallback(new ContextedResponseCallback<AuthResponse>(this) {
            @Override
            public void onSuccess(AuthResponse response) {

                // Connectivity is checked first, so offline users get the no-connection dialog
                // instead of the restore prompt.
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LoginPasswordActivity.this);
                LayoutInflater inflater = (LayoutInflater) LoginPasswordActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.forgot_pass_dialog, null);
                TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
                String message = LoginPasswordActivity.this.getResources().getString(R.string.restore_pass_link);

                text.setText(message);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);

                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.show();
                MainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_restorepasswordscreen);
                cancel.setOnClickListener(v -> dialog.dismiss());

                TextView ok = (TextView) dialogView.findViewById(R.id.ok);
                // OK requests a restore link for AuthRequest's login, dismisses the dialog and
                // shows progress; the success callback hides progress and confirms with a toast.
                ok.setOnClickListener(v -> {
                    ApiClient.getApi().authPasswordRestoreRequest(AuthRequest.getInstance().getLogin()).enqueue(new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            LoginPasswordActivity.this.hideProgress();
                            Toast.makeText(LoginPasswordActivity.this, R.string.restore_pass_link_success, Toast.LENGTH_LONG).show();
                        }
                    });
                    dialog.dismiss();
                    LoginPasswordActivity.this.showProgress();
                });
            }
        });

        // The countdown only runs in the two SMS scenarios, and each new code request restarts it.
        if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code") || AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code")) {
            authManager.setGetSmsCodeCallback(new ContextedResponseCallback<GetSmsCodeResponse>(this) {
                @Override
                public void onSuccess(GetSmsCodeResponse response) {
                    response.save();
                    if (resendView != null) {
                        try {
                            // Removing before posting keeps a single runnable alive; two at once
                            // would decrement resend_in twice per second.
                            handler.removeCallbacks(resendRunnable);
                        } catch (Exception e) {
                        }
                        handler.post(resendRunnable);
                    }
                }
            });

            try {
                handler.removeCallbacks(resendRunnable);
            } catch (Exception e) {
            }
            // The first tick runs after onCreate returns, because post queues it on the main
            // looper, so resendView, which is assigned further down, is already set.
            handler.post(resendRunnable);
        }

        SkipAuthView sav = (SkipAuthView)findViewById(R.id.skipped);

        // The skip view is hidden only when the stored "campaign" equals that one specific value,
        // and shown otherwise, including when nothing is stored.
        sav.setVisibility(SharedPreferencesAPI.getString("campaign","").equals("beelineLK") ? View.GONE : View.VISIBLE);

        passwordAuthView = (PasswordAuthViewImpl) findViewById(R.id.passwordView);

        space = findViewById(R.id.space);

        logoView = findViewById(R.id.logo);
        logoView.setVisibility(View.GONE);
        space.setVisibility(View.VISIBLE);

        loginAvatarView = (LoginAvatarView) findViewById(R.id.userView);
        loginAvatarView.setUsername(AuthResponse.getInstance().getScreenName());

        back = findViewById(R.id.back);
        back.setOnClickListener(v ->
        {
            finish();
        });

        // The countdown writes into the password view's own resend field.
        resendView = passwordAuthView.resend;

        // The first photo's URL is used when the photo list is non-null; otherwise the avatar gets
        // null.
        if(AuthResponse.getInstance().getPhoto()!=null)
            loginAvatarView.setAvatar(AuthResponse.getInstance().getPhoto().get(0).getUrl());
        else
            loginAvatarView.setAvatar(null);


        // The scenario picks the button text, the hint and the analytics screen, for example
        // "register-by-phone-and-sms-code" gives a register button, a code hint and the code
        // screen; any unrecognized scenario falls back to password login.
        if (AuthResponse.getInstance().getScenario().equals("register-by-email-and-password")) {
            passwordAuthView.setButtonText(getResources().getString(R.string.register));

            passwordAuthView.setHint(getResources().getString(R.string.hint_new_password));

            // The analytics screen name is prefixed with the campaign, or with nothing when the
            // campaign is null.
            CustomMainApplication.getAnalyticsStrategy().sendScreen((CustomMainApplication.campaign != null ? CustomMainApplication.campaign : "") + getResources().getString(R.string.analytic_screen_authcreatepasswordscreen));
        } else if (AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code")) {
            CustomMainApplication.getAnalyticsStrategy().sendScreen((CustomMainApplication.campaign != null ? CustomMainApplication.campaign : "") + getResources().getString(R.string.analytic_screen_authcodescreen));
            passwordAuthView.setButtonText(getResources().getString(R.string.register));

            passwordAuthView.setHint(getResources().getString(R.string.hint_code));
        } else if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code")) {
            CustomMainApplication.getAnalyticsStrategy().sendScreen((CustomMainApplication.campaign != null ? CustomMainApplication.campaign : "") + getResources().getString(R.string.analytic_screen_authcodescreen));
            passwordAuthView.setButtonText(getResources().getString(R.string.enter));

            passwordAuthView.setHint(getResources().getString(R.string.hint_code));
        } else {
            CustomMainApplication.getAnalyticsStrategy().sendScreen((CustomMainApplication.campaign != null ? CustomMainApplication.campaign : "") + getResources().getString(R.string.analytic_screen_authpasswordscreen));
            passwordAuthView.setButtonText(getResources().getString(R.string.enter));

            passwordAuthView.setHint(getResources().getString(R.string.hint_password));
        }

        passwordAuthView.setHintColor(getResources().getColor(R.color.white_75));
    }

    /**
     * Each tick shows the remaining time, then decrements it: resend_in 75 shows 1 minute 15
     * seconds and leaves 74, and after the tick that shows 0:01 the next one shows the resend
     * label and makes it clickable.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();

            // The timer ends when no GetSmsCodeResponse instance exists or when resend_in is no
            // longer positive.
            if (GetSmsCodeResponse.getInstance() != null && GetSmsCodeResponse.getInstance().resend_in > 0) {
                // Rescheduled against uptimeMillis, the clock that postAtTime uses, and before the
                // view updates, so the tick continues even while resendView is null.
                handler.postAtTime(this, now + 1000);
                if (resendView != null) {
                    int minutes = GetSmsCodeResponse.getInstance().resend_in / 60;
                    int seconds = GetSmsCodeResponse.getInstance().resend_in % 60;

                    resendView.setText(getResources().getString(R.string.resend_code_timer, minutes, seconds));

                    resendView.setClickable(false);
                }
                GetSmsCodeResponse.getInstance().resend_in--;
            } else {
                handler.removeCallbacks(this);
                resendView.setText(getString(R.string.resend_sms_code));
                resendView.setClickable(true);
            }
        }
    };
}
