/*
 * Declares a fragment that gives the base fragment only its layout and analytics screen resource,
 * and returns a null tag rather than a name.
 */
package ru.fensazo.android.main.fragments;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class SubscriptionFragment extends BaseFragment
{

    @Override
    public String getFragmentTag()
    {
        return null;
    }

    @Override
    protected int getFragmentAnalyticsScreen()
    {
        return R.string.analytic_screen_inappsubscriptionscreen;
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.subscription_list_fragment;
    }
}
