/*
 * Hosts three search result tabs (articles, issues, podcasts) in a ViewPager. setItems stores each
 * tab's first page, total count, request builder and click listener in parallel arrays indexed 0,
 * 1, 2, then installs a new adapter. The adapter creates a SearchResultsFragment per position from
 * a copy of that position's list. Each fragment reads its builder and listeners back from these
 * arrays in onCreateView, so setItems must run before any fragment is created; until then, every
 * entry is null.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.models.requests.content.SearchRequest;
import com.github.gallera.corelib.utils.other.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchViewPager extends ViewPager {

    /**
     * Totals per tab, used only in page titles; paging relies on the builders instead.
     */
    public int[] counts = new int[3];

    /**
     * Keeps the issue list as it was passed in, while the issues tab shows SearchItem copies held
     * in items[1].
     */
    public List<IssueObject> itemsIssues = new ArrayList<>();
    public List<SearchItem>[] items = new ArrayList[3];
    public BaseListRequest.Builder[] builders = new BaseListRequest.Builder[3];
    public OnItemClickListener[] onItemClickListeners = new OnItemClickListener[3];

    public OnItemClickListener podcastOpenListener;

    public SearchViewPager(Context context) {
        super(context);
    }

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
    }

    public CharSequence getPageTitle(int position) {
        // Delegates to the adapter that setItems installs.
        return ((SearchViewPagerAdapter)getAdapter()).getPageTitle(position);
    }

    public void setItems(FragmentManager fragmentManager,
                         SearchRequest.Builder articlesBuilder,
                         List<SearchItem> items, int articlesCount,
                         OnItemClickListener<ArticleObject> articleClickListener,

                         IssuesRequest.Builder issuesBuilder,
                         List<IssueObject> itemsIssues, int issuesCount,
                         OnItemClickListener<IssueObject> issueClickListener,

                         SearchRequest.Builder podcastBuilder,
                         List<SearchItem> podcastItems, int podcastCount,
                         OnItemClickListener<PodcastObject> podcastClickListener,
                         OnItemClickListener<PodcastObject> podcastOpenListener){
        this.itemsIssues = itemsIssues;

        // Issues are converted to SearchItem so all three tabs hand fragments the same element
        // type.
        ArrayList<SearchItem> searchFromIssues = new ArrayList<>();
        for (IssueObject issueObject :
                this.itemsIssues) {
            searchFromIssues.add(new SearchItem(issueObject));
        }

        this.items[0] = items;
        this.items[1] = searchFromIssues;
        this.items[2] = podcastItems;

        this.counts[0] = articlesCount;
        this.counts[1] = issuesCount;
        this.counts[2] = podcastCount;

        this.builders[0] = articlesBuilder;
        this.builders[1] = issuesBuilder;
        this.builders[2] = podcastBuilder;

        this.onItemClickListeners[0] = articleClickListener;
        this.onItemClickListeners[1] = issueClickListener;
        this.onItemClickListeners[2] = podcastClickListener;

        this.podcastOpenListener = podcastOpenListener;

        // Each call installs a fresh adapter, so the fragments are rebuilt from the new arrays.
        setAdapter(new SearchViewPagerAdapter(fragmentManager));
    }

    public class SearchViewPagerAdapter extends FragmentStatePagerAdapter {

        public SearchViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Copies the list so that pages the fragment appends do not change this pager's list,
            // and so it can go into the Bundle as an ArrayList.
            ArrayList<SearchItem> items = new ArrayList<>();
            items.addAll(SearchViewPager.this.items[position]);
            return SearchResultsFragment.newInstance(position, items, podcastOpenListener);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the sizes of the arrays and the cases in getPageTitle.
            return 3;
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // The title is the resource string followed by the count and a closing
                    // parenthesis. For example, a count of 12 appends "12)".
                    return getContext().getString(R.string.articles_search_tab) + counts[0] + ")";
                case 1:
                    return getContext().getString(R.string.issues_search_tab) + counts[1] + ")";
                case 2:
                    return getContext().getString(R.string.podcasts_search_tab) + counts[2] + ")";
                default:
                    return "(null)";
            }
        }
    }
}
