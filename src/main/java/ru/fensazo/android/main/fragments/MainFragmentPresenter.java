package ru.fensazo.android.main.fragments;

import android.app.Activity;

import ru.fensazo.android.BasePresenter;

/**
 * Presenter of the main screen and of the screens opened from it. The screens load their own
 * content, so it only passes the activity on.
 */
public class MainFragmentPresenter extends BasePresenter {

    public MainFragmentPresenter(Activity activity) {
        super(activity);
    }
}
