/*
 * Root of the articles tab: on first creation it opens the articles screen inside itself. On each
 * hide or show it may post an articles-shown event on the default EventBus.
 */
package ru.fensazo.android.tabbar.fragments;

import android.os.Bundle;
import android.view.View;

import com.github.gallera.corelib.backlib.events.ArticlesFragmentShowEvent;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.activity.ScreensManager;

public class RootArticlesFragment extends BaseTabFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Passes the category_id argument, or null when there are no arguments. A missing key
            // reads as 0 here.
            ScreensManager.openArticlesScreen(this, getArguments() != null ? getArguments().getInt("category_id") : null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A set category id is posted on hide as well as on show. Without one, -1 is posted only
        // when the tab is shown.
        if (getArguments() != null && getArguments().getInt("category_id", -1) != -1) {
            EventBus.getDefault().post(new ArticlesFragmentShowEvent(getArguments().getInt("category_id", -1)));
        } else if (!hidden) {
            EventBus.getDefault().post(new ArticlesFragmentShowEvent(-1));
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "RootArticlesFragment";
    }
}
