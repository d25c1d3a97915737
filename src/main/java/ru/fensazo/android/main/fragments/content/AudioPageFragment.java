/*
 * Shows one audio content type, lectures or summaries, as a toolbar, a tab strip and a swipeable
 * pager, with the type picked by the "type" argument. onViewCreated styles the toolbar unless the
 * options menu already exists, sets the title and calls loadBlocks. loadBlocks fetches a content
 * page; on success it sizes the shared fragments list to one "all" slot plus one per section,
 * installs ContentPagerAdapter and custom tab views, then jumps to the section named by
 * "categoryId". The adapter fills that list lazily with the nested page fragments and nulls slots
 * as pages are destroyed. The "all" pages post ChangePagerIndexEvent through EventBus, and
 * changePagerIndex moves the pager in response.
 */
package ru.fensazo.android.main.fragments.content;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ChangePagerIndexEvent;
import com.github.gallera.corelib.models.objects.ContentPage;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.models.requests.content.CyclesRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.podcasts.PodcastCyclesListLayout;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;

public class AudioPageFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.content_fragments)
    ScrolledViewPager contentPager;
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    /**
     * Page fragments indexed by pager position: slot 0 is the "all" page and slot i holds section
     * i-1. onSuccess pre-fills it with nulls, and the adapter creates entries on demand. A new
     * empty list replaces it on every onViewCreated.
     */
    List<Fragment> fragments;

    /**
     * Last API response; getCount, getPageTitle and setCurrentTab all read it, so the adapter must
     * not be queried before onSuccess assigns it.
     */
    ContentPage categories;

    /**
     * Becomes true once onCreateOptionsMenu has run, after which onViewCreated no longer installs
     * the toolbar as the action bar; the shown code never sets it back to false.
     */
    boolean menuIsInvalidated = false;

    @Override
    public boolean hasHome() {
        return true;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_audio_page;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    /**
     * A categoryId above 0 preselects that section's tab after loading; 0 or less leaves the "all"
     * tab showing.
     */
    public static AudioPageFragment newInstance(int type, int categoryId) {
        AudioPageFragment fragment = new AudioPageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Releases the data held by summary pages only. Cycle pages have no clear method, and slots
     * the adapter has not filled yet are skipped.
     */
    public void clear() {
        if (fragments != null){
            for (Fragment fragment : fragments) {
                if (fragment == null)
                    continue;
                if (fragment instanceof SummaryAllFragment) {
                    ((SummaryAllFragment) fragment).clear();
                } else if (fragment instanceof SummaryCategoryFragment) {
                    ((SummaryCategoryFragment) fragment).clear();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated; EventBus refuses a second registration of
        // the same subscriber, so a recreated view would fail without this.
        EventBus.getDefault().unregister(this);
        clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuIsInvalidated = true;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        fragments = new ArrayList<>();
        // The toolbar setup runs only before the options menu has been created.
        if (!menuIsInvalidated){
            ((BaseActivity)getActivity()).setSupportActionBar(getToolbar());
            ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(hasHome());
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(hasHome());
            Drawable back = getResources().getDrawable(R.drawable.ic_back);
            back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(back);
            final Drawable overflow = toolbar.getOverflowIcon();
            overflow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setOverflowIcon(overflow);
        }

        // 1 - lectures, 2 - summaries
        String title;
        // A missing "type" counts as 2, matching the default passed to loadBlocks below.
        switch (getArguments().getInt("type", 2)){
            case 1:
                title = getResources().getString(R.string.lections);
                break;
            case 2:
                title = getResources().getString(R.string.summary);
                break;
            default:
                title = "";
        }
        ((CoreTextView)toolbar.findViewById(android.R.id.title)).setText(title);

        loadBlocks(getArguments().getInt("type", 2));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so even unknown items are treated as handled here.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePagerIndex(ChangePagerIndexEvent e) {
        // Pager slot 0 is the "all" page, so the event index is shifted by one: index 2 opens page
        // 3, which shows the section at list index 2.
        contentPager.setCurrentItem(e.index+1);
    }

    /**
     * Any type other than 1 requests "summary" content. The page size is 20 on tablets and 8
     * otherwise. Only onSuccess is overridden, so a failed request leaves the pager without an
     * adapter.
     */
    public void loadBlocks(final int type) {
        String mediaType;
        switch (type) {
            case 1:
                mediaType = "lecture";
                break;
            default:
                mediaType = "summary";
                break;
        }
        ApiClient.getApi()
                .contentPageByType(mediaType, ProfileObject.getCurrentToken(), GuiUtils.isTablet() ? 20 : 8, null, null)
                .enqueue(new ResponseCallback<ContentPage>() {
                    @Override
                    public void onSuccess(ContentPage response) {
                        categories = response;
                        // one slot for the "all" page plus one per section
                        fragments.add(null);
                        for (int i = 0; i < response.getSections().size(); i++) {
                            fragments.add(null);
                        }
                        // The adapter is set only after the list has one slot per page, because
                        // getItem writes with fragments.set, which throws for an index that does
                        // not exist.
                        contentPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager(), type));
                        // setupWithViewPager builds one tab per adapter page, using getPageTitle
                        // for the text.
                        tabs.setupWithViewPager(contentPager);
                        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // The cast relies on the custom views installed in the loop below
                                // being inflated from tab_tv.
                                CoreTextView tv = (CoreTextView) tab.getCustomView();
                                tv.setTextColor(getResources().getColor(R.color.operator_color));
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                CoreTextView tv = (CoreTextView) tab.getCustomView();
                                tv.setTextColor(getResources().getColor(R.color.white));
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                        // Each tab gets its own inflated tab_tv view. Tab 0 is coloured by hand
                        // because the pager starts there and the listener only fires on later
                        // selection changes.
                        for (int i = 0; i < tabs.getTabCount(); i++) {
                            CoreTextView tv = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
                            if (i == 0) {
                                tv.setTextColor(getResources().getColor(R.color.operator_color));
                            }
                            tabs.getTabAt(i).setCustomView(tv);
                        }
                        // Runs after the custom views exist, so a tab change it triggers recolours
                        // both tabs through the listener.
                        setCurrentTab();
                    }
                });
    }


    /**
     * Searches the sections for the requested audio category id. A match at list index i selects
     * page i+1, and no match selects page 0; for example, id 7 found at index 3 opens page 4.
     * Requires categories to be loaded already.
     */
    public void setCurrentTab(){
        if (getArguments().getInt("categoryId") > 0){
            int indx = 0;
            for (int i = 0; i < categories.getSections().size(); i++) {
                if (categories.getSections().get(i).getAudioCategory().id == getArguments().getInt("categoryId")){
                    indx = i+1;
                    break;
                }
            }

            contentPager.setCurrentItem(indx);
        }
    }

    /**
     * Takes a raw pager position, where 0 is the "all" page.
     */
    public void setCurrentTab(int i){
        contentPager.setCurrentItem(i);
    }

    @Override
    public String getFragmentTag() {
        // Yields for example "AUDIO_PAGE_1"; with arguments present but no "type", getInt's
        // default gives "AUDIO_PAGE_0".
        String tag;
        if (getArguments() != null){
            tag = "AUDIO_PAGE_" + getArguments().getInt("type");
        } else {
            tag = "AUDIO_PAGE";
        }
        return tag;
    }

    /**
     * Builds pages by the content type given at construction: 2 gives summary pages, 1 gives cycle
     * pages, and any other value gives null pages.
     */
    public class ContentPagerAdapter extends FragmentStatePagerAdapter {
        int type;

        public ContentPagerAdapter(FragmentManager fm, int type) {
            super(fm);
            this.type = type;
        }

        /**
         * Passes the behavior flag through to FragmentStatePagerAdapter.
         */
        public ContentPagerAdapter(FragmentManager fm, int behavior, int type) {
            super(fm, behavior);
            this.type = type;
        }

        /**
         * Returns the cached fragment for the position, or creates one first. Position 0 becomes a
         * CyclesAllFragment holding the whole page; any other position becomes a
         * CyclesCategoryFragment for section position-1.
         */
        private Fragment getCycleItem(int position) {
            if (position == 0) {
                if (fragments.isEmpty() || fragments.get(0) == null) {
                    Fragment fragment = new CyclesAllFragment();
                    fragment.setArguments(new Bundle());
                    // The content page travels as Gson JSON in the arguments Bundle, and the page
                    // parses it back in onViewCreated.
                    fragment.getArguments().putString("contentPage", new Gson().toJson(categories));
                    fragments.set(0, fragment);
                }
            } else {
                if (fragments.size() <= position || fragments.get(position) == null) {
                    Fragment fragment = new CyclesCategoryFragment();
                    fragment.setArguments(new Bundle());
                    fragment.getArguments().putInt("category_id", categories.getSections().get(position - 1).getAudioCategory().id);
                    fragments.set(position, fragment);
                }
            }
            return fragments.get(position);
        }

        /**
         * Same caching scheme as getCycleItem, but it builds summary page classes, which also take
         * part in clear and destroyItem.
         */
        private Fragment getSummaryItem(int position) {
            if (position == 0) {
                if (fragments.isEmpty() || fragments.get(0) == null) {
                    Fragment fragment = new SummaryAllFragment();
                    fragment.setArguments(new Bundle());
                    fragment.getArguments().putString("contentPage", new Gson().toJson(categories));
                    fragments.set(0, fragment);
                }
            } else {
                if (fragments.size() <= position || fragments.get(position) == null) {
                    Fragment fragment = new SummaryCategoryFragment();
                    fragment.setArguments(new Bundle());
                    fragment.getArguments().putInt("category_id", categories.getSections().get(position - 1).getAudioCategory().id);
                    fragments.set(position, fragment);
                }
            }
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (type) {
                case 2:
                    return getSummaryItem(position);
                case 1:
                    return getCycleItem(position);
                default:
                    return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragments != null) {
                if (fragments.get(position) != null) {
                    if (fragments.get(position) instanceof SummaryAllFragment) {
                        ((SummaryAllFragment) fragments.get(position)).clear();
                    } else if (fragments.get(position) instanceof SummaryCategoryFragment) {
                        ((SummaryCategoryFragment) fragments.get(position)).clear();
                    }
                    fragments.set(position, null);
                }
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // One more than the number of sections, for the leading "all" page.
            return categories.getSections().size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.all_title);
            } else {
                return categories.getSections().get(position - 1).getAudioCategory().name;
            }
        }
    }

    /**
     * Lists every section of the content page passed as JSON. Tapping an item posts
     * ChangePagerIndexEvent with the clicked value cast to int, and the parent pager turns that
     * into a page change. clear needs onViewCreated to have created the adapter.
     */
    public static class SummaryAllFragment extends Fragment {
        RecyclerView blocks;
        ContentByCategoryAdapter.SummaryCategoryAdapter adapter;

        public void clear(){
            adapter.clear();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_content_by_category_page, container, false);
            blocks = (RecyclerView) v.findViewById(R.id.blocks);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The JSON argument is parsed again each time the view is created.
            ContentPage contentPage = new Gson().fromJson(getArguments().getString("contentPage"), ContentPage.class);

            adapter = new ContentByCategoryAdapter.SummaryCategoryAdapter(contentPage.getSections(), new OnItemClickListener() {
                @Override
                public void onItemClick(Object object) {
                    EventBus.getDefault().post(new ChangePagerIndexEvent((int) object));
                }
            });

            blocks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            blocks.setClipToPadding(false);
            blocks.setAdapter(adapter);
        }
    }

    /**
     * Cycle counterpart of SummaryAllFragment with the same JSON argument and click-to-event path,
     * but without a clear method.
     */
    public static class CyclesAllFragment extends Fragment {
        RecyclerView blocks;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_content_by_category_page, container, false);
            blocks = (RecyclerView) v.findViewById(R.id.blocks);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ContentPage contentPage = new Gson().fromJson(getArguments().getString("contentPage"), ContentPage.class);

            ContentByCategoryAdapter.CyclesCategoryAdapter adapter = new ContentByCategoryAdapter.CyclesCategoryAdapter(contentPage.getSections(),
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object object) {
                            EventBus.getDefault().post(new ChangePagerIndexEvent((int) object));
                        }
                    });
            blocks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            blocks.setAdapter(adapter);
        }
    }

    /**
     * Shows one category's audio episodes in a grid whose cells grow to fill the screen width. The
     * list is loaded through an AudioEpisodesRequest builder with sort "-date" and type 4.
     */
    public static class SummaryCategoryFragment extends Fragment {
        PodcastSummaryListLayout list;
        int categoryId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read here so that getFragmentTag and onViewCreated both see the category id.
            categoryId = getArguments().getInt("category_id");
            View v = inflater.inflate(R.layout.fragment_summaries_category, container, false);
            list = (PodcastSummaryListLayout) v.findViewById(R.id.audio_list);

            return v;
        }

        public String getFragmentTag() {
            return "SummaryCategoryFragment" + categoryId;
        }

        public void clear(){
            list.clear();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            AudioEpisodesRequest.Builder builderEpisodes = new AudioEpisodesRequest.Builder()
                                    .categoryId(categoryId)
                                    .sort("-date")
                                    .type(4);

            list.setBuilder(builderEpisodes);

            // Column count is the screen width divided by dpToPxExt(148); with a width of 1080 and
            // 444 for 148, it gives 2 columns. GridLayoutManager needs at least 1, so the screen
            // must be at least that wide.
            final int coeff = Sizes.getScreenSize().x / Sizes.dpToPxExt(148);
            final int padding = Sizes.dpToPxExt(16);

            GridLayoutManager layoutSummaryManager =
                    new GridLayoutManager(getContext(), coeff, GridLayoutManager.VERTICAL, false);

            list.changeItemDecorator(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Shares out the width left after coeff+1 gutters; with width 1080, padding 48
                    // and coeff 2, itemW is (1080-144)/2 = 468. pad is the growth over the 128
                    // base, so 468-384 = 84 when 128 maps to 384.
                    int itemW = (Sizes.getScreenSize().x - padding * (coeff + 1)) / coeff;
                    int pad = itemW - Sizes.dpToPxExt(128);

                    View imageView = view.findViewById(R.id.containerSizes);

                    view.getLayoutParams().height = Sizes.dpToPxExt(218) + pad;
                    view.getLayoutParams().width = Sizes.dpToPxExt(128) + pad;

                    imageView.getLayoutParams().height = Sizes.dpToPxExt(128) + pad;
                    imageView.getLayoutParams().width = Sizes.dpToPxExt(128) + pad;
                    imageView.requestLayout();

                    view.requestLayout();

                    // The parent's half-gutter padding is set only when it differs, which avoids
                    // padding changes on every call. Together with each item's half-gutter sides,
                    // this yields full gutters between items.
                    if (parent.getPaddingLeft() != padding/2){
                        parent.setPadding(padding/2,padding/2,padding/2,padding/2);
                        parent.setClipToPadding(false);
                    }
                    outRect.left = padding / 2;
                    outRect.right = padding / 2;
                    outRect.top = Sizes.dpToPxExt(8);
                }
            });

            list.setNestedScrollingEnabled(true);
            list.setLayoutManager(layoutSummaryManager);
            list.getAdapter().loadPodcastSummaries(false);
        }
    }

    /**
     * Cycle counterpart of SummaryCategoryFragment: it loads one subcategory's cycles into the
     * same responsive grid.
     */
    public static class CyclesCategoryFragment extends Fragment {
        PodcastCyclesListLayout list;
        int categoryId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            categoryId = getArguments().getInt("category_id");
            View v = inflater.inflate(R.layout.fragment_cycles_category, container, false);
            list = (PodcastCyclesListLayout) v.findViewById(R.id.audio_list);

            return v;
        }

        public String getFragmentTag() {
            return "CyclesCategoryFragment" + categoryId;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            CyclesRequest.Builder builderCycles = new CyclesRequest.Builder()
                                    .subcategory(categoryId)
                                    .type(2);
            list.setBuilder(builderCycles);
            // The page size matches loadBlocks: 20 on tablets and 8 otherwise.
            builderCycles.perPage(GuiUtils.isTablet() ? 20 : 8);

            final int coeff = Sizes.getScreenSize().x / Sizes.dpToPxExt(148);
            final int padding = Sizes.dpToPxExt(16);

            GridLayoutManager layoutCyclesManager =
                    new GridLayoutManager(getContext(), coeff, GridLayoutManager.VERTICAL, false);

            list.changeItemDecorator(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Uses the same width sharing as the summary grid, but sets no height on the
                    // item itself.
                    int itemW = (Sizes.getScreenSize().x - padding * (coeff + 1)) / coeff;
                    int pad = itemW - Sizes.dpToPxExt(128);
                    CardView imageView = (CardView) view.findViewById(R.id.containerSizes);

                    view.getLayoutParams().width = Sizes.dpToPxExt(128) + pad;
                    // A corner radius of half the item width, on a square card, makes the image
                    // round.
                    imageView.setRadius(view.getLayoutParams().width/2);
                    imageView.getLayoutParams().height = Sizes.dpToPxExt(128) + pad;
                    imageView.getLayoutParams().width = Sizes.dpToPxExt(128) + pad;
                    imageView.requestLayout();
                    view.requestLayout();


                    if (parent.getPaddingLeft() != padding/2){
                        parent.setPadding(padding/2,padding/2,padding/2,padding/2);
                        parent.setClipToPadding(false);
                    }
                    outRect.left = padding / 2;
                    outRect.right = padding / 2;
                    outRect.top = Sizes.dpToPxExt(8);
                }
            });

            list.setNestedScrollingEnabled(true);
            list.setLayoutManager(layoutCyclesManager);
            list.getAdapter().loadPodcastCycles(true);
        }
    }
}
