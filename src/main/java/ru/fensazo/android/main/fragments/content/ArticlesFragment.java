/*
 * Shows articles as a tabbed pager: first one extra page (a personal list or a recommended list,
 * depending on the profile's subscriptions), then one page per category from ConfigObject, with
 * tab labels recoloured as the selection changes. The fragment registers with EventBus in
 * onViewCreated and unregisters in onDestroyView; between them, events open a category page,
 * rebuild the pager, reload the first list, jump to page 0 and report the opened category to
 * analytics. A category id becomes a pager position by adding its index in the category list to
 * the number of extra pages. A floating settings button is shown on page 0 and hidden elsewhere.
 */
package ru.fensazo.android.main.fragments.content;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.backlib.events.ArticleCategoryOpenEvent;
import com.github.gallera.corelib.backlib.events.ArticlesFragmentShowEvent;
import com.github.gallera.corelib.backlib.events.CategoriesSourcesChangeEvent;
import com.github.gallera.corelib.backlib.events.LoadInterestsEvent;
import com.github.gallera.corelib.backlib.events.OpenRecommendedEvent;
import com.github.gallera.corelib.backlib.events.OrientationChangeEvent;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.dialogs.ProfileDialogFragment;
import ru.fensazo.android.main.fragments.settings.CategoriesFragment;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;

public class ArticlesFragment extends BaseFragment {
    /**
     * Pages are the extra pages first, then category pages in ConfigObject order.
     */
    @BindView(R.id.articles)
    ContentViewPager contentViewPager;

    @BindView(R.id.articles_settings)
    FloatingActionButton articlesSettings;

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;

    /**
     * Delivered on the main thread since it moves the pager; the null check covers a missing view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRecommended(OpenRecommendedEvent event) {
        if (contentViewPager != null)
            contentViewPager.setCurrentItem(0);
    }

    /**
     * The analytics screen name is formatted with the tag carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void articleCategoryOpenEvent(ArticleCategoryOpenEvent event) {
        CustomMainApplication.getAnalyticsStrategy()
                .sendScreen(getResources().getString(R.string.analytic_screen_articlescategoryscreen, event.getTag()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EventBus.getDefault().post(new OrientationChangeEvent());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        Log.e("destroy", "ArticlesFragmentDestroy");
        // Clears the pager's pages when the fragment itself is destroyed, not only its view.
        if (contentViewPager != null)
            contentViewPager.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void refreshAdapter(LoadInterestsEvent event) {
        // Rebuilds all pages from the current category list plus a fresh extra page, for example
        // one extra page and three categories give four pages.
        contentViewPager.refreshAdapter(getChildFragmentManager(), ConfigObject.getInstance().categories, getAdditionalCategoriesViews(), new ArticleItemClickListener(getActivity()), true);
        tabs.setupWithViewPager(contentViewPager);
        // setupWithViewPager recreates the tabs, so every tab needs a new custom label; only tab 0
        // is highlighted here, whatever page is current.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            CoreTextView tabView = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
            if (i == 0) {
                tabView.setTextColor(getResources().getColor(R.color.operator_color));
            }
            tabs.getTabAt(i).setCustomView(tabView);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_articles;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without configuration there are no categories to show, so the activity is closed before
        // registering or binding anything.
        if (ConfigObject.getInstance() == null) {
            getActivity().finish();
            return;
        }
        EventBus.getDefault().register(this);
        // getAdditionalCategoriesViews reads columnsCount and listStyle from this pager, so the
        // pager must already be bound.
        contentViewPager.setAdapter(getChildFragmentManager(), ConfigObject.getInstance().categories, getAdditionalCategoriesViews(), new ArticleItemClickListener(getActivity()), true);

        articlesSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only when online; otherwise the shared no-connection dialog is
                // shown.
                if (Connectivity.isConnected()) {
                    GuiUtils.hideSoftKeyboard(getActivity());
                    if (GuiUtils.isTablet()) {
                        DialogFragment profileDialogFragment = new ProfileDialogFragment();
                        Bundle bundle = new Bundle();
                        // The isSettings flag is passed to the profile dialog as an argument.
                        bundle.putBoolean("isSettings", true);
                        profileDialogFragment.setArguments(bundle);
                        // Assumes the hosting activity is a MainFragmentActivity; the dialog is
                        // shown through the current fragment's child manager.
                        profileDialogFragment.show(((MainFragmentActivity) getBaseActivity()).getCurrentFragment().getChildFragmentManager(), "DialogFragment");
                    }
                    else {
                        CategoriesFragment categoriesSourcesFragment = new CategoriesFragment();
                        // The categories screen gets its presenter before it is added to the
                        // current fragment.
                        categoriesSourcesFragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
                        FragmentWorker.addFragment(((MainFragmentActivity) getBaseActivity()).getCurrentFragment(), categoriesSourcesFragment);
                    }
                }
                else
                    GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The isOrWillBeHidden checks keep show or hide from being requested again when
                // the button is already in, or heading to, that state.
                if(position == 0){
                    if( articlesSettings.isOrWillBeHidden())
                        articlesSettings.show();
                }
                else
                if(!articlesSettings.isOrWillBeHidden())
                    articlesSettings.hide();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are linked to the pager before the listener and custom labels are attached.
        tabs.setupWithViewPager(contentViewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs may not yet carry a custom label, so the cast is done only when one exists.
                if(tab.getCustomView() != null)
                    ((CoreTextView)(tab.getCustomView())).setTextColor(getResources().getColor(R.color.operator_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView() != null)
                    ((CoreTextView)(tab.getCustomView())).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing id matches only a
            // category whose id is 0.
            int categoryId = getArguments().getInt("category_id");
            int position = -1;
            for (int i = 0; i < ConfigObject.getInstance().categories.size(); i++) {
                if (categoryId == ConfigObject.getInstance().categories.get(i).id) {
                    position = i;
                    break;
                }
            }
            // With one extra page and the id found at index 2, the pager moves to item 3; an
            // unmatched id leaves the current page as is.
            if (position >= 0)
                contentViewPager.setCurrentItem(contentViewPager.getAdapter().additionalPages.size() + position);
        }
        // Highlights the label of whichever page is current after the optional jump above.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            CoreTextView tabView = (CoreTextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
            if (i == contentViewPager.getCurrentItem()) {
                tabView.setTextColor(getResources().getColor(R.color.operator_color));
            }
            tabs.getTabAt(i).setCustomView(tabView);
        }
    }

    @Subscribe
    public void categoriesSourcesChangeEvent(CategoriesSourcesChangeEvent event) {
        // Reloads only when the first extra page exists and is an ArticlesList.
        if (contentViewPager != null
                && contentViewPager.getAdapter() != null
                && contentViewPager.getAdapter().additionalPages != null
                && contentViewPager.getAdapter().additionalPages.size() > 0
                && contentViewPager.getAdapter().additionalPages.get(0) instanceof ArticlesList) {
            ArticlesList articlesList = (ArticlesList) contentViewPager.getAdapter().additionalPages.get(0);
            articlesList.adapter.reloadUnionArticles();
        }
    }

    @Subscribe
    public void articlesFragmentShowEvent(ArticlesFragmentShowEvent event) {
        int position;
        // An id of -1 means report the current page rather than open one: page 0 reports
        // "Popular", any other page reports the tag of category currentItem - 1, which relies on
        // exactly one extra page, so item 3 maps to category index 2.
        if (event.getCategoryId() == -1) {
            if (contentViewPager.getCurrentItem() == 0)
                EventBus.getDefault().post(new ArticleCategoryOpenEvent("Popular"));
            else
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ArticleCategoryOpenEvent(ConfigObject.getInstance().categories.get(contentViewPager.getCurrentItem() - 1).tagCat));
                    }
                }, 200);
        } else {
            int categoryId = event.getCategoryId();
            position = -1;
            // Same id-to-position lookup as in onViewCreated, offset by the number of extra pages.
            for (int i = 0; i < ConfigObject.getInstance().categories.size(); i++) {
                if (categoryId == ConfigObject.getInstance().categories.get(i).id) {
                    position = i;
                    break;
                }
            }
            if (position >= 0)
                contentViewPager.setCurrentItem(contentViewPager.getAdapter().additionalPages.size() + position);
        }
    }

    private ArrayList<ConfigObject.Category> getSpinnerAdditionalCategories() {
        ArrayList<ConfigObject.Category> categories = new ArrayList<>();
        boolean hasFeaturesSubscription = ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription();
        if (hasFeaturesSubscription) {
            categories.add(new ConfigObject.Category() {
                {
                    id = -1;
                    name = getString(R.string.my_articles);
                }
            });
        } else {
            categories.add(new ConfigObject.Category() {
                {
                    id = -1;
                    name = getString(R.string.recommended);
                }
            });
        }
        return categories;
    }

    /**
     * Always returns exactly one page: the personal list when the profile has a magazine
     * subscription without a catalog subscription, otherwise the recommended list.
     */
    private ArrayList<View> getAdditionalCategoriesViews() {
        ArrayList<View> pages = new ArrayList<>();
        String popularBannerText = getResources().getString(R.string.popular_banner_text);
        String freeBannerText = getResources().getString(R.string.free_banner_text);
        String recommendBannerText = getResources().getString(R.string.recommend_banner_text);
        String myArticlesBannerText = getResources().getString(R.string.my_articles_banner_text);
        boolean isTablet = GuiUtils.isTablet();
        boolean hasFeaturesSubscription = ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription();
        if (hasFeaturesSubscription) {
            ArticlesList articlesList = new ArticlesList(getContext(), contentViewPager.columnsCount, contentViewPager.listStyle, myArticlesBannerText, isTablet, R.drawable.articles_for_you_banner, null);
            // The page is given the content manager's result to load its articles from.
            articlesList.setBuilder(MainApplication.contentManager.loadLimitedArticles());
            pages.add(articlesList);
        }
        else {
            ArticlesList articlesList = new ArticlesList(getContext(), contentViewPager.columnsCount, contentViewPager.listStyle, recommendBannerText, isTablet, R.drawable.recommend_banner, null);
            articlesList.setBuilder(ProfileObject.getInstance().catalogSubscription() ?
                    MainApplication.contentManager.loadRecommendedUnionArticles() :
                    MainApplication.contentManager.loadRecommendedUnionArticles());
            pages.add(articlesList);
        }
        return pages;
    }

    @Override
    public Toolbar getToolbar() {
        // Returns no toolbar of its own.
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // Each icon is mutated before tinting so the white filter does not change the shared
        // drawable used elsewhere.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag used to identify this fragment.
        return "ARTICLES_FRAGMENT";
    }
}
