/*
 * Shows one of three shelf screens, chosen by the "type" integer argument: history, favorites or
 * downloads. Each one is a three-tab pager of podcasts, issues and articles. newInstance stores
 * the type. onViewCreated makes the toolbar the support action bar with a white back arrow and a
 * title that depends on the type. It then binds the tabs to the pager and gives each tab a text
 * view whose colour follows selection. The inner adapter reads the same argument to choose which
 * child fragment to build for each tab, and the analytics screen and fragment tag are also derived
 * from it.
 */
package ru.fensazo.android.main.fragments.history;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledViewPager;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.myshelf.MyArticlesFragment;
import ru.fensazo.android.main.fragments.myshelf.MyIssuesFragment;
import ru.fensazo.android.main.fragments.myshelf.MyPodcastsFragment;

public class MainHistoryFragment extends BaseFragment
{
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.history_fragments)
    ScrolledViewPager contentViewPager;

    /**
     * Type 0 is history, 1 is favorites and 2 is downloads. The same value is read back by
     * onViewCreated, the adapter, getFragmentAnalyticsScreen and getFragmentTag. Any other value
     * leaves the title empty and matches no case in the adapter.
     */
    public static MainHistoryFragment newInstance(int type)
    {
        MainHistoryFragment fragment = new MainHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.fragment_main_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before tabs.setupWithViewPager further down, because the
        // TabLayout builds its tabs from the adapter's pages and titles. Without an adapter there
        // would be no tabs, and the custom-view loop would find nothing to style.
        contentViewPager.setAdapter(new MyHistoryPagerAdapter(getBaseActivity()));

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // Returns the action bar now backed by the toolbar that was just set, so the display flags
        // below apply to this toolbar.
        ActionBar actionbar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP tints the icon white while keeping its shape and transparency.
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionbar.setHomeAsUpIndicator(backArrow);
        // Stays empty when the type is outside 0..2.
        String toolbarTitle = "";
        // Defaults to 0, so a missing "type" key shows the history title.
        switch (getArguments().getInt("type", 0))
        {
            case 0:
                toolbarTitle = getResources().getString(R.string.history);
                break;
            case 1:
                toolbarTitle = getResources().getString(R.string.favorites);
                break;
            case 2:
                toolbarTitle = getResources().getString(R.string.downloads);
                break;
        }
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(toolbarTitle);

        // Creates one tab per adapter page, titled by getPageTitle, which gives three tabs.
        tabs.setupWithViewPager(contentViewPager);
        // The selected tab's text turns operator_color and deselected ones turn white. This
        // depends on every tab having a CoreTextView custom view, which the loop below installs.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                ((CoreTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.operator_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                ((CoreTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        // Each tab gets its own inflated tab_tv view. Only tab 0 starts coloured, matching the
        // pager's initial page; later colour changes go through the listener above.
        for (int i = 0; i < tabs.getTabCount(); ++i)
        {
            CoreTextView tvTab = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
            if (i == 0)
            {
                tvTab.setTextColor(getResources().getColor(R.color.operator_color));
            }
            tabs.getTabAt(i).setCustomView(tvTab);
        }

        // переходим на соответствующую вкладку, если нет интернета
        if (!Connectivity.isConnected())
        {
            // Only the downloads screen (type 2) with no downloaded podcasts changes page. It
            // prefers issues (page 1), then articles or RSS (page 2), and otherwise stays on
            // podcasts. For example, offline with no podcasts, no issues and some articles, it
            // opens page 2.
            if (getArguments().getInt("type") == 2 && !DbWorker.hasDownloadedPodcasts())
            {
                if (DbWorker.hasDownloadedIssues())
                {
                    contentViewPager.setCurrentItem(1);
                }
                else if (DbWorker.hasDownloadedArticles() || DbWorker.hasDownloadedRss())
                {
                    contentViewPager.setCurrentItem(2);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item is the up arrow configured in onViewCreated. It removes this fragment with
        // a fade and pops the back stack at once. Any other item returns false, so normal menu
        // handling continues.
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

    /**
     * A non-static inner class, so it can use the host's child fragment manager, arguments and
     * resources.
     */
    public class MyHistoryPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Stored from the constructor and only handed back by getContext; page creation does not
         * use it.
         */
        private Context context;

        public Context getContext()
        {
            return context;
        }

        public MyHistoryPagerAdapter(Context context)
        {
            // Uses the host's child fragment manager, so the page fragments belong to this
            // fragment and are torn down with it.
            super(getChildFragmentManager());
            this.context = context;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager treat every existing page as stale on
            // notifyDataSetChanged, so it destroys and rebuilds them instead of keeping old
            // instances.
            return POSITION_NONE;
        }

        @Override
        public int getCount()
        {
            // Fixed at three pages, matching the three titles and the three cases per type in
            // getItem.
            return 3;
        }

        /**
         * Picks the page fragment by type, then by position. Type 0 uses the dedicated history
         * fragments. Types 1 and 2 reuse the myshelf fragments, with the first flag false for
         * favorites and true for downloads, and the issues page takes further flags. For example,
         * type 2 at position 1 gives MyIssuesFragment.newInstance(true, false, false).
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (getArguments().getInt("type"))
            {
                case 0:
                    switch (position)
                    {
                        case 0:
                            fragment = PodcastsHistoryFragment.newInstance();
                            break;
                        case 1:
                            fragment = IssuesHistoryFragment.newInstance();
                            break;
                        case 2:
                            fragment = ArticlesHistoryFragment.newInstance();
                            break;
                    }
                    break;
                case 1:
                    switch (position)
                    {
                        case 0:
                            fragment = MyPodcastsFragment.newInstance(false);
                            break;
                        case 1:
                            fragment = MyIssuesFragment.newInstance(false, true, false);
                            break;
                        case 2:
                            fragment = MyArticlesFragment.newInstance(false);
                            break;
                    }
                    break;
                case 2:
                    switch (position)
                    {
                        case 0:
                            fragment = MyPodcastsFragment.newInstance(true);
                            break;
                        case 1:
                            fragment = MyIssuesFragment.newInstance(true, false, false);
                            break;
                        case 2:
                            fragment = MyArticlesFragment.newInstance(true);
                            break;
                    }
                    break;
            }
            return fragment;
        }

        /**
         * Positions outside 0..2 get an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return getResources().getString(R.string.podcasts);
                case 1:
                    return getResources().getString(R.string.issues);
                case 2:
                    return getResources().getString(R.string.articles);
            }
            return "";
        }
    }

    /**
     * Returns a string resource id that names the analytics screen for this type. It returns -1
     * when there are no arguments or the type is unknown.
     */
    @Override
    public int getFragmentAnalyticsScreen()
    {
        if (getArguments() == null)
        {
            return -1;
        }
        switch (getArguments().getInt("type", 0))
        {
            case 0:
                return R.string.analytic_screen_myshelf_historyscreen;
            case 1:
                return R.string.analytic_screen_myshelf_favoritescreen;
            case 2:
                return R.string.analytic_screen_myshelf_downloadsscreen;
            default:
                return -1;
        }
    }

    @Override
    public boolean hasHome()
    {
        return true;
    }

    /**
     * Gives each shelf screen its own tag, for example SHELF_FRAGMENT_2 for downloads. Without
     * arguments it falls back to the history tag, SHELF_FRAGMENT_0.
     */
    @Override
    public String getFragmentTag()
    {
        return getArguments() != null ? "SHELF_FRAGMENT_" + getArguments().getInt("type", 0) : "SHELF_FRAGMENT_0";
    }
}
