/*
 * An abstract second-step auth view where the user types a password or an SMS code, shaped by the
 * scenario held in the shared AuthResponse singleton. The constructor-driven init reads that
 * scenario once to pick the field hint, decide which of the forgot, resend and SMS-enter links are
 * visible, and build continueClickListener. That listener validates the input, shows progress when
 * the hosting context implements IShowProgress, and calls the matching AuthManager request. Errors
 * from the link actions and from the continue actions all return through one ErrorCallback, which
 * forwards them to the subclass's showError.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

public abstract class PasswordAuthView extends FrameLayout {
    public CoreEditText username;
    public CoreButton button;
    public CoreTextView resend, smsEnter, forgot;
    /**
     * Assigned only in init, and only when an AuthResponse instance exists and its scenario is one
     * of the handled login or register scenarios. Otherwise it stays null, and the button then
     * gets a null listener.
     */
    public View.OnClickListener continueClickListener;

    public PasswordAuthView(Context context) {
        super(context);
        init();
    }

    public PasswordAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHintColor(int color) {
        this.username.setHintTextColor(color);
    }

    public void setHint(CharSequence charSequence) {
        this.username.setHint(charSequence);
    }

    public void setAutoCode(CharSequence code) {
        this.username.setText(code);
    }

    public void setButtonText(CharSequence charSequence) {
        this.button.setText(charSequence);
    }

    /**
     * Subclasses decide how to render the message. The text watcher passes null on every edit, so
     * a null value must clear any error that is shown.
     */
    public abstract void showError(String error);

    /**
     * Acts only in the two SMS-code scenarios. It writes the code into the field and runs the
     * continue action with a null view, so the code goes through the same empty check and
     * smsCodeLogin call as a button tap.
     */
    public void setSmsCode(String code){
        if (AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code") ||
                AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code")){
            username.setText(code);
            continueClickListener.onClick(null);
        }
    }

    public void init() {
        inflate(getContext(), R.layout.password_auth_view, this);
        // One callback is shared by every request this view starts. String errors pass straight to
        // showError. Numeric codes are mapped: -1 shows the server-error string, 422 with type 0
        // shows the auth error, and 422 with type 1 shows the SMS-code error. Any other code or
        // type shows nothing.
        AuthManager.ErrorCallback callback = new AuthManager.ErrorCallback() {
            @Override
            public void onError(String error) {
                showError(error);
            }

            @Override
            public void onError(Integer errorCode, Integer type) {
                switch (errorCode) {
                    case (-1):
                        showError(getContext().getString(R.string.err500));
                        break;
                    case (422):
                        switch (type) {
                            case (0):
                                showError(getContext().getString(R.string.auth_error));
                                break;
                            case (1):
                                showError(getContext().getString(R.string.sms_code_error));
                                break;
                        }
                }
            }
        };
        this.username = (CoreEditText) this.findViewById(R.id.username);
        this.username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the error as soon as the user edits the text, so a stale message does not
                // remain next to new input.
                showError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        this.button = (CoreButton) this.findViewById(R.id.login);
        this.resend = (CoreTextView) this.findViewById(R.id.resend_code);
        this.forgot = (CoreTextView) this.findViewById(R.id.forgot_pass);
        this.smsEnter = (CoreTextView) this.findViewById(R.id.sms_enter);
        // Masked password input is applied in every scenario, so SMS codes are typed into a
        // hidden-text field as well.
        this.username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each link gets a listener only if the inflated layout contains it. Each one sends the
        // current AuthResponse to AuthManager along with the shared callback.
        if (this.smsEnter != null)
            this.smsEnter.setOnClickListener(v -> AuthManager.getInstance().resendCodeFromMail(AuthResponse.getInstance(), callback));
        if (forgot != null)
            forgot.setOnClickListener(v -> AuthManager.getInstance().forgotPass(AuthResponse.getInstance(), callback));
        if (resend != null)
            this.resend.setOnClickListener(v -> AuthManager.getInstance().resendCode(AuthResponse.getInstance(), callback));
        // The SMS-enter link starts hidden. Below, it is shown only for the two password-login
        // scenarios, and only when phone-and-SMS login appears among the available scenarios.
        smsEnter.setVisibility(GONE);

        // Configuration happens only here, at construction. If the shared AuthResponse changes its
        // scenario later, the view does not follow until it is rebuilt. A scenario that none of
        // the branches match keeps the layout's default hint and link visibility.
        if (AuthResponse.getInstance() != null) {
            if (AuthResponse.getInstance().getScenario().equals("login-by-email-and-password")) {
                username.setHint(R.string.hint_password);
                forgot.setVisibility(VISIBLE);
                resend.setVisibility(GONE);
                if (AuthResponse.getInstance().getAvailableScenarios().contains("login-by-phone-and-sms-code"))
                    smsEnter.setVisibility(VISIBLE);
            } else if (AuthResponse.getInstance().getScenario().equals("register-by-email-and-password")) {
                username.setHint(R.string.hint_new_password);
                forgot.setVisibility(GONE);
                resend.setVisibility(GONE);
            } else if (AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code")) {
                username.setHint(R.string.hint_code);
                forgot.setVisibility(GONE);
                resend.setVisibility(VISIBLE);
            } else if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code")) {
                username.setHint(R.string.hint_code);
                forgot.setVisibility(GONE);
                resend.setVisibility(VISIBLE);
            } else if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password")){
                username.setHint(R.string.hint_password);
                forgot.setVisibility(VISIBLE);
                resend.setVisibility(GONE);
                if (AuthResponse.getInstance().getAvailableScenarios().contains("login-by-phone-and-sms-code"))
                    smsEnter.setVisibility(VISIBLE);
            }


            // For password login, empty input shows the empty-password error; any non-empty text
            // is sent. There is no length rule in this branch.
            if (AuthResponse.getInstance().getScenario().equals("login-by-email-and-password") ||
                    AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password")) {
                continueClickListener = v -> {
                    if (username.getText().toString().isEmpty())
                        showError(getResources().getString(R.string.empty_password));
                    else {
                        if (getContext() instanceof IShowProgress)
                            ((IShowProgress) getContext()).showProgress();
                        AuthManager.getInstance().passwordLogin(AuthResponse.getInstance(), username.getText().toString(), callback);
                    }
                };
            } else if (AuthResponse.getInstance().getScenario().equals("register-by-email-and-password")) {
                // Registration also requires at least six characters. For example, "abc12" (5
                // characters) shows the length error, while "abc123" passes and is sent together
                // with the device uuid from ContextStorage.
                continueClickListener = v -> {
                    if (username.getText().toString().isEmpty())
                        showError(getResources().getString(R.string.empty_password));
                    else if (username.getText().toString().length() < 6)
                        showError(getResources().getString(R.string.incorrect_password_length));
                    else {
                        if (getContext() instanceof IShowProgress)
                            ((IShowProgress) getContext()).showProgress();
                        AuthManager.getInstance().passwordRegister(AuthResponse.getInstance(), username.getText().toString(),
                                ContextStorage.uuid, callback);
                    }
                };
            } else if (AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code") ||
                    AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code")) {
                // For SMS scenarios, an empty field shows the empty-code error. Otherwise the code
                // is sent to smsCodeLogin together with the device uuid.
                continueClickListener = v -> {
                    if (username.getText().toString().isEmpty())
                        showError(getResources().getString(R.string.empty_sms_code));
                    else if ((AuthResponse.getInstance().getScenario().equals("login-by-email-and-password") ||
                            AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password") ||
                            AuthResponse.getInstance().getScenario().equals("register-by-email-and-password")) &&
                            username.getText().toString().length() < 6)
                        showError(getResources().getString(R.string.incorrect_password_length));
                    else {
                        if (getContext() instanceof IShowProgress)
                            ((IShowProgress) getContext()).showProgress();
                        AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), username.getText().toString(),
                                ContextStorage.uuid, callback);
                    }
                };
            }
            // Attached after the branches so that the button uses whichever listener was chosen,
            // or none at all for an unmatched scenario.
            this.button.setOnClickListener(continueClickListener);
        }
    }

}
