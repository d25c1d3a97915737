package ru.fensazo.android.main.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the phone input layout's error on every change to the phone text, so a message left by a
 * failed login disappears while the user corrects the number; the before and after hooks do
 * nothing.
 */
class PhoneTextWatcher implements TextWatcher {
    final MegafonStarterDialog dialog;
    final TextInputLayout phoneLayout;

    PhoneTextWatcher(final MegafonStarterDialog dialog, final TextInputLayout phoneLayout) {
        this.dialog = dialog;
        this.phoneLayout = phoneLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence input, int i, int i1, int i2) {
        phoneLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
