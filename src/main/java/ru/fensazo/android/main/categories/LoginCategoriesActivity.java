/*
 * Hosts the login category picker using the search layout. Analytics renewal is posted to the main
 * thread so that it runs after onCreate returns. On first creation it adds a
 * LoginMainCategoriesFragment with a MainFragmentPresenter.
 */
package ru.fensazo.android.main.categories;

import android.os.Bundle;
import android.os.Handler;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class LoginCategoriesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // renewAnalytics
        (new Handler()).post(ApplicationAnalyticsStrategy::renewAnalytics);

        // Adds the fragment only on a fresh start; after a restore, the fragment manager's copy is
        // reused.
        if (savedInstanceState == null) {
            BaseFragment fragment;

            // Both branches create a LoginMainCategoriesFragment, so isTest does not change which
            // fragment appears.
            if (CustomMainApplication.isTest) {
                fragment = new LoginMainCategoriesFragment();
            } else {
                fragment = new LoginMainCategoriesFragment();
            }

            fragment.setPresenter(new MainFragmentPresenter(this));
            FragmentWorker.addFragment(this, fragment);
        }
    }
}
