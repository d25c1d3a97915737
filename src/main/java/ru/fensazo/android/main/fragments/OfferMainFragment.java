package ru.fensazo.android.main.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.gallera.corelib.widgets.blocks.staticpages.StaticPageView;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

/**
 * The offer (terms of the service), also shown as the about screen. The text is the CMS content
 * page "offer" (GET v3/content/offer), shown by a StaticPageView placed into a plain container.
 */
public class OfferMainFragment extends BaseFragment {

    @Override
    public String getFragmentTag() {
        return "OFFER_MAIN_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_main_empty;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StaticPageView page = new StaticPageView(getContext());
        ((ViewGroup) view).addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.loadPage("offer");
    }
}
