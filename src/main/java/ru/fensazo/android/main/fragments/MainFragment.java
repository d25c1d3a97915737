/*
 * Builds the app's home screen: a fragment that binds a toolbar, a stories strip, promo banners
 * and several carousels of articles, issues, podcasts and lectures, then fills them from content
 * builders chosen by the user's subscription state. onViewCreated sets up the toolbar, brand logo,
 * screen analytics and EventBus registration, then runs initFragment only when a connection
 * exists; a later MainFragmentShowEvent repeats that connectivity check and load. initMainScreen
 * wires the banner click handlers, which route links, articles, issues and categories to other
 * screens, and starts each list's request. EventBus subscriptions span onViewCreated to
 * onDestroyView, so handlers that touch bound views run only while those views exist. Banner
 * impressions are reported once when the banner strip first scrolls into view and again on every
 * page change.
 */
package ru.fensazo.android.main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.LoadInterestsEvent;
import com.github.gallera.corelib.backlib.events.MainFragmentShowEvent;
import com.github.gallera.corelib.backlib.events.OrientationChangeEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;
import com.github.gallera.corelib.widgets.blocks.banners.BannersList;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.ui.list.FavoriteImage;
import com.inappstory.sdk.stories.ui.list.StoriesList;
import com.inappstory.sdk.stories.ui.video.VideoPlayer;
import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.FavoriteListActivity;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.activities.MagazinesActivity;
import ru.fensazo.android.podcasts.PodcastCyclesListLayout;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;
import ru.fensazo.android.reader.PartialReaderActivity;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * The carousels get their builders from ProfileObject state at load time:
 * setForLimitedSubscribedUser, setForSubscribedUser or setForUnsubscribedUser picks the content
 * sources, and initMainScreen then starts the loads that do not depend on subscription.
 */
public class MainFragment extends BaseFragment {

    public static final String LAST_SHOWN_TIMER = "lastShownTimer";
    public static final String RATE_DISLIKE = "rateDislike";
    public static final String RATE_IGNORED = "rateIgnored";
    public static final String RATE_LIKE = "rateLike";
    public static final String START_TIMER = "startTimer";

    //region injected views
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;//Toolbar
    @Nullable
    @BindView(R.id.bookTitle)
    CoreTextView bookTitle;

    @Nullable
    @BindView(R.id.middleBanners)
    BannersList middleBanners;
    @Nullable
    @BindView(R.id.brandLogo)
    AppCompatImageView brandLogo;
    @Nullable
    @BindView(R.id.stories_container)
    View stories_container;
    @BindView(R.id.newStories)
    StoriesList newStories;
    @BindView(R.id.articles)
    ArticlesPager articlesPager;
    @BindView(R.id.podcasts)
    PodcastsPager podcastsPager;
    @BindView(R.id.recommendedList)
    HorizontalArticlesList recommendedArticlesList;

    @Nullable
    @BindView(R.id.category_list)
    IssuesListLayout popularList;//IssuesList
    @Nullable
    @BindView(R.id.free_list)
    IssuesListLayout freeList;//IssuesList
    @Nullable
    @BindView(R.id.recommended_list)
    IssuesListLayout recommendedListLayout;//IssuesList

    @BindView(R.id.lection_cycles)
    PodcastCyclesListLayout lectionCycles;

    @BindView(R.id.lection_episodes)
    MyPodcastsList lectionEpisodes;

    @BindView(R.id.summaries_layout)
    PodcastSummaryListLayout summariesLayout;

    @Nullable
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    //endregion

    boolean loaded = false;

    /**
     * Reports a banner impression the first time any part of the banner strip becomes visible
     * inside the scroll view. It is attached lazily by the scroll view's touch listener in
     * onViewCreated, so no impression is counted from scrolling until the user has touched the
     * scroll view at least once.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener =
        new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                final Rect scrollBounds = new Rect();
                // getHitRect fills the rect with the scroll view's bounds, and getLocalVisibleRect
                // then replaces it with the visible part of middleBanners, returning true when any
                // part of the strip is on screen.
                scrollView.getHitRect(scrollBounds);
                if (middleBanners.getLocalVisibleRect(scrollBounds) && !bannersStatisticSent) {
                    // The flag is raised before the null check below, so the first moment the
                    // strip is visible uses up the single scroll-based report even when no banner
                    // is current yet.
                    bannersStatisticSent = true;
                    if (middleBanners.getCurrentBanner() == null) return;
                    // The analytics label is the current banner's URL when it has one, otherwise
                    // its numeric id as text; for example a banner with no URL and id 42 is
                    // reported as "42".
                    ApplicationAnalyticsStrategy.getAnalytics().showBanner(
                        middleBanners.getCurrentBanner().getUrl() != null ? middleBanners.getCurrentBanner().getUrl() : Integer.toString(middleBanners.getCurrentBanner().getId())
                    );
                }
            }
        };

    /**
     * Guards the scroll listener so it reports at most once per fragment instance; nothing in this
     * class resets it to false, so later scroll-ins of the strip send nothing more.
     */
    boolean bannersStatisticSent = false;

    /**
     * Receives the playlist built by podcastsPager.loadPodcasts and hands it to the pager's click
     * listener. The cast needs the listener installed in initMainScreen to be a
     * PodcastItemClickListener by the time the response arrives.
     */
    ResponseCallback<AudioPlaylist> playlistCallback = new ResponseCallback<AudioPlaylist>() {
        @Override
        public void onSuccess(AudioPlaylist info) {
            ((PodcastItemClickListener) podcastsPager.getOnItemClickListener()).playlist = info;
        }
    };

    @NonNull
    @Override
    protected @LayoutRes
    int getFragmentLayout() {
        return R.layout.fragment_main;
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return "MAIN_FRAGMENT";
    }

    /**
     * -1 means no predefined analytics screen id; the screen name is sent by hand in
     * onViewCreated, prefixed with the partner slug.
     */
    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    /**
     * Re-runs the main load when the fragment is shown again, but only if the device is online;
     * loaded records whether that load was started, and stays false when offline so the next show
     * event retries.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void mainFragmentShowEvent(MainFragmentShowEvent event) {
        if (Connectivity.isConnected()) {
            initFragment();
            loaded = true;
        } else {
            loaded = false;
        }
    }

    /**
     * Unregisters before super so no EventBus handler runs against views that are being torn down;
     * it pairs with the register call in onViewCreated, and registering twice without this would
     * make EventBus throw.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Refreshes the brand logo after a profile save. Branding value 3 gets the alternate logo with
     * 4dp padding on every side; value 2, any other value and users without a catalog subscription
     * get logo_preload with no padding, so losing the subscription restores the default logo.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void setProfileData(SaveProfileEvent event) {
        if (ProfileObject.getInstance().catalogSubscription()) {
            switch (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionBranding()) {
                case 2:
                    brandLogo.setPadding(0, 0, 0, 0);
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_preload));
                    break;
                case 3:
                    brandLogo.setPadding(Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4));
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.tele2_logo));
                    break;
                default:
                    brandLogo.setPadding(0, 0, 0, 0);
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_preload));
                    break;
            }
        } else {
            brandLogo.setPadding(0, 0, 0, 0);
            brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_preload));
        }
    }

    //region onClick methods

    @Optional
    @OnClick({R.id.upcoming_textview, R.id.free_categories_textview})
    public void lectionsMoreClick() {
        // The upcoming and free-categories headers share this handler and open the audio page with
        // arguments 1 and 0; @Optional lets ButterKnife skip either id when the current layout
        // lacks it instead of failing the bind.
        ScreensManager.openAudioPageScreen(getBaseActivity(), 1, 0);
    }

    @Optional
    @OnClick({R.id.new_releases_textview, R.id.book_info_try})
    public void booksMoreClick() {
        // Same page as lectionsMoreClick but with first argument 2; shared by the new-releases
        // header and the book try button.
        ScreensManager.openAudioPageScreen(getBaseActivity(), 2, 0);
    }

    /**
     * Casts the host to MainFragmentActivity, so this fragment must be hosted there for the
     * all-issues headers to work.
     */
    @Optional
    @OnClick({R.id.popular_list_all_issues, R.id.free_list_all_issues})
    public void issuesMoreClick() {
        ((MainFragmentActivity)getBaseActivity()).switchToMagazine();
    }

    //endregion

    @Override
    public void onStop() {
        // Pauses the podcasts pager when the fragment leaves the screen; the null check covers
        // onStop arriving when no view was bound.
        if (podcastsPager != null)
            podcastsPager.setPaused(true);
        super.onStop();
    }

    /**
     * Persists the "changeOrientationMF" flag, lets the base class react, broadcasts
     * OrientationChangeEvent to other subscribers and then rebuilds the banner strip for the new
     * layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SharedPreferencesAPI.saveBoolean("changeOrientationMF", true);
        super.onConfigurationChanged(newConfig);
        EventBus.getDefault().post(new OrientationChangeEvent());
        if (middleBanners != null)
            middleBanners.refresh();
        // Waits 150 ms so the refresh can settle, then moves the pager forward by the number of
        // promo objects; for example at item 2 with 5 promos it jumps to item 7, an index exactly
        // one full set of promos further on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                middleBanners.setCurrentItem(middleBanners.getCurrentItem() + middleBanners.promoObjects.size());
            }
        }, 150);
    }

    /**
     * Enabling the options menu here is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Maps a URL to a MIME type by its file extension; for example ".../track.mp3" gives "mp3" and
     * then "audio/mpeg". It returns null when MimeTypeMap knows no type for the extension,
     * including URLs without one.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Fetches the user's interest categories and magazines as soon as the view exists,
        // independent of connectivity checks; the result is stored globally and announced with
        // LoadInterestsEvent rather than applied to this fragment's views.
        ApiClient.getApi().getInterests(ProfileObject.getCurrentToken(), "title", null, 1, "in_favorite", null).enqueue(new ResponseCallback<ConfigObject.Interests>() {
            @Override
            public void onSuccess(ConfigObject.Interests response) {
                // move the "18+" category to the end of the list
                for (ConfigObject.Category category : response.categories) {
                    // Removing and re-adding inside the for-each works only because break follows
                    // at once; continuing the loop after changing the list would throw
                    // ConcurrentModificationException. With categories [A, 18+, B] the result is
                    // [A, B, 18+].
                    if (category.name.equals("18+")) {
                        response.categories.remove(category);
                        response.categories.add(category);
                        break;
                    }
                }
                // Categories and magazines go into the shared ConfigObject before the event is
                // posted, so subscribers to LoadInterestsEvent read the new data.
                ConfigObject.getInstance().categories = response.categories;
                ConfigObject.getInstance().magazinesObjects = response.magazines;
                EventBus.getDefault().post(new LoadInterestsEvent());
            }
        });

        // Users in a content group never see the stories strip; initMainScreen repeats this check
        // and also skips loading stories for them.
        if (ProfileObject.getInstance().hasContentGroup()) {
            stories_container.setVisibility(View.GONE);
        }
        Log.e("test", "test");
        // The screen name is the partner slug, or an empty prefix when the slug is null or empty,
        // followed by the main-screen string; when the fragment was opened with a "pushCampaing"
        // argument that campaign is sent with it.
        if (getArguments() != null && getArguments().getString("pushCampaing") != null) {
            CustomMainApplication.getAnalyticsStrategy().sendScreenWithPushCampaing(
                ((ProfileObject.getInstance().getPartnerSlug() != null && !ProfileObject.getInstance().getPartnerSlug().isEmpty()) ?
                    ProfileObject.getInstance().getPartnerSlug() : "") +
                    getResources().getString(R.string.analytic_screen_mainscreen), getArguments().getString("pushCampaing"));
        } else {
            CustomMainApplication.getAnalyticsStrategy().sendScreen(
                ((ProfileObject.getInstance().getPartnerSlug() != null && !ProfileObject.getInstance().getPartnerSlug().isEmpty()) ?
                    ProfileObject.getInstance().getPartnerSlug() : "") +
                    getResources().getString(R.string.analytic_screen_mainscreen));
        }
        // Same branding choice as setProfileData, except that branding 2 here gets 4dp padding;
        // without a catalog subscription the logo is left as the layout defines it.
        if (ProfileObject.getInstance().catalogSubscription()) {
            switch (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionBranding()) {
                case 2:
                    brandLogo.setPadding(Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4));
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_preload));
                    break;
                case 3:
                    brandLogo.setPadding(Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4), Sizes.dpToPxExt(4));
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.tele2_logo));
                    break;
                default:
                    brandLogo.setPadding(0, 0, 0, 0);
                    brandLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_preload));
                    break;
            }
        }
        articlesPager.isVisibleItem = false;
        //FORCE TO RE-REGISTER
        if (UserTokenObject.getInstance() != null && SharedPreferencesAPI.getString("registered", "").isEmpty()) {
            // Runs only when a user token object exists and no "registered" value has been stored
            // yet, forcing push registration for such users.
            GCMAPI.register(true);
        }

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // Registration happens after views are bound and is undone in onDestroyView, so subscriber
        // methods such as setProfileData can use brandLogo directly.
        EventBus.getDefault().register(this);
        // The support action bar exists only after setSupportActionBar above; home, title and up
        // display are all turned off.
        ActionBar actionbar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        // The burger icon is tinted white with SRC_ATOP, which keeps its shape and replaces its
        // colour, before it becomes the up indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_burger);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionbar.setHomeAsUpIndicator(upArrow);

        // Reports an impression for every page the banner pager settles on, in addition to the
        // one-time report from the scroll listener.
        middleBanners.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (middleBanners.getCurrentBanner() == null) return;
                ApplicationAnalyticsStrategy.getAnalytics().showBanner(
                        middleBanners.getCurrentBanner().getUrl() != null ? middleBanners.getCurrentBanner().getUrl() : Integer.toString(middleBanners.getCurrentBanner().getId())
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attaches the scroll listener lazily on touch, keeping the observer it used so it can
        // tell whether that observer is still alive.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private ViewTreeObserver observer;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // First touch: attach the shared onScrollChangedListener to the current tree
                // observer.
                if (observer == null) {
                    observer = scrollView.getViewTreeObserver();
                    observer.addOnScrollChangedListener(onScrollChangedListener);
                } else if (!observer.isAlive()) {
                    observer = scrollView.getViewTreeObserver();
                    observer.removeOnScrollChangedListener(onScrollChangedListener);
                    observer.addOnScrollChangedListener(onScrollChangedListener);
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
        // Initial load happens only when online; offline, loaded stays false and a later
        // MainFragmentShowEvent will retry.
        if (!Connectivity.isConnected()) {
            loaded = false;
        } else {
            initFragment();
            loaded = true;
        }
    }

    /**
     * Starts the main screen load; when the arguments ask for onboarding it is pushed back by 2000
     * ms, otherwise it runs at once.
     */
    private void initFragment() {
        if (getArguments() != null && getArguments().getBoolean("showOnboarding", false)) {
            // The no-argument Handler posts to the current thread's looper, which is the main
            // thread here, so initMainScreen still runs on the UI thread after the delay.
            new Handler().postDelayed(() -> {
                initMainScreen();
            }, 2000);
        } else {
            initMainScreen();
        }
    }

    /**
     * Wires the banner strip's click handlers, loads stories and banners, picks content sources by
     * subscription, then configures and starts every carousel. Builders must be set before each
     * list's load call, which is why the setFor... methods run before
     * recommendedListLayout.getAdapter().loadIssues().
     */
    public void initMainScreen() {
        // Handles banner URLs: links AppRouter understands are activated by it; otherwise audio
        // and podcast paths open in-app screens, and anything else goes to an ACTION_VIEW intent.
        OnItemClickListener<String> onUrlClick = new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String url) {
                // parseLink both tests and stores the link, and activateLink acts on what was
                // parsed, so the two calls must stay in this order.
                if (AppRouter.getInstance().parseLink(url)) {
                    AppRouter.getInstance().activateLink(getBaseActivity(), false);
                } else {
                    String type = "";
                    String slug = "";
                    final Uri uri = Uri.parse(url);
                    String linkToCheck = "";

                    // Only two scheme families are parsed. With the custom "fensazo.ru" scheme the
                    // first segment arrives as the host, so host "podcasts" with path "/abc"
                    // becomes "/podcasts/abc". For http and https the path is used as is. Any
                    // other scheme leaves linkToCheck empty and ends in the ACTION_VIEW fallback.
                    switch (uri.getScheme().toLowerCase()) {
                        case "fensazo.ru":
                            linkToCheck = "/" + uri.getHost();
                            String path = uri.getPath();
                            if (path.length() > 0) {
                                linkToCheck += path;
                            }
                            break;
                        case "http":
                        case "https":
                            linkToCheck = uri.getPath();
                            break;
                    }
                    // "podcasts" is tested before "audio", so a path containing both words is
                    // treated as podcasts. Matching is by substring: "/articles/audio-news" also
                    // counts as audio, with slug "audio-news".
                    if (linkToCheck.contains("podcasts")) {
                        String[] splittedActivation = linkToCheck.split("/");
                        type = "podcasts";
                        // Only a three-part split yields a slug: "/podcasts/abc" splits into ["",
                        // "podcasts", "abc"], giving slug "abc". "/podcasts/abc/x" has four parts,
                        // so slug stays empty and the general audio screen opens.
                        switch (splittedActivation.length) {
                            case 3:
                                slug = splittedActivation[2];
                                break;
                        }
                    }
                    else if (linkToCheck.contains("audio")) {
                        String[] splittedActivation = linkToCheck.split("/");
                        type = "audio";
                        // Audio accepts three or four parts and takes the slug from index 2 in
                        // both; "/audio/book/chapter" gives "book". String.split drops trailing
                        // empty strings, so "/audio/book/" also has three parts.
                        switch (splittedActivation.length) {
                            case 3:
                                slug = splittedActivation[2];
                                break;
                            case 4:
                                slug = splittedActivation[2];
                                break;
                        }
                    }

                    // An empty slug opens the general audio screen for both types; a podcast slug
                    // opens the podcasts screen for that slug.
                    switch (type) {
                        case "audio":
                            if (slug.isEmpty()) {
                                ScreensManager.openAudioScreen(getBaseActivity(), null);
                            } else {
                                ScreensManager.openAudioScreen(getBaseActivity(), slug);
                            }
                            break;
                        case "podcasts":
                            if (slug.isEmpty()) {
                                ScreensManager.openAudioScreen(getBaseActivity(), null);
                            } else {
                                ScreensManager.openPodcastsScreen(getBaseActivity(), null, null, slug, null, null);
                            }
                            break;
                        // Any other link is handed to the system; when no app can open it, a short
                        // "browser not found" toast is shown instead of crashing.
                        default:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            try {
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getContext(), R.string.browser_not_found, Toast.LENGTH_SHORT).show();
                            }
                    }
                }
            }
        };//Banner callback

        // Opens a banner's article. Online, the issue is fetched and access is checked: full
        // access opens the reader, a denial may open a partial reader for a short preview.
        // Offline, only an article already stored in the database can be opened.
        OnItemClickListener<Pair<Integer, Integer>> onArticleClick = new OnItemClickListener<Pair<Integer, Integer>>() {
            @Override
            public void onItemClick(final Pair<Integer, Integer> pair) {

                if (Connectivity.isConnected()) {
                    // pair.first and pair.second are the issue and article ids.
                    MainApplication.contentManager.getIssueById((int) pair.first, new ContextedResponseCallback<IssueObject>(getBaseActivity()) {
                        @Override
                        public void onSuccess(IssueObject response) {
                            // Access is decided per issue first; only denied or operator-denied
                            // results fall through to the per-article check below, and any other
                            // result does nothing.
                            AccessibilityManager.AccesibilityResult accesibilityResult = AccessibilityManager.getInstance().isIssueAccessGranted(response);
                            if (accesibilityResult.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                // The issue is saved to the database before the reader opens,
                                // which lets the offline branch below find it later.
                                DbWorker.saveIssue(response, false);
                                Intent intent = new Intent(getBaseActivity(), ReaderActivity.class);
                                intent.putExtra("issueId", (Serializable) pair.first);
                                intent.putExtra("articleId", (Serializable) pair.second);
                                startActivity(intent);
                            } else if (accesibilityResult.equals(AccessibilityManager.AccesibilityResult.DENIED)
                                    || accesibilityResult.equals(AccessibilityManager.AccesibilityResult.DENIED_OPERATOR)) {
                                // On denial the article itself is fetched; the callback's context
                                // is the same base activity passed to the issue request.
                                MainApplication.contentManager.getArticleById((int) pair.second, new ContextedResponseCallback<ArticleObject>(context) {
                                    @Override
                                    public void onSuccess(ArticleObject response) {
                                        // Hides the host's progress indicator if the activity
                                        // supports it, before deciding what to open.
                                        if (context instanceof IHideProgress)
                                            ((IHideProgress) context).hideProgress();
                                        AccessibilityManager.AccesibilityResult articleAccessibilityResult = AccessibilityManager.getInstance().isArticleAccessGranted(response);
                                        // Only a SHORT result opens the partial reader, with
                                        // magazine, title, preview content and ids; other article
                                        // results close the progress and show nothing.
                                        if (articleAccessibilityResult.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                                            Intent intent = new Intent(context, PartialReaderActivity.class);
                                            intent.putExtra("magazineTitle", response.getMagazineName());
                                            intent.putExtra("articleSlug", response.getMagazineSlugOrId());
                                            intent.putExtra("articleTitle", response.getTitle());
                                            intent.putExtra("partialContent", response.getContent());
                                            intent.putExtra("articleId", response.getId());
                                            // A missing podcast id is passed as -1 so the extra is
                                            // always present.
                                            intent.putExtra("podcastId", response.getPodcastId() == null? -1 : response.getPodcastId());
                                            intent.putExtra("isRss", false);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Offline: the reader opens only when the article is found locally; otherwise
                    // the shared no-connection dialog is shown.
                    if (DbWorker.hasArticle((int) pair.second, true, true)) {
                        Intent intent = new Intent(getBaseActivity(), ReaderActivity.class);
                        intent.putExtra("issueId", (Serializable) pair.first);
                        intent.putExtra("articleId", (Serializable) pair.second);
                        startActivity(intent);
                    } else {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    }

                }
            }
        };//Banner callback

        // A new AnimatedItemClickListener is created for every click and used once to open the
        // issue.
        OnItemClickListener<IssueObject> onIssueClick = new OnItemClickListener<IssueObject>() {
            @Override
            public void onItemClick(IssueObject issue) {
                new AnimatedItemClickListener(getBaseActivity()).onItemClick(issue);
            }
        };//Banner callback


        // Opens the magazines list filtered to the tapped category id.
        OnItemClickListener<Integer> onCategoryCoverClick = new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer categoryId) {
                Intent intent = new Intent(getActivity(), MagazinesActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
            }
        };//Category access button callback
        // Stories are configured and loaded first, then the banner request starts, before click
        // handlers are attached to the banner strip.
        initNewStories();

        middleBanners.loadBanners();

        // Content-group users get no stories and the container is hidden; for others a
        // DataException from the stories SDK is only printed.
        if (!ProfileObject.getInstance().hasContentGroup()) {
            try {
                newStories.loadStories();
            } catch (DataException e) {
                e.printStackTrace();
            }
        } else {
            stories_container.setVisibility(View.GONE);
        }
        middleBanners.setUrlClick(onUrlClick);
        middleBanners.setArticleClick(onArticleClick);
        middleBanners.setIssueClick(onIssueClick);
        middleBanners.setCategoryClick(onCategoryCoverClick);

        // Every banner tap is reported with the same URL-or-id label used for impressions; taps
        // with no current banner are not reported.
        middleBanners.setBannerClick(item -> {
            if (middleBanners.getCurrentBanner() == null) return;
            ApplicationAnalyticsStrategy.getAnalytics().clickBanner(
                    middleBanners.getCurrentBanner().getUrl() != null ? middleBanners.getCurrentBanner().getUrl() : Integer.toString(middleBanners.getCurrentBanner().getId())
            );
        });
        // Order matters: the first branch needs a magazine subscription without a catalog
        // subscription, so a user with both goes to setForSubscribedUser.
        if (ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription()) { // если есть подписка на журнал, а не на каталог
            setForLimitedSubscribedUser();
        } else if (ProfileObject.getInstance().catalogSubscription()) { // если есть подписка на каталог
            setForSubscribedUser();
        } else { //без подписок
            setForUnsubscribedUser();
        }

        // loadIssues runs after the setFor... call above has given this list its builder.
        recommendedListLayout.setOnItemClickListener(new AnimatedItemClickListener(getBaseActivity()));
        recommendedListLayout.getAdapter().loadIssues();
        popularList.setOnItemClickListener(new AnimatedItemClickListener(getBaseActivity()));
        articlesPager.setOnItemClickListener(new ArticleItemClickListener(getActivity()));
        // This listener is what playlistCallback casts when the podcasts playlist arrives.
        podcastsPager.setOnItemClickListener(new PodcastItemClickListener(getActivity()));
        // Summaries are loaded from a builder with sort key "-date"; true is passed to the first
        // load.
        summariesLayout.setBuilder(MainApplication.contentManager.loadSummariesBuilder(null, "-date"));
        // Gives the summaries layout the bookTitle view so it can set that header itself.
        summariesLayout.title = bookTitle;

        summariesLayout.getAdapter().loadPodcastSummaries(true);
        lectionCycles.setBuilder(MainApplication.contentManager.loadMainLectureCyclesBuilder());
        lectionCycles.getAdapter().loadPodcastCycles(false);
        // Turns the episodes list into a horizontal strip: flag, layout manager and horizontal
        // spacing decoration are set before any data is requested.
        lectionEpisodes.isVertical = false;
        lectionEpisodes.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        lectionEpisodes.replaceItemDecoration(new MyPodcastsList.HorizontalSpaceItemDecoration());
        // reloadBuilder comes first so the type and recommend values below go onto the fresh
        // builder used by reloadPodcasts.
        lectionEpisodes.reloadBuilder();
        lectionEpisodes.getBuilder().type(2);
        lectionEpisodes.getBuilder().recommend(1);
        // Each episode cell is fixed at 280 by 180 dp, converted to pixels.
        lectionEpisodes.setCellLayoutParams(Sizes.dpToPxExt(280), Sizes.dpToPxExt(180));


        lectionEpisodes.getAdapter().reloadPodcasts();
        // Recommended articles: first page of 8, sorted by "recommendation" with recommend set to
        // 1 and no pagination key, using the current user token.
        final UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.page(1);
        builder.perPage(8);
        builder.token(ProfileObject.getCurrentToken());
        builder.paginationKey(null);
        builder.sort("recommendation");
        builder.recommend(1);
        recommendedArticlesList.setBuilder(builder);
        recommendedArticlesList.setBackgroundColor(getResources().getColor(R.color.light_gray));
        recommendedArticlesList.setOnItemClickListener(new ArticleItemClickListener(getActivity()));
        // Loading starts only after the builder, background and click listener are in place.
        recommendedArticlesList.getAdapter().reloadUnionArticles();

    }

    /**
     * Item decoration that resizes each child and adds a 2dp gap on every side.
     */
    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            int ninetyEightPx = Sizes.dpToPxExt(98);
            int fourPx = Sizes.dpToPxExt(4);
            // The cell width is half of 98dp minus 4dp, and the height is 1.5 times that,
            // truncated; if the two conversions gave 196 and 8 pixels, width would be 94 and
            // height 141.
            int size = (ninetyEightPx - fourPx) / 2;
            lp.height = (int) (size * 1.5F);
            lp.width = size;
            outRect.right = Sizes.dpToPxExt(2);
            outRect.left = Sizes.dpToPxExt(2);
            outRect.bottom = Sizes.dpToPxExt(2);
            outRect.top = Sizes.dpToPxExt(2);
            // Changes to the layout params take effect only once they are set back on the view.
            view.setLayoutParams(lp);
        }
    }

    /**
     * Configures the stories SDK's look and its list items, then loads the stories; a
     * DataException from the SDK is printed and leaves the strip unloaded.
     */
    public void initNewStories() {
        try {
            // The custom font comes from the app's assets, using the file name held in the
            // custom_font string resource.
            Typeface m_tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.custom_font));


            // Tapping the favorites cell in the strip opens FavoriteListActivity.
            newStories.setOnFavoriteItemClick(() -> {
                startActivity(new Intent(getActivity(), FavoriteListActivity.class));
            });
            AppearanceManager am = new AppearanceManager();

            // Enables the favorite, like and share features, applies the font and a 2dp item
            // margin, and supplies the custom views for story and favorites cells.
            am.csHasFavorite(true)
                    .csHasLike(true)
                    .csHasShare(true)
                    .csCustomFont(m_tf)
                    .csListItemMargin(Sizes.dpToPxExt(2))
                    .csListItemInterface(new IStoriesListItem() {

                        @Override
                        public void setHasAudio(View itemView, boolean hasAudio) {
                        }

                        // Each story cell is inflated from item_narrative_custom_new without a
                        // parent; the SDK attaches it.
                        @Override
                        public View getView() {
                            return LayoutInflater.from(getContext()).inflate(R.layout.item_narrative_custom_new, null, false);
                        }
                        @Override
                        public void setTitle(View innerView, String title, Integer titleColor) {
                            ((AppCompatTextView) innerView.findViewById(R.id.title)).setText(title);
                            if (titleColor != null)
                                ((AppCompatTextView) innerView.findViewById(R.id.title)).setTextColor(titleColor);
                        }

                        @Override
                        public void setImage(View innerView, String image, int backgroundColor) {
                            // The image, bitmap and background are cleared first so a reused cell
                            // never keeps the previous story's picture or colour.
                            UniversalImageView im = (UniversalImageView) innerView.findViewById(R.id.image);
                            im.setImageDrawable(null);
                            im.setImageBitmap(null);
                            im.setBackgroundColor(Color.TRANSPARENT);
                            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // With no image URL, the story's background colour fills the cell
                            // instead.
                            if (image == null || image.isEmpty())
                                im.setBackgroundColor(backgroundColor);
                            else {
                                im.setImageURI(image);
                            }
                        }

                        @Override
                        public View getVideoView() {
                            return LayoutInflater.from(getContext()).inflate(R.layout.item_narrative_custom_new_video, null, false);
                        }

                        // Video cells show the preview image, or the background colour when none
                        // is given, while VideoPlayer loads the clip from the URL.
                        @Override
                        public void setVideo(View innerView, String url, String previewImage, int backgroundColor) {
                            UniversalImageView im = (UniversalImageView) innerView.findViewById(R.id.image);
                            im.setImageDrawable(null);
                            im.setImageBitmap(null);
                            im.setBackgroundColor(Color.TRANSPARENT);
                            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (previewImage == null || previewImage.isEmpty())
                                im.setBackgroundColor(backgroundColor);
                            else
                                im.setImageURI(previewImage);
                            VideoPlayer vp = innerView.findViewById(R.id.video);
                            vp.loadVideo(url);
                        }

                        // The background view is hidden once a story has been opened and shown
                        // while it is unopened.
                        @Override
                        public void setOpened(View innerView, boolean isOpened) {
                            innerView.findViewById(R.id.background).setVisibility(isOpened ? View.INVISIBLE : View.VISIBLE);

                        }
                    })
                    .csFavoriteListItemInterface(new IGetFavoriteListItem() {
                        // Builds the favorites cell from up to four favorite images; with an empty
                        // list only the title is shown.
                        @Override
                        public View getFavoriteItem(List<FavoriteImage> images, int cellSize) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_narrative_custom_fav_new, null, false);
                            ((AppCompatTextView) view.findViewById(R.id.title)).setText(getResources().getString(R.string.favorites));

                            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.container);
                            // More than four images still shows only the first four, via the
                            // default branch.
                            if (images.size() > 0) {

                                UniversalImageView imageView1 = new UniversalImageView(getActivity());
                                UniversalImageView imageView2 = new UniversalImageView(getActivity());
                                UniversalImageView imageView3 = new UniversalImageView(getActivity());
                                UniversalImageView imageView4 = new UniversalImageView(getActivity());
                                switch (images.size()) {
                                    // One image fills the whole container.
                                    case 1:
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        rl.addView(imageView1);
                                        break;
                                    // Two images: two 56dp-wide full-height columns, the second
                                    // pinned to the right edge.
                                    case 2:
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        imageView2.setLayoutParams(lp);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        break;
                                    // Three images: a full-height 56dp column on the left and two
                                    // 56 by 80 dp tiles stacked on the right.
                                    case 3:
                                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80));
                                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80));
                                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView2.setLayoutParams(lp1);
                                        imageView3.setLayoutParams(lp2);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        imageView3.setImageURI(images.get(2).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        rl.addView(imageView3);

                                        break;
                                    // Four or more: a two-by-two grid of 56 by 80 dp tiles placed
                                    // in the top-left, top-right, bottom-left and bottom-right
                                    // corners.
                                    default:
                                        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80));
                                        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80));
                                        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80));
                                        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(80)));
                                        imageView2.setLayoutParams(lp3);
                                        imageView3.setLayoutParams(lp4);
                                        imageView4.setLayoutParams(lp5);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        imageView3.setImageURI(images.get(2).getImage().getUrl());
                                        imageView4.setImageURI(images.get(3).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        rl.addView(imageView3);
                                        rl.addView(imageView4);
                                        break;

                                }
                            }
                            return view;
                        }

                        // Rebinds an existing favorites cell with the same arrangement as
                        // getFavoriteItem but slightly different sizes: 57dp columns and 71dp tile
                        // heights.
                        @Override
                        public void bindFavoriteItem(View view, List<FavoriteImage> images, int cellSize) {
                            ((AppCompatTextView) view.findViewById(R.id.title)).setText(getResources().getString(R.string.favorites));
                            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.container);
                            // Existing tiles are removed first, otherwise each rebind would stack
                            // new images over the old ones.
                            rl.removeAllViews();
                            if (images.size() > 0) {

                                UniversalImageView imageView1 = new UniversalImageView(getActivity());
                                UniversalImageView imageView2 = new UniversalImageView(getActivity());
                                UniversalImageView imageView3 = new UniversalImageView(getActivity());
                                UniversalImageView imageView4 = new UniversalImageView(getActivity());
                                switch (images.size()) {
                                    case 1:
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        rl.addView(imageView1);
                                        break;
                                    case 2:
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), RelativeLayout.LayoutParams.MATCH_PARENT);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        imageView2.setLayoutParams(lp);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        break;
                                    case 3:
                                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(71));
                                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(56), Sizes.dpToPxExt(71));
                                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView2.setLayoutParams(lp1);
                                        imageView3.setLayoutParams(lp2);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        imageView3.setImageURI(images.get(2).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        rl.addView(imageView3);

                                        break;
                                    default:
                                        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), Sizes.dpToPxExt(71));
                                        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), Sizes.dpToPxExt(71));
                                        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), Sizes.dpToPxExt(71));
                                        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                                                Sizes.dpToPxExt(57), Sizes.dpToPxExt(71)));
                                        imageView2.setLayoutParams(lp3);
                                        imageView3.setLayoutParams(lp4);
                                        imageView4.setLayoutParams(lp5);
                                        imageView1.setImageURI(images.get(0).getImage().getUrl());
                                        imageView2.setImageURI(images.get(1).getImage().getUrl());
                                        imageView3.setImageURI(images.get(2).getImage().getUrl());
                                        imageView4.setImageURI(images.get(3).getImage().getUrl());
                                        rl.addView(imageView1);
                                        rl.addView(imageView2);
                                        rl.addView(imageView3);
                                        rl.addView(imageView4);
                                        break;

                                }
                            }
                        }
                    });
            // The appearance manager must be set before loadStories so the first list is drawn
            // with the custom cells.
            newStories.setAppearanceManager(am);

            newStories.loadStories();
        } catch (DataException e) {
            // Only printed; the rest of initMainScreen continues without the stories.
            e.printStackTrace();
        }
    }

    /**
     * Magazine-only subscribers: the article pager uses the "my articles" title with recommended
     * articles loaded by loadArticles, and issues come from the recommended-issues builder with
     * arguments true and null.
     */
    private void setForLimitedSubscribedUser() {
        popularList.setBuilder(MainApplication.contentManager.loadPopularIssues());
        articlesPager.setArticlesTitle(getString(R.string.my_articles));
        articlesPager.setBuilder(MainApplication.contentManager.loadRecommendedArticles(true));
        articlesPager.loadArticles();
        podcastsPager.setPodcastsTitle(getString(R.string.editor_choice_title));
        podcastsPager.setBuilder(MainApplication.contentManager.loadRecommendedAudioEpisodes());
        podcastsPager.loadPodcasts(playlistCallback);
        recommendedListLayout.setIssuesTitle(null);
        recommendedListLayout.setBuilder(MainApplication.contentManager.loadRecommendedIssues(true, null));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * No subscription: articles come from the union-articles builder, so loadUnionArticles must be
     * used to match it instead of loadArticles.
     */
    private void setForUnsubscribedUser() {
        popularList.setBuilder(MainApplication.contentManager.loadPopularIssues());
        articlesPager.setArticlesTitle(getString(R.string.editor_choice_title));
        articlesPager.setBuilder(MainApplication.contentManager.loadRecommendedUnionArticles());
        articlesPager.loadUnionArticles();
        podcastsPager.setPodcastsTitle(getString(R.string.editor_choice_title));
        podcastsPager.setBuilder(MainApplication.contentManager.loadRecommendedAudioEpisodes());
        podcastsPager.loadPodcasts(playlistCallback);
        recommendedListLayout.setIssuesTitle(null);
        recommendedListLayout.setBuilder(MainApplication.contentManager.loadRecommendedIssues());
    }


    /**
     * Catalog subscribers: editor's-choice articles loaded with loadArticles; popular issues,
     * podcasts and recommended issues use the same sources as for unsubscribed users.
     */
    private void setForSubscribedUser() {
        popularList.setBuilder(MainApplication.contentManager.loadPopularIssues());
        articlesPager.setArticlesTitle(getString(R.string.editor_choice_title));
        articlesPager.setBuilder(MainApplication.contentManager.loadEditorChoiceArticles());
        articlesPager.loadArticles();
        podcastsPager.setPodcastsTitle(getString(R.string.editor_choice_title));
        podcastsPager.setBuilder(MainApplication.contentManager.loadRecommendedAudioEpisodes());
        podcastsPager.loadPodcasts(playlistCallback);
        recommendedListLayout.setIssuesTitle(null);
        recommendedListLayout.setBuilder(MainApplication.contentManager.loadRecommendedIssues());
    }

    /**
     * Returning false leaves every menu selection unhandled here, so the activity or other
     * fragments can act on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Inflates menu_main and tints every item icon white.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        final int m = menu.size();
        for (int i = 0; i < m; i++) {
            final Drawable menuIcon = menu.getItem(i).getIcon();
            if (menuIcon != null) {
                // mutate gives this icon its own drawable state, so the white filter does not
                // spread to other users of the same drawable resource.
                menuIcon.mutate();
                menuIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
