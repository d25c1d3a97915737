/*
 * Shows the offer screen: it inflates activity_search as the container, then builds
 * OfferMainFragment with a MainFragmentPresenter bound to this activity and adds it through
 * FragmentWorker. LoginAuthTele2Activity's terms-of-use callback opens this activity.
 */
package ru.fensazo.android.login;

import android.os.Bundle;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.OfferMainFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class OfferActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        OfferMainFragment offerMainFragment = new OfferMainFragment();
        offerMainFragment.setPresenter(new MainFragmentPresenter(this));
        FragmentWorker.addFragment(this, offerMainFragment);
    }
}
