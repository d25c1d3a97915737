/*
 * Reports a failed phone-number login from the dialog's first step: it shows the server message,
 * or a fixed wrong-number text when only numeric codes arrive, on the phone input layout, then
 * clears the dialog's loading flag so the number can be sent again.
 */
package ru.fensazo.android.main.dialogs;

import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.material.textfield.TextInputLayout;

class PhoneLoginErrorCallback implements AuthManager.ErrorCallback {
    final MegafonStarterDialog dialog;
    final TextInputLayout phoneLayout;

    PhoneLoginErrorCallback(final MegafonStarterDialog dialog, final TextInputLayout phoneLayout) {
        this.dialog = dialog;
        this.phoneLayout = phoneLayout;
    }

    @Override
    public void onError(String output) {
        phoneLayout.setError(output);
        this.dialog.loading = false;
    }

    @Override
    public void onError(Integer errorCode, Integer detailedErrorCode) {
        phoneLayout.setError("Неверный номер телефона");
        this.dialog.loading = false;
    }
}
