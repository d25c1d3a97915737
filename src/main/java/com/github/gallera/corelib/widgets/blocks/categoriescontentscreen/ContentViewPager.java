/*
 * Pages through content lists, with optional pre-built views first and then one page per category,
 * and keeps a toolbar spinner in step with the selected page. Callers pass a FragmentManager,
 * categories and extra views to setAdapter, which creates a ContentPagerAdapter. That adapter
 * counts and titles the pages, hands out page fragments from getItem, and builds each page's view
 * in bindItem. contentType, read from XML in init or set directly, decides whether bindItem wires
 * article lists or issue lists, and columnsCount, listStyle and hasContentPadding are passed into
 * the lists it creates. The fragmentManager field must be set before an adapter is constructed,
 * because the adapter's constructors read it.
 */
package com.github.gallera.corelib.widgets.blocks.categoriescontentscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.ArticleCategoryOpenEvent;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnAnimatedItemClickListener;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.ScrolledViewPager;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.ToolbarSpinner;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields below are shared with the inner adapter, which reads contentType, columnsCount,
 * listStyle, hasContentPadding, toolbarScrollListener and fragmentManager directly when it builds
 * pages.
 */
public class ContentViewPager extends ScrolledViewPager {

    /**
     * Values of contentType. Only ARTICLE_TYPE and ISSUE_TYPE pages get a list; for RUBRIC_TYPE,
     * bindItem sets placeholder text but adds no list or loading overlay.
     */
    public static final int ARTICLE_TYPE = 0;
    public static final int ISSUE_TYPE = 1;
    public static final int RUBRIC_TYPE = 2;

    /**
     * Empties the adapter's additionalPages, which is the same list object the caller passed to
     * setAdapter, so the caller's list is emptied too, and then clears the list returned by
     * fragmentManager.getFragments(). Either field may be null. The pager is not notified here.
     */
    public void clear() {
        if (pagerAdapter != null) {
            if (pagerAdapter.additionalPages != null)
                pagerAdapter.additionalPages.clear();
        }
        if (fragmentManager != null) {
            if (fragmentManager.getFragments() != null) {
                fragmentManager.getFragments().clear();
            }
        }
    }

    /**
     * Set only by the setAdapter overloads that take additionalPages and by refreshAdapter;
     * getAdapter and clear work through this field.
     */
    ContentPagerAdapter pagerAdapter;

    // Content list related values section
    public boolean hasContentPadding = false;
    /**
     * Defaults to articles when no XML attribute sets it.
     */
    public int contentType = ARTICLE_TYPE;
    /**
     * Column count and list style are passed to each ArticlesList or IssuesListLayout created for
     * a category page.
     */
    public int columnsCount = 1;
    public int listStyle = 0;

    /**
     * Given to every list built in bindItem; article lists skip it when it is null, while issue
     * lists receive it even when it is null.
     */
    ToolbarScrollListener toolbarScrollListener;
    /**
     * Read by the adapter constructors to clear existing fragments, so it must be non-null before
     * any ContentPagerAdapter is created.
     */
    FragmentManager fragmentManager;

    /**
     * Keeps the default field values, since no attributes are read.
     */
    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reads the ContentViewPager styleable attributes; init recycles the array after reading
        // it.
        TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.ContentViewPager);
        init(attrs);
    }

    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        this.toolbarScrollListener = toolbarScrollListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Links page selection to the toolbar spinner. Page indexes are used directly as spinner
     * indexes, so the spinner's items must line up with the pager's pages, including any
     * additional pages at the front.
     */
    public void addOnPageChangeListener(ToolbarSpinner toolbarSpinner) {
        this.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // At this point the spinner still holds the previous selection, so the overlay
                // shows the old category name before it fades out.
                toolbarSpinner.getAnimText().setText(((ConfigObject.Category) toolbarSpinner.getSpinner().getSelectedItem()).name);
                toolbarSpinner.getAnimLayout().setVisibility(VISIBLE);
                // Page 0 always reports the fixed label at once. Other pages report after 200 ms,
                // by which time the setSelection call at the end of this method has run, so the
                // delayed read sees the newly selected category's tagCat.
                if (position == 0) EventBus.getDefault().post(new ArticleCategoryOpenEvent("Popular"));
                else new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ArticleCategoryOpenEvent(((ConfigObject.Category) toolbarSpinner.getSpinner().getSelectedItem()).tagCat));
                    }
                }, 200);
                // Fades the overlay from opaque to transparent over 400 ms, so the old name
                // dissolves over the spinner, which now shows the new one.
                Animation viewAnimation = new AlphaAnimation(1f, 0f);
                viewAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                viewAnimation.setDuration(400);
                viewAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the fade ends the spinner holds the new selection, so the overlay
                        // text is refreshed and the overlay hidden until the next page change.
                        toolbarSpinner.getAnimText().setText(((ConfigObject.Category) toolbarSpinner.getSpinner().getSelectedItem()).name);
                        toolbarSpinner.getAnimLayout().setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                toolbarSpinner.getAnimLayout().startAnimation(viewAnimation);
                // Runs after the fade starts; both the delayed event and the end-of-fade text rely
                // on this call having updated the selection.
                toolbarSpinner.getSpinner().setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the content settings from XML, keeping the current field values as defaults for any
     * attribute that is not set. A null array leaves every field unchanged; the array is recycled,
     * so it must not be used afterwards.
     */
    public void init(TypedArray attrs) {
        if (attrs != null) {
            contentType = attrs.getLayoutDimension(R.styleable.ContentViewPager_contentViewPagerType, contentType);
            columnsCount = attrs.getInt(R.styleable.ContentViewPager_contentViewPagerColumnCount, columnsCount);
            listStyle = attrs.getInt(R.styleable.ContentViewPager_contentViewPagerListStyle, listStyle);
            attrs.recycle();
        }

    }

    /**
     * This overload does not store the adapter in pagerAdapter, so getAdapter and clear keep
     * working with whatever adapter was stored before, or with null. The adapter's additionalPages
     * keeps its default empty list, so every page is a category page.
     */
    public void setAdapter(FragmentManager fragmentManager, List<ConfigObject.Category> categories, OnItemClickListener onItemClickListener) {
        // Assigned before the adapter is constructed, because its constructor clears fragments
        // through this field rather than through its parameter.
        this.fragmentManager = fragmentManager;
        ContentPagerAdapter contentPagerAdapter = new
                ContentPagerAdapter(fragmentManager, getContext(), categories);
        contentPagerAdapter.setOnItemClickListener(onItemClickListener);
        super.setAdapter(contentPagerAdapter);
    }

    /**
     * Additional views come first in page order and categories follow; with two views and three
     * categories, pages 0 and 1 show the views and pages 2 to 4 show categories 0 to 2.
     */
    public void setAdapter(FragmentManager fm, List<ConfigObject.Category> categories,
                           List<View> additionalPages, OnItemClickListener onItemClickListener) {
        fragmentManager = fm;
        pagerAdapter = new ContentPagerAdapter(fm, getContext(), additionalPages, categories);
        pagerAdapter.setOnItemClickListener(onItemClickListener);
        super.setAdapter(pagerAdapter);
    }

    /**
     * isArticles only affects the titles of the additional pages: recommended_title when true,
     * all_magazines otherwise.
     */
    public void setAdapter(FragmentManager fm, List<ConfigObject.Category> categories,
                           List<View> additionalPages, OnItemClickListener onItemClickListener,
                           boolean isArticles) {
        fragmentManager = fm;
        pagerAdapter = new ContentPagerAdapter(fm, getContext(), additionalPages, categories);
        pagerAdapter.setOnItemClickListener(onItemClickListener);
        pagerAdapter.isArticles = isArticles;
        super.setAdapter(pagerAdapter);
    }

    /**
     * Same as the previous overload, and also sets the adapter's useSort flag.
     */
    public void setAdapter(FragmentManager fm, List<ConfigObject.Category> categories,
                           List<View> additionalPages, OnItemClickListener onItemClickListener,
                           boolean isArticles, boolean useSort) {
        fragmentManager = fm;
        pagerAdapter = new ContentPagerAdapter(fm, getContext(), additionalPages, categories);
        pagerAdapter.setOnItemClickListener(onItemClickListener);
        pagerAdapter.isArticles = isArticles;
        pagerAdapter.useSort = useSort;
        super.setAdapter(pagerAdapter);
    }

    /**
     * Builds a fresh adapter the same way as the five-argument setAdapter; setting it makes
     * ViewPager drop the old pages and build new ones.
     */
    public void refreshAdapter(FragmentManager fm, List<ConfigObject.Category> categories,
                               List<View> additionalPages, OnItemClickListener onItemClickListener,
                               boolean isArticles) {
        fragmentManager = fm;
        pagerAdapter = new ContentPagerAdapter(fm, getContext(), additionalPages, categories);
        pagerAdapter.setOnItemClickListener(onItemClickListener);
        pagerAdapter.isArticles = isArticles;
        super.setAdapter(pagerAdapter);
    }

    /**
     * Returns pagerAdapter, typed as ContentPagerAdapter, rather than the adapter held by
     * ViewPager.
     */
    @Override
    public ContentPagerAdapter getAdapter() {
        return pagerAdapter;
    }

    /**
     * An inner class, so it can read the pager's fields and resources directly. Pages are numbered
     * with the additional views first, then one page per category.
     */
    public class ContentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Replaces the list without notifying the pager; the count and titles change only after
         * notifyDataSetChanged.
         */
        public void setAdditionalPages(List<View> additionalPages) {
            this.additionalPages = additionalPages;
        }

        /**
         * Holds View instances that are reused rather than recreated for each binding, so bindItem
         * detaches each one from any earlier parent before adding it.
         */
        public List<View> additionalPages = new ArrayList<>();

        private Context context;
        private List<ConfigObject.Category> categories;
        LayoutInflater layoutInflater;
        /**
         * Chooses the fixed title shown for additional pages.
         */
        public boolean isArticles;
        private boolean useSort;

        public Context getContext() {
            return context;
        }

        /**
         * Leaves context, categories and the inflater null, so getContext returns null for an
         * adapter made this way, and that null context is what bindItem would use to build its
         * views.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the fragments listed by the pager's fragmentManager field, not fm, before storing
         * its arguments.
         */
        public ContentPagerAdapter(FragmentManager fm, Context c, List<ConfigObject.Category> categories) {
            super(fm);

            if (fragmentManager.getFragments() != null)
                fragmentManager.getFragments().clear();

            this.context = c;
            this.categories = categories;
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps a reference to the caller's additionalPages list, not a copy, so any later change
         * to that list is seen by both the caller and the adapter.
         */
        public ContentPagerAdapter(FragmentManager fm, Context c, List<View> additionalPages,
                                   List<ConfigObject.Category> categories) {
            super(fm);

            if (fragmentManager.getFragments() != null)
                fragmentManager.getFragments().clear();

            this.context = c;
            this.useSort = useSort;
            this.categories = categories;
            this.additionalPages = additionalPages;
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page mapping. Additional pages get a fixed string, and category
            // pages get the matching category's name.
            int additionalCount = additionalPages != null ? additionalPages.size() : 0;
            // With one additional page and three categories, position 0 gets the fixed string and
            // position 2 gets categories.get(1).name.
            if (position < additionalCount) return getResources().getString(isArticles ? R.string.recommended_title : R.string.all_magazines);
            else return categories.get(position - additionalCount).name;
        }

        /**
         * Like setAdditionalPages, this takes effect only once the pager is notified.
         */
        public void setCategories(List<ConfigObject.Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // A null list counts as zero, so two additional pages and five categories give seven
            // pages, and two null lists give none.
            int count = 0;

            if (this.additionalPages != null)
                count += this.additionalPages.size();

            if (this.categories != null)
                count += this.categories.size();

            return count;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        OnItemClickListener onItemClickListener;

        /**
         * Each page fragment is built from its position and the pager's contentType; the page
         * views themselves come from bindItem.
         */
        @Override
        public Fragment getItem(int position) {
            return ArticlesListPageFragment.obtain(position, contentType);
        }

        /**
         * Builds the view for page i in three layers: an empty-state placeholder at the bottom,
         * then the content list, then a loading overlay on top, since RelativeLayout draws later
         * children over earlier ones. The list reports its response through outerCallback, which
         * removes the overlay and reveals the placeholder when nothing came back. additionalPages
         * must be non-null here, unlike in getCount.
         */
        public View bindItem(int i) {
            RelativeLayout container = new RelativeLayout(getContext());

            final EmptyLayout emptyLayout = new EmptyLayout(getContext());
            RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyLayout.setLayoutParams(emptyLayoutParams);
            container.addView(emptyLayout);

            final RelativeLayout progressBarLayout = new RelativeLayout(getContext());
            progressBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay background depends on content type: tint_gray for articles, light_gray
            // for the other types.
            progressBarLayout.setBackgroundColor(getResources().getColor(contentType == ARTICLE_TYPE ? R.color.tint_gray : R.color.light_gray));
            final CoreProgressBar progressBar = new CoreProgressBar(getContext());
            progressBar.setIndeterminate(true);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(48), Sizes.dpToPxExt(48));
            // Centres the 48 dp spinner in the overlay.
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(progressBarParams);
            progressBarLayout.addView(progressBar);
            progressBarLayout.setVisibility(VISIBLE);

            // Placeholder text for each content type; it stays invisible at alpha 0 unless a load
            // returns nothing.
            switch (contentType) {
                case RUBRIC_TYPE:
                    emptyLayout.setText("Здесь скоро будут аудиостатьи");
                    break;
                case ISSUE_TYPE:
                    emptyLayout.setText("Здесь скоро будут журналы");
                    break;
                case ARTICLE_TYPE:
                    emptyLayout.setText("Здесь скоро будут статьи");
                    break;
            }

            emptyLayout.setAlpha(0f);
            // Shared by whichever list this page holds, so the first success for this page ends
            // its loading state.
            final ContextedResponseCallback<ArrayList> outerCallback = new ContextedResponseCallback<ArrayList>(getContext()) {
                @Override
                public void onSuccess(ArrayList response) {
                    // An empty result shows the placeholder at once. The spinner is hidden
                    // immediately, and the overlay waits 500 ms, fades out over 500 ms and is then
                    // set GONE, so it is gone about a second after the response.
                    if (response.size() == 0) emptyLayout.setAlpha(1f);
                    progressBar.setVisibility(GONE);
                    progressBarLayout.animate()
                            .alpha(0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (progressBarLayout != null) progressBarLayout.setVisibility(GONE);
                                }
                            })
                            .setDuration(500)
                            .setStartDelay(500)
                            .start();
                }
            };
            // An additional page reuses the caller's pre-built view and only wires and loads it
            // here. The view's class must match contentType, ArticlesList for articles and
            // IssuesListLayout for issues, or the cast throws.
            if (i < additionalPages.size()) {
                View additionalPageView = additionalPages.get(i);
                switch (contentType) {
                    case ARTICLE_TYPE:
                        ArticlesList articlesList = (ArticlesList) additionalPageView;
                        // Article lists choose one of three loaders from their own flags: RSS
                        // first, then union articles, then plain articles.
                        if (articlesList.isRssArticles()) articlesList.getAdapter().loadRss();
                        else if (articlesList.isUnionArticles()) articlesList.getAdapter().loadUnionArticles();
                        else articlesList.getAdapter().loadArticles();

                        if (toolbarScrollListener != null)
                            articlesList.setToolbarScrollListener(toolbarScrollListener);

                        articlesList.setOnItemClickListener(onItemClickListener);
                        articlesList.setMainArticles(true);
                        articlesList.setOuterCallback(outerCallback);
                        break;
                    case ISSUE_TYPE:
                        IssuesListLayout issuesListLayout = (IssuesListLayout) additionalPageView;
                        issuesListLayout.hasContentPadding = hasContentPadding;
                        // Issue lists need an OnAnimatedItemClickListener; any other listener type
                        // throws ClassCastException here.
                        issuesListLayout.setOnItemClickListener((OnAnimatedItemClickListener) onItemClickListener);
                        issuesListLayout.setToolbarScrollListener(toolbarScrollListener);
                        issuesListLayout.getAdapter().loadIssues();
                        issuesListLayout.setOuterCallback(outerCallback);
                        break;
                }

                // Makes the page fill the container.
                additionalPageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // A view can have only one parent, so a reused view still held by an earlier
                // container is detached first. Any exception in this block is swallowed, leaving
                // the container without the parts not yet added.
                try {
                    if (additionalPageView.getParent() != null) {
                        ((ViewGroup) additionalPageView.getParent()).removeView(additionalPageView);
                    }
                    container.addView(additionalPageView);
                    // Added last so the overlay stays above the list until the callback fades it.
                    container.addView(progressBarLayout);
                } catch (Exception ignored) {
                }
            } else {
                // A category page gets a new list for category i minus the number of additional
                // pages; for example, page 3 with two additional pages uses categories.get(1).
                switch (contentType) {
                    case ARTICLE_TYPE:
                        String sloganTextAll = categories.get(i - additionalPages.size()).headerSlogan;
                        List<ImageSet> sloganImages = categories.get(i - additionalPages.size()).headerBackground;
                        String bgCover = null;

                        // Only the first header background image is used as the cover; with none,
                        // bgCover stays null.
                        if (sloganImages != null && sloganImages.size() > 0)
                            bgCover = sloganImages.get(0).getUrl();

                        // The tablet layout is requested only when a cover image exists.
                        boolean isTablet = GuiUtils.isTablet() && bgCover != null;
                        // Requests union articles for this category's id, sorted by mix.
                        ArticlesList articlesList =
                                new ArticlesList(getContext(), columnsCount, listStyle, sloganTextAll, isTablet, 0, bgCover)
                                        .setBuilder(new UnionArticlesRequest.Builder()
                                                .sort("mix")
                                                .categoryId(Integer.toString(categories
                                                        .get(i - additionalPages.size())
                                                        .id)))
                                        .setOnItemClickListener(onItemClickListener);
                        if (toolbarScrollListener != null)
                            articlesList.setToolbarScrollListener(toolbarScrollListener);
                        articlesList.setOuterCallback(outerCallback);
                        articlesList.getAdapter().loadUnionArticles();
                        articlesList.setMainArticles(true);
                        articlesList.withoutCategories();

                        articlesList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        try {
                            if (articlesList.getParent() != null) {
                                ((ViewGroup) articlesList.getParent()).removeView(articlesList);
                            }
                            container.addView(articlesList);
                            container.addView(progressBarLayout);

                        } catch (Exception ignored) {
                        }
                        break;

                    case ISSUE_TYPE:
                        // Issue lists request this category's issues sorted by category_position,
                        // with distinct set to 1.
                        IssuesListLayout issuesListLayout = new IssuesListLayout(getContext(), columnsCount)
                                .setBuilder(new IssuesRequest.Builder()
                                        .sort("category_position")
                                        .distinct(1)
                                        .categoryId(Integer.toString(categories.get(i - additionalPages.size()).id)));
                        issuesListLayout.hasContentPadding = hasContentPadding;
                        issuesListLayout.setOnItemClickListener((OnAnimatedItemClickListener) onItemClickListener);
                        issuesListLayout.setToolbarScrollListener(toolbarScrollListener);
                        issuesListLayout.getAdapter().loadIssues();
                        issuesListLayout.setOuterCallback(outerCallback);

                        issuesListLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        try {
                            if (issuesListLayout.getParent() != null) {
                                ((ViewGroup) issuesListLayout.getParent()).removeView(issuesListLayout);
                            }
                            container.addView(issuesListLayout);
                            container.addView(progressBarLayout);

                        } catch (Exception ignored) {
                        }

                        break;
                }
            }
            return container;
        }

        /**
         * Handles both fragment pages and plain view pages. Fragments at additional-page positions
         * are kept rather than passed to FragmentStatePagerAdapter, while category fragments go
         * through super, which removes them and saves their state. A null additionalPages makes
         * every position a category position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object _view) {
            if (_view instanceof Fragment) {
                if (additionalPages == null || position >= additionalPages.size())
                    super.destroyItem(container, position, _view);
                return;
            }
            try {
                View view = (View) _view;
                // For a view page, the RecyclerView children are emptied, then the container
                // itself, so that reused additional views lose their parent and can be added again
                // in a later bindItem, and finally the page is removed from the pager. An object
                // that is not a RelativeLayout causes a cast exception, which is ignored.
                for (int i = 0; i < ((RelativeLayout) view).getChildCount(); i++) {
                    if (((RelativeLayout) _view).getChildAt(i) instanceof RecyclerView)
                        ((RecyclerView) ((RelativeLayout) view).getChildAt(i)).removeAllViews();
                }
                ((RelativeLayout) _view).removeAllViews();
                container.removeView(view);
            } catch (Exception ignored) {}
        }

        /**
         * Returning POSITION_NONE marks every existing page as changed whenever
         * notifyDataSetChanged runs, so ViewPager destroys and rebuilds all pages rather than
         * keeping the ones whose position did not change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
