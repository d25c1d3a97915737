/*
 * Root of the main tab: on first creation it opens the main screen inside itself and hands over
 * its own arguments. It posts a main-shown event on the default EventBus when shown.
 */
package ru.fensazo.android.tabbar.fragments;

import android.os.Bundle;
import android.view.View;

import com.github.gallera.corelib.backlib.events.MainFragmentShowEvent;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.activity.ScreensManager;

public class RootMainFragment extends BaseTabFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped when restoring from saved state, since the child fragment manager brings the
        // stacked screens back itself.
        if (savedInstanceState == null) {
            ScreensManager.openMainScreen(this, getArguments());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posted only when the main tab becomes visible.
        if (!hidden) {
            EventBus.getDefault().post(new MainFragmentShowEvent());
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }


    @Override
    public String getFragmentTag() {
        return "RootMainFragment";
    }
}
