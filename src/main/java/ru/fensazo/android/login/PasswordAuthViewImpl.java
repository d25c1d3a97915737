/*
 * Provides the password and code input view, which shows validation errors on the TextInputLayout
 * with id usernameLayout instead of through the base class. That layout is looked up in init,
 * after the base init has run, and showError assumes init has already been called.
 */
package ru.fensazo.android.login;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gallera.corelib.widgets.blocks.authscreen.parts.PasswordAuthView;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class PasswordAuthViewImpl extends PasswordAuthView {

    public PasswordAuthViewImpl(Context context) {
        super(context);
    }

    public PasswordAuthViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordAuthViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    TextInputLayout textInputLayout;

    @Override
    public void init() {
        super.init();
        textInputLayout = (TextInputLayout) findViewById(R.id.usernameLayout);
    }

    @Override
    public void showError(String error) {
        // Setting the error on the TextInputLayout displays the message under the field.
        textInputLayout.setError(error);
    }
}
