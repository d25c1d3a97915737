/*
 * Hosts one pager page per podcast category listed in ConfigObject, with a tab strip whose custom
 * text views are recolored on selection. onViewCreated builds the adapter, sends an analytics
 * screen for the first category and on every page change, and moves to the category named by the
 * "category_id" argument, matched either as a numeric id or as tagCat. The "subcategory_id"
 * argument is passed to every page, and each page reads toolbarLayout to drive the toolbar while
 * scrolling. The adapter caches page fragments by position and clears them when pages are
 * destroyed and when this fragment's view or the fragment itself is destroyed.
 */
package ru.fensazo.android.main.fragments.content;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;

public class PodcastCyclesFragment extends BaseFragment {


    @BindView(R.id.categories)
    SmartViewPager contentViewPager;

    PodcastCategoriesPagerAdapter adapter;

    /**
     * Forwarded to every PodcastCategoryFragment so that page can scroll to the matching
     * subcategory.
     */
    String subcategoryId;

    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Read by child PodcastCategoryFragment instances to build their ToolbarScrollListener.
     */
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;

    @Override
    public void onDestroy() {


        System.gc();
        // adapter is null if the view was never set up.
        if (adapter != null){
            adapter.clear();
        }
        Log.e("MemoryOpt", "PodcastCategoriesPagerAdapter clear");
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);

        // Tints every menu icon white; items without an icon are skipped.
        for (int i = 0; i < menu.size(); i ++)
        {
            Drawable drawable = menu.getItem(i).getIcon();

            if (drawable != null) {
                // Mutate so the tint does not affect other users of this drawable
                drawable.mutate();
                drawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_podcast_cycles;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_magazinesscreen;
    }

    @Override
    public String getFragmentTag() {
        return "CYCLES_FRAGMENT";
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onDestroyView() {
        Log.e("MemoryOpt", "onDestroyView");
        // Releases the cached page fragments; assumes onViewCreated has already created the
        // adapter.
        adapter.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


       // Without a config there are no categories: the activity is asked to finish, and setup goes
       // on unless finish throws.
       if (ConfigObject.getInstance() == null){
            try{
                getActivity().finish();
            }catch (Exception e){
                return;
            }
       }
        adapter = new PodcastCategoriesPagerAdapter(getContext());
        contentViewPager.setAdapter(adapter);

        // Sends a category screen each time the selected page changes, using that page's category
        // id.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // send analytics event here

                String categoryID = Integer.toString(ConfigObject.getInstance().podcastsCategories.get(position).id);
                CustomMainApplication
                        .getAnalyticsStrategy()
                        .sendScreen(getResources().getString(R.string.analytic_screen_podcastscategoryscreen, categoryID));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sends the first category up front, since ViewPager does not report the initially shown
        // page through onPageSelected.
        if (Connectivity.isConnected() && CustomMainApplication.getAnalyticsStrategy() != null
                && ConfigObject.getInstance() != null && ConfigObject.getInstance().podcastsCategories != null) {
           String categoryID  = Integer.toString(ConfigObject.getInstance().podcastsCategories.get(0).id);
            CustomMainApplication
                    .getAnalyticsStrategy()
                    .sendScreen(getResources().getString(R.string.analytic_screen_podcastscategoryscreen, categoryID));
        }




        // Creates one tab per page from the adapter's titles; the custom views are attached in the
        // loop below.
        this.tabs.setupWithViewPager(contentViewPager);

        // Selected tabs get operator_color text and unselected ones white; the casts assume each
        // tab carries the CoreTextView attached below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CoreTextView tv = (CoreTextView) tab.getCustomView();
                tv.setTextColor(PodcastCyclesFragment.this.getResources().getColor(R.color.operator_color ));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CoreTextView tv = (CoreTextView) tab.getCustomView();
                tv.setTextColor(PodcastCyclesFragment.this.getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The first tab is colored by hand because it was selected before the listener above was
        // added.
        for (int i = 0; i < tabs.getTabCount(); i ++){
            CoreTextView tv = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);

            if (i == 0){
                tv.setTextColor(getResources().getColor( R.color.operator_color));
            }


            tabs.getTabAt(i).setCustomView(tv);
        }

        // The category argument is tried first as a numeric id and, if parsing fails, as a tagCat;
        // the first matching index becomes the current page, and no match leaves page 0. Example:
        // "12" selects the category whose id is 12.
        if (getArguments() != null){
            String category = getArguments().getString("category_id");
            subcategoryId = getArguments().getString("subcategory_id");

            if (category != null && ConfigObject.getInstance() != null){
                try{
                    int id = Integer.parseInt(category);

                    for (int i = 0; i < ConfigObject.getInstance().podcastsCategories.size(); i ++){
                        if (id == ConfigObject.getInstance().podcastsCategories.get(i).id){
                            contentViewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }catch (NumberFormatException e){
                    for (int i = 0; i < ConfigObject.getInstance().podcastsCategories.size(); i ++){
                        if (category.equals(ConfigObject.getInstance().podcastsCategories.get(i).tagCat)){
                            contentViewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }

            }
        }
    }

    /**
     * Creates and caches one PodcastCategoryFragment per category position through the child
     * fragment manager.
     */
    public class PodcastCategoriesPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Cache from position to page; a null value marks a destroyed page that getItem will
         * recreate.
         */
        HashMap<Integer, PodcastCategoryFragment> fragments = new HashMap<>();
        private Context context;

           public Context getContext(){
                return context;
            }

        /**
         * Clears the data of every cached page, then empties the cache itself.
         */
        public void clear(){
            for (Integer i: fragments.keySet()) {
                if (fragments.get(i) != null){
                    fragments.get(i).clear();
                }
            }

            fragments.clear();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


            // Releases the page's data and nulls its slot, so returning to this position builds a
            // new fragment in getItem.
            if (fragments.get(position) != null){
                fragments.get(position).clear();
                fragments.put(position, null);
            }

            super.destroyItem(container, position, object);
        }

        public PodcastCategoriesPagerAdapter(Context context) {
            super(PodcastCyclesFragment.this.getChildFragmentManager());
            this.context = context;
        }

        @Override
        public int getCount() {
            // No config means no pages.
            if (ConfigObject.getInstance() == null){
                return 0;
            }
            return ConfigObject.getInstance().podcastsCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ConfigObject.getInstance().podcastsCategories.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {

            // Creates the page on first request with its category id and the shared subcategoryId.
            if (fragments.get(position) == null){
                fragments.put(position,PodcastCategoryFragment.obtain(ConfigObject.getInstance().podcastsCategories.get(position).id, subcategoryId));
            }

            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so a data set change makes the pager rebuild all
            // pages.
            return POSITION_NONE;
        }

    }

    public class FadeOutTransformation implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {

        }
    }
}
