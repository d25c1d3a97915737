/*
 * Shows the new-issues screen. It sets the toolbar as the support action bar with a white back
 * arrow and the new_issues title. Inside follows_layout it hosts one MyIssuesFragment created with
 * the flags (false, false, true). Pressing home removes this fragment and pops the back stack. It
 * reports no analytics screen.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class FollowsFragment extends BaseFragment
{
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.follows_layout)
    FrameLayout followsLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionbar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionbar.setHomeAsUpIndicator(backArrow);
        String toolbarTitle = getResources().getString(R.string.new_issues);
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(toolbarTitle);

        // The child is added only on first creation. On recreation, the child fragment manager
        // restores the earlier MyIssuesFragment, so adding it again would stack a second copy in
        // the container.
        if(savedInstanceState == null)
        {
            MyIssuesFragment newIssuesFragment = MyIssuesFragment.newInstance(false, false, true);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of the transaction possibly not being kept on restore.
            getChildFragmentManager().beginTransaction().add(R.id.follows_layout, newIssuesFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item removes this fragment with a fade and pops the back stack immediately;
        // other items return false so normal handling continues.
        switch (item.getItemId())
        {
            case android.R.id.home:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                        .remove(this).commit();
                getFragmentManager().popBackStackImmediate();
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getFragmentAnalyticsScreen()
    {
        // -1 means this screen has no analytics screen, the same value MainHistoryFragment returns
        // when the type is unknown.
        return -1;
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.follows_fragment;
    }

    @Override
    public String getFragmentTag()
    {
        return "FOLLOWS_FRAGMENT";
    }
}
