/*
 * Each constructor call overwrites the static INSTANCE, so the newest presenter becomes
 * BaseFragment.onCreateView's fallback; the activity is kept cast to BaseActivity.
 */
package ru.fensazo.android;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BasePresenter {

    public static BasePresenter INSTANCE;
    public BaseActivity activity;

    public BasePresenter(Activity inputActivity) {
        INSTANCE = this;
        this.activity = (BaseActivity) inputActivity;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void onViewCreated(Fragment fragment, View view) {
        ButterKnife.bind(fragment, view);
    }

    public void onCreateView() {

    }
}
