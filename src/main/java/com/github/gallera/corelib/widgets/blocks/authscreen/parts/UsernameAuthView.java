/*
 * An abstract first-step auth view with a single field for a phone number or email and a continue
 * button. Every constructor calls init, which inflates the layout, clears errors on each edit, and
 * wires the button. The button checks that the field is not empty and that the network is
 * connected, shows progress when the hosting context implements IShowProgress, and calls
 * AuthManager.phoneMailLogin. Errors from that request come back through a callback to the
 * subclass's showError.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

public abstract class UsernameAuthView extends FrameLayout {
    CoreEditText username;
    CoreButton button;

    public UsernameAuthView(Context context) {
        super(context);
        init();
    }

    public UsernameAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setHint(CharSequence hint) {
        this.username.setHint(hint);
    }

    public void setHintColor(int color) {
        this.username.setHintTextColor(color);
    }

    /**
     * Replaces whatever input type the layout set on the field, for example to switch between
     * phone and email keyboards.
     */
    public void setInputType(int inputType) {
        this.username.setInputType(inputType);
    }

    public void setButtonText(CharSequence charSequence) {
        this.button.setText(charSequence);
    }

    public abstract void showError(String error);

    public UsernameAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.username_auth_view, this);

        // String errors pass through unchanged. Among the numeric codes, only 422 is mapped, to
        // the incorrect-auth-data message; any other code shows nothing.
        AuthManager.ErrorCallback callback = new AuthManager.ErrorCallback() {
            @Override
            public void onError(String error) {
                showError(error);
            }

            @Override
            public void onError(Integer errorCode, Integer type) {
                if (errorCode == 422) {
                    showError(getContext().getString(R.string.incorrect_auth_data));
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
                // Any edit clears the current error, so subclasses must treat null as a request to
                // clear it.
                showError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        this.button = (CoreButton) this.findViewById(R.id.login);
        // Empty input reuses the incorrect-auth-data message. With no connection, only a long
        // toast appears and no progress is shown, so the user is not left with a progress
        // indicator for a request that was never sent.
        this.button.setOnClickListener(v -> {
            if (username.getText().toString().isEmpty()) {
                showError(getContext().getString(R.string.incorrect_auth_data));
            } else {
                if (Connectivity.isConnected()) {
                    if (getContext() instanceof IShowProgress)
                        ((IShowProgress) getContext()).showProgress();
                    AuthManager.getInstance().phoneMailLogin(username.getText().toString(), callback);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
