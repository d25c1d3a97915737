/*
 * Passes the activity to BasePresenter and adds no behaviour of its own.
 */
package ru.fensazo.android.main.fragments.content;

import android.app.Activity;

import ru.fensazo.android.BasePresenter;

public class BaseFragmentsPresenter extends BasePresenter {

    public BaseFragmentsPresenter(Activity ctx) {
        super(ctx);
    }
}
