/*
 * Shows the magazine catalogue as a tabbed ContentViewPager whose first page is an extra issues
 * list and whose remaining pages come from ConfigObject's magazineCategories, so category index i
 * sits on page i + 1. The first page's IssuesListLayout is built in getAdditionalCategoriesViews
 * with sort flags read from a per-profile preference. The floating button is shown only while page
 * 0 is selected; it opens a dialog that rewrites that preference and reloads the list through
 * refreshLists. Page changes send analytics screen names, tab text colours follow the selected
 * tab, and an optional "categoryId" argument picks the starting page.
 */
package ru.fensazo.android.main.fragments.content;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.backlib.events.OrientationChangeEvent;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;

public class MagazinesFragment extends BaseFragment {
    /**
     * Sort keys stored in the preference and passed to the request builder's sort; DATE is also
     * used by the summary adapter for its further pages.
     */
    public static final String TITLE = "title";
    public static final String DATE = "-date";
    public static final String RECOMMENDATION = "recommendation";
    public static final String POPULARITY = "popularity";

    /**
     * The order must match the four labels built in the sort dialog, because the chosen index is
     * used directly as an index into this array.
     */
    final String[] types = new String[]{
            RECOMMENDATION,
            POPULARITY,
            TITLE,
            DATE
    };
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    @BindView(R.id.issues_settings)
    FloatingActionButton issuesSettings;
    @BindView(R.id.magazines)
    ContentViewPager contentViewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Set by getAdditionalCategoriesViews during onViewCreated; refreshLists needs it to be
     * non-null.
     */
    IssuesListLayout firstLayout = null;
    /**
     * The extra pages handed to the pager. The same list object is returned to setAdapter and
     * walked again in onDestroy.
     */
    ArrayList<View> vcategories = new ArrayList<>();


    @Override
    public String getFragmentTag() {
        return "MAGAZINES_FRAGMENT";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_magazines;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onDestroy() {

        // Releases the extra pages' children and drawing caches before the pager is cleared and a
        // collection is requested; super runs last.
        for (View v : vcategories) {
            if (v instanceof IssuesListLayout) {
                ((IssuesListLayout) v).removeAllViews();
            }
            v.destroyDrawingCache();
        }
        contentViewPager.clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Subscribers hear of the rotation before the base class handles the new configuration.
        EventBus.getDefault().post(new OrientationChangeEvent());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_magazinesscreen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a loaded config the screen cannot build its pages, so the hosting activity is
        // closed and setup stops.
        if (ConfigObject.getInstance() == null && getActivity() != null) {
            getActivity().finish();
            return;
        }

        // getAdditionalCategoriesViews runs here as an argument, so firstLayout exists before any
        // listener that uses it can fire.
        contentViewPager.setAdapter(getChildFragmentManager(), ConfigObject.getInstance().magazineCategories, getAdditionalCategoriesViews(), new AnimatedItemClickListener(getBaseActivity()), false, true);
        issuesSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(getResources().getString(R.string.sort_issues));
                // Finds the stored sort's position in types. A stored "title" breaks the loop at 2
                // and checks the third label, while a value matching none leaves selectedIndex at
                // 4, equal to types.length.
                int selectedIndex = 0;
                String selected = SharedPreferencesAPI.getString("sort_" + ProfileObject.getInstance().getId(), RECOMMENDATION);
                for (String type : types) {
                    if (selected.equals(type)) {
                        break;
                    }
                    selectedIndex++;
                }
                builder.setSingleChoiceItems(new CharSequence[]{getResources().getString(R.string.sort_recommend),
                        getResources().getString(R.string.sort_popular),
                        getResources().getString(R.string.sort_title),
                        getResources().getString(R.string.sort_date)}, selectedIndex, (dialog, which) -> {
                    // The choice is saved even when it is unchanged; only a different value
                    // triggers a reload.
                    SharedPreferencesAPI.saveString("sort_" + ProfileObject.getInstance().getId(), types[which]);

                    if (!selected.equals(types[which])) {
                        refreshLists();
                    }
                    dialog.dismiss();
                });
                builder.create().show();
            }
        });

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the extra issues list, the only page the sort button applies to.
                if (position == 0) {
                    CustomMainApplication.getAnalyticsStrategy().sendScreen(getResources().getString(R.string.analytic_screen_magazinescategoryscreen, "popular"));

                    // isOrWillBeHidden also counts a hide animation in progress, so show runs in
                    // that case too.
                    if (issuesSettings.isOrWillBeHidden()) {
                        issuesSettings.show();
                    }
                } else {
                    // Subtracts the one extra page to map back to the category, so page 3 reports
                    // magazineCategories.get(2).id.
                    CustomMainApplication.getAnalyticsStrategy().sendScreen(getResources().getString(R.string.analytic_screen_magazinescategoryscreen, Integer.toString(ConfigObject.getInstance().magazineCategories.get(position - 1).id)));

                    if (!issuesSettings.isOrWillBeHidden()) {
                        issuesSettings.hide();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first screen report is sent only when a connection exists.
        if (Connectivity.isConnected()) {
            CustomMainApplication.getAnalyticsStrategy().sendScreen(getResources().getString(R.string.analytic_screen_magazinescategoryscreen, "Popular"));
        }

        tabs.setupWithViewPager(contentViewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom views are attached only in the loop at the end of this method, so a tab
                // without one is skipped.
                if (tab.getCustomView() != null)
                    ((CoreTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.operator_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    ((CoreTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // -10 means no category was requested; any larger value, including -1 or 0, is looked up.
        int categoryId = -10;
        if (getArguments() != null)
            categoryId = getArguments().getInt("categoryId", -10);


        if (categoryId > -10) {
            // Matches by id and offsets by the extra page, so id 7 at index 2 selects page 3. The
            // loop does not break, so with duplicate ids the last match wins.
            for (int i = 0; i < ConfigObject.getInstance().magazineCategories.size(); i++) {
                if (ConfigObject.getInstance().magazineCategories.get(i).id == categoryId) {
                    contentViewPager.setCurrentItem(i + getAdditionalCategoriesCount());
                }
            }
        }

        // Runs after setupWithViewPager, which creates the tabs. The tab of the page shown starts
        // in the selected colour.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Inflated without a parent. Tabs other than the current one get no colour here and
            // change only through the selection listener.
            CoreTextView textView = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
            if (i == contentViewPager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.operator_color));
            }
            tabs.getTabAt(i).setCustomView(textView);
        }


    }

    /**
     * Rebuilds firstLayout's request from the saved sort; "popularity" gives recommend 0, popular
     * 1 and sort "popularity". Setting page 0, 24 per page and loadedAll false restarts paging
     * from the first page before reloadIssues fetches again.
     */
    private void refreshLists() {
        String selected = SharedPreferencesAPI.getString("sort_" + ProfileObject.getInstance().getId(), RECOMMENDATION);
        firstLayout.getBuilder().recommend(selected.equals(RECOMMENDATION) ? 1 : 0).popular(selected.equals(POPULARITY) ? 1 : 0).sort(selected).page(0).perPage(24).loadedAll(false);

        firstLayout.getAdapter().reloadIssues();
    }

    /**
     * Returns 1 for every profile, because the increment sits outside the empty if. This matches
     * the single page built by getAdditionalCategoriesViews and the position - 1 mapping in
     * onPageSelected.
     */
    private int getAdditionalCategoriesCount() {
        int magazinesTabsCount = 0;

        if (ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription()) {
        }
        magazinesTabsCount++;
        return magazinesTabsCount;
    }

    /**
     * Builds one category with id -1, named from R.string.my_issues when the profile has a
     * magazine subscription but no catalogue subscription, and from R.string.recommended
     * otherwise. The operator-name check is tested first and also gives recommended. Each entry is
     * an anonymous subclass filled in by an instance initializer.
     */
    private ArrayList<ConfigObject.Category> getSpinnerAdditionalCategories() {
        ArrayList<ConfigObject.Category> cats = new ArrayList<>();

        if (ProfileObject.getInstance().getOperatorCodeName().equals("tele2-ru")) {
            cats.add(new ConfigObject.Category() {{
                id = -1;
                name = getString(R.string.recommended);
            }});
        } else if (ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription()) {
            cats.add(new ConfigObject.Category() {{
                id = -1;
                name = getString(R.string.my_issues);
            }});
        } else {
            cats.add(new ConfigObject.Category() {{
                id = -1;
                name = getString(R.string.recommended);
            }});
        }
        return cats;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Needed for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Clears the shared list first, so a repeated call replaces the extra page instead of adding
     * another.
     */
    private ArrayList<View> getAdditionalCategoriesViews() {
        vcategories.clear();
        String selected = SharedPreferencesAPI.getString("sort_" + ProfileObject.getInstance().getId(), RECOMMENDATION);
        // The flags come from the saved sort in the same way as in refreshLists, but page and
        // perPage are not set here.
        firstLayout = new IssuesListLayout(getContext(), contentViewPager.columnsCount)
                .setBuilder(MainApplication.contentManager.loadPopularIssues().recommend(selected.equals(RECOMMENDATION) ? 1 : 0).popular(selected.equals(POPULARITY) ? 1 : 0).sort(selected));

        vcategories.add(firstLayout);
        return vcategories;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);

        // mutate() gives each icon its own state, so the white filter does not reach other users
        // of the same drawable resource.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
