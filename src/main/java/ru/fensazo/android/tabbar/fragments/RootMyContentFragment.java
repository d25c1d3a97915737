/*
 * Root of the my-content tab: it opens its first screen through ScreensManager, with its own
 * arguments, only when not restoring from saved state. Hiding and showing add nothing to the base
 * behaviour.
 */
package ru.fensazo.android.tabbar.fragments;

import android.os.Bundle;
import android.view.View;

import ru.fensazo.android.activity.ScreensManager;

public class RootMyContentFragment extends BaseTabFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            ScreensManager.openMyContentScreen(this, getArguments());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "RootMyContentFragment";
    }
}
