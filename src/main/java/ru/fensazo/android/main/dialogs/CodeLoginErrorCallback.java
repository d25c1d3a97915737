/*
 * Reports a failed SMS-code login back to the dialog by putting an error on its code input layout
 * and clearing its loading flag, so the login button can send a code again.
 */
package ru.fensazo.android.main.dialogs;

import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

class CodeLoginErrorCallback implements AuthManager.ErrorCallback {
    final MegafonStarterDialog dialog;

    CodeLoginErrorCallback(final MegafonStarterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String output) {
        this.dialog.codeLayout.setError(output);
        this.dialog.loading = false;
    }

    @Override
    public void onError(Integer errorCode, Integer detailedErrorCode) {
        // Numeric errors carry no text, so a fixed wrong-code message is shown and both codes are
        // dropped.
        this.dialog.codeLayout.setError("Неверный код");
        this.dialog.loading = false;
    }
}
