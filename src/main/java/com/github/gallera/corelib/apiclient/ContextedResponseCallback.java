/*
 * Adapts ResponseCallback to an Android Context for subclasses that only need the data. Every
 * string-message error hook except error424, errorDefault included, shows the message as a long
 * Toast. releaseUi hides progress when the context implements IHideProgress. Subclasses supply
 * only onSuccess(T).
 */
package com.github.gallera.corelib.apiclient;

import android.content.Context;
import android.widget.Toast;

import com.github.gallera.corelib.widgets.baseviews.IHideProgress;

public abstract class ContextedResponseCallback<T> extends ResponseCallback<T> {
    public final Context context;

    public ContextedResponseCallback(Context context) {
        this.context = context;
    }

    abstract public void onSuccess(T data);

    /**
     * Paginated responses end here too, because the base class chains the longer overloads down to
     * this one; the page count is dropped.
     */
    @Override
    public void onSuccess(T data, int page) {
        onSuccess(data);
    }

    @Override
    protected void error400(String message) {
        showServerError(message);
    }

    @Override
    public void releaseUi() {
        // Called by the base class after every response and after most failures; a context that
        // does not implement IHideProgress makes this do nothing.
        if (context instanceof IHideProgress) {
            ((IHideProgress) context).hideProgress();
        }
    }

    @Override
    protected void error401(String message) {
        showServerError(message);
    }

    @Override
    protected void error403(String message) {
        showServerError(message);
    }

    @Override
    protected void error404(String message) {
        showServerError(message);
    }

    @Override
    protected void error405(String message) {
        showServerError(message);
    }

    @Override
    protected void error409(String message) {
        showServerError(message);
    }

    @Override
    protected void error410(String message) {

        showServerError(message);
    }

    @Override
    protected void error415(String message) {
        showServerError(message);

    }

    @Override
    protected void error418(String message) {
        showServerError(message);

    }

    @Override
    protected void error422(String message) {
        showServerError(message);
    }

    @Override
    protected void error423(String message) {
        showServerError(message);
    }

    @Override
    protected void error429(String message) {
        showServerError(message);

    }

    @Override
    protected void error500(String message) {
        showServerError(message);
    }

    @Override
    protected void error502(String message) {
        showServerError(message);

    }

    @Override
    protected void errorDefault(String message) {
        showServerError(message);

    }

    /**
     * A null context silences all error toasts instead of throwing.
     */
    private void showServerError(String message) {
        if (context == null)
            return;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
