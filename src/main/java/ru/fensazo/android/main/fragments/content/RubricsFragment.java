/*
 * Shows the list of podcast rubrics under a toolbar that becomes the activity's action bar, with a
 * white burger icon as its home indicator. Tapping a rubric opens the podcasts screen and passes
 * it the rubric's id and JSON. The click listener is attached before the adapter starts loading
 * rubrics, and the title is set to the podcasts string. Unlike the podcasts screen, this fragment
 * reports a fixed analytics screen resource.
 */
package ru.fensazo.android.main.fragments.content;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.rubricslist.RubricsList;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.ScreensManager;

public class RubricsFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarLayout)
    View toolbarLayout;

    @BindView(R.id.rubricsList)
    RubricsList rubricsList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        {
            ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
            ActionBar ab = ((BaseActivity)getActivity()).getSupportActionBar();
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            // The home indicator is a burger icon tinted white, not a back arrow.
            Drawable d = getResources().getDrawable(R.drawable.ic_burger);
            d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            ab.setHomeAsUpIndicator(d);
        }

        rubricsList.setOnItemClickListener(rubric -> {
            // The rubric's id is passed as a string next to its JSON form.
            ScreensManager.openPodcastsScreen(getBaseActivity(), null, null, Integer.toString(rubric.getId()),rubric.getJson(), null);
        });
        ((RubricsList.RubricsAdapter) rubricsList.getAdapter()).loadRubrics();


        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getResources().getString(R.string.podcasts));
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        // A fixed analytics screen resource is returned, since this screen does not depend on any
        // argument.
        return R.string.analytic_screen_rubricsscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_rubrics;
    }

    @Override
    public String getFragmentTag() {
        return "RUBRICS_FRAGMENT";
    }
}
