/*
 * Article-screen presenter that only passes its activity to BasePresenter.
 */
package ru.fensazo.android.main.fragments.content;

import android.app.Activity;

import ru.fensazo.android.BasePresenter;

public class ArticlesPresenter extends BasePresenter {
    public ArticlesPresenter(Activity activity) {
        super(activity);
    }
}
