/*
 * Username input block that, after the parent's init, finds its usernameLayout and shows error
 * text on that field.
 */
package ru.fensazo.android.login;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gallera.corelib.widgets.blocks.authscreen.parts.UsernameAuthView;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class UsernameAuthViewImpl extends UsernameAuthView {
    public UsernameAuthViewImpl(Context context) {
        super(context);
    }

    public UsernameAuthViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsernameAuthViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only in init, so init must run before showError uses it.
     */
    TextInputLayout textInputLayout;
    @Override
    public void init() {
        super.init();
        textInputLayout = findViewById(R.id.usernameLayout);
    }

    @Override
    public void showError(String errText) {
        textInputLayout.setError(errText);
    }
}
