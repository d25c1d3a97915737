/*
 * Shows one article's HTML in a WebView. The HTML either comes from the fragment arguments or is
 * fetched by id, and the fragment applies text size and day/night changes that arrive over
 * EventBus. On Android M and later, a scroll listener slides the external toolbar by an averaged
 * scroll speed, raises the bottom container of recommended articles as the reader nears the end of
 * the page, and starts the recommendation request past the halfway point. A white mask fades in
 * when a recommendation is tapped and fades out when the next page finishes, and two flags keep
 * the two fades apart. The WebView client serves images from the file cache when it can and opens
 * http(s) links in a Custom Tab. The controller must be set before the page is tapped or the
 * toolbar is scrolled to either limit, because both paths dereference it without a null check.
 */
package com.github.gallera.corelib.widgets.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.backlib.events.ArticleOpenedEvent;
import com.github.gallera.corelib.backlib.events.ChangeDayNightEvent;
import com.github.gallera.corelib.backlib.events.ChangeTextSizeEvent;
import com.github.gallera.corelib.backlib.events.OpenExternalLinkEvent;
import com.github.gallera.corelib.backlib.events.RssReaderChangeArticleEvent;
import com.github.gallera.corelib.backlib.events.ShortContentClickEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledWebView;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Instances are built through the obtain factories, which fill the arguments bundle that
 * onCreateView reads without a null check.
 */
public class ReaderRssFragment extends Fragment {
    /**
     * Page size of the single recommendation request; only page 1 is ever requested.
     */
    public static final int DEFAULT_LOAD_COUNT = 8;
    /**
     * Set from outside through setToolbar; while it is null the scroll listener leaves the toolbar
     * and the bottom container untouched.
     */
    ReaderToolbar toolbar;

    @BindView(R2.id.web_view)
    ScrolledWebView wv;

    @BindView(R2.id.mask)
    RelativeLayout whiteMask;

    private Unbinder unbinder;

    /**
     * Starts as the "article_id" argument and is replaced after each successful open, so cache
     * lookups and the recommendation request follow the article currently shown.
     */
    public int articleId;

    /**
     * Base WebView font size; the effective size is defaultFS + scale.
     */
    private int defaultFS = 16;
    /**
     * Offset kept within scaleMin..scaleMax in steps of 2, so the font size stays between 12 and
     * 28.
     */
    private int scale = 0;
    private int scaleMax = 12;
    private int scaleMin = -4;
    private boolean nightMode = false;

    public int toolbarHeight;

    public int toolbarOffset = 0;
    private int diff = -1;

    /**
     * Running average of the vertical scroll delta, used as the toolbar displacement per scroll
     * event; resetScroll zeroes it.
     */
    public float speed;

    @BindView(R2.id.main_container)
    LinearLayout mainContainer;

    @BindView(R2.id.recommended_header)
    CoreTextView recommendedHeader;

    @BindView(R2.id.recommended_list)
    HorizontalArticlesList recommendedList;
    /**
     * Receives toolbar visibility from clipToolbarOffset and toolbar toggles from page taps.
     */
    RssReaderController controller;

    /**
     * True while the mask fades to opaque before a recommended article opens.
     */
    boolean maskInAnimation;
    /**
     * True while the mask fades back out; a recommendation tap during this fade is ignored.
     */
    boolean maskOutAnimation;

    /**
     * Blocks loadRecommendedList while true. It starts true, so nothing loads before
     * onPageFinished clears it, and it is set again once loading begins, so each page triggers at
     * most one request.
     */
    boolean loadList = true;

    /**
     * Fluent setter, so it can be chained after obtain.
     */
    public ReaderRssFragment setToolbar(ReaderToolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ReaderRssFragment setController(RssReaderController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * Both incText and decText receive every ChangeTextSizeEvent, and each returns early for the
     * other direction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void incText(ChangeTextSizeEvent event) {
        if ( !event.isTextInc()) {
            return;
        }
        scale += 2;
        // Clamp to the allowed range: with scale at 12, another step computes 14 and is cut back
        // to 12, so the font stays at 28.
        scale = Math.min(Math.max(scale, scaleMin), scaleMax);
        //---save the current scale---
        SharedPreferencesAPI.saveInt("scale", scale);
        // The size is saved before it is applied, so onCreateView restores it for the next
        // article.
        wv.getSettings().setDefaultFontSize(defaultFS + scale);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void decText(ChangeTextSizeEvent event) {
        if (event.isTextInc()) {
            return;
        }
        scale -= 2;
        scale = Math.min(Math.max(scale, scaleMin), scaleMax);
        //---save the current scale---
        SharedPreferencesAPI.saveInt("scale", scale);
        // The same clamp applies at the lower end: from -4 a step gives -6, which is raised back
        // to -4, for a font of 12.
        wv.getSettings().setDefaultFontSize(defaultFS + scale);


    }

    /**
     * A javascript: URL that sets the body text and every figcaption to white; dayString does the
     * same in black.
     */
    public static final String nightString = "javascript:document.body.style.setProperty(\"color\", \"white\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"white\");    } ";
    public static final String dayString = "javascript:document.body.style.setProperty(\"color\", \"black\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"black\");    } ";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMode(ChangeDayNightEvent event) {
        nightMode = event.isNight();
        SharedPreferencesAPI.saveBoolean("mode", nightMode);
        // Loading a javascript: URL runs the script in the current document without navigating
        // away.
        wv.loadUrl(nightMode ? nightString : dayString);
        mainContainer.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : R.color.white));
        recommendedHeader.setTextColor(getResources().getColor(nightMode ? R.color.white : android.R.color.black));
        wv.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : android.R.color.white));
    }

    RelativeLayout.LayoutParams bottomLp;
    boolean pageFinished = true;

    /**
     * Builds a recommendation request for the current id, as an rss id or an article id depending
     * on the "isRss" argument, and hands it to the list.
     */
    private void loadRecommendedList() {
        if (loadList)
            return;
        // Set before the request is built, so the scroll events that keep arriving cannot start a
        // second load.
        loadList = true;
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.page(1)
                .perPage(DEFAULT_LOAD_COUNT);

        if (getArguments() != null) {
            boolean isRss = getArguments().getBoolean("isRss", false);

            if (isRss) {
                builder.rssId(Integer.toString(articleId));
            } else {
                builder.articleId(Integer.toString(articleId));
            }
        }
        builder.token(ProfileObject.getCurrentToken());
        builder.paginationKey(getArguments().getString("paginationKey"));
        builder.sort("recommendation")
                .recommend(1);

        recommendedList.setBuilder(builder);
        recommendedHeader.setVisibility(View.VISIBLE);

        // When offline the request is skipped and both the header and the list are hidden, so no
        // empty block shows.
        if (Connectivity.isConnected()) {
            recommendedList.getAdapter().reloadUnionArticles();
            recommendedHeader.setVisibility(View.VISIBLE);
        } else {
            recommendedList.setVisibility(View.GONE);
            recommendedHeader.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views, restores the saved scale and mode, and installs the scroll listener, the
     * web clients and the click handling, all before any content loads, so the first page already
     * gets night mode and the cache interception.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.article_rss_page, container, false);

        unbinder = ButterKnife.bind(this, layout);

        // Registered here and unregistered in onDestroyView, so events reach only a fragment that
        // has a live view.
        EventBus.getDefault().register(this);

        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Bundle extras = getArguments();

        // Restores the values saved by the text size and mode handlers; with no saved scale the
        // font is 16.
        scale = SharedPreferencesAPI.getInt("scale", 0);
        nightMode = SharedPreferencesAPI.getBoolean("mode");

        articleId = extras.getInt("article_id", 0);
        toolbarHeight = Sizes.getActionBarHeight();
        bottomLp = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        // The recommendation container starts 300 dp below the bottom edge and is pulled up by the
        // scroll listener.
        bottomLp.bottomMargin = -Sizes.dpToPxExt(300);
        mainContainer.setLayoutParams(bottomLp);

        //---set the data to display---
        wv.getSettings().setDefaultFontSize(defaultFS + scale);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : android.R.color.white));

        // On older versions no listener is added, so the toolbar does not move with scrolling and
        // recommendations are never loaded, because this listener is the only caller of
        // loadRecommendedList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wv.addOnScrollListener((l, ot, l0, ot0) -> {
                // Mostly horizontal scrolls are ignored, so a sideways gesture does not move the
                // toolbar.
                if (Math.abs(l0 - l) > Math.abs(ot0 - ot)) {
                    return;
                }

                if (toolbar == null)
                    return;

                // Averages the new vertical delta ot - ot0 with the previous speed: a speed of 10
                // followed by a delta of 30 gives 20, which smooths out jumps.
                speed = (speed + ot - ot0) / 2;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (toolbar.getLayoutParams());
                // Scrolling down makes the speed positive, which lowers topMargin and slides the
                // toolbar up out of view; scrolling up brings it back.
                lp.topMargin = (int) (lp.topMargin - speed);

                clipToolbarOffset(lp);

                toolbar.setLayoutParams(lp);

                int contentSize = wv.computeVerticalScrollRange();
                // Approximates the content position at the bottom of the visible area: the scroll
                // offset plus the screen height, minus the status bar.
                int location = ot + Sizes.getScreenSize().y - Sizes.getStatusBarHeight(getContext());

                // Load recommendations once the reader is halfway through the article
                if ((location >= contentSize / 2) && (!loadList)) {
                    loadRecommendedList();
                }

                // How far the container sits below the bottom, clamped to between -300 dp and 0.
                // With content 4000, location 3360 and 300 dp = 900 px, the margin is -640; it
                // reaches 0 when the reader reaches the end.
                int newMarg = Math.min(Math.max(location - contentSize, - Sizes.dpToPxExt(300)), 0);

                bottomLp.bottomMargin = newMarg;
                mainContainer.setLayoutParams(bottomLp);
            });
        }

        // A tapped recommendation first fades the mask to opaque over 300 ms and only then opens,
        // so the old page never shows while the new one loads.
        recommendedList.setOnItemClickListener(new HorizontalArticlesList.OnPaginationItemClickListener<ArticleObject>(){

            @Override
            public void onItemClick(ArticleObject item) {
                // Taps are ignored while the mask is still fading out from the previous page.
                if (! maskOutAnimation) {
                    maskInAnimation = true;
                    whiteMask.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            maskInAnimation = false;
                            openArticleById(item.getId(), false, item.isRssArticle());
                        }
                    }).start();
                }
            }

            @Override
            public void setPaginationKey(String key) {

            }
        });

        mainContainer.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : R.color.white));
        recommendedHeader.setTextColor(getResources().getColor(nightMode ? R.color.white : android.R.color.black));

        wv.setWebViewClient(new WebViewClient() {

            // The default version of this overload forwards to the String overload below, so the
            // cache handling also runs on platforms that call this one.
            public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Serve cached images from disk; otherwise fetch them in the background for later use
            public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
                Context context = ContextStorage.appContext;
                try {
                    FileCache cache = FileCache.INSTANCE;
                    // Looks first in the per-article image cache, keyed by type and articleId, and
                    // then in the shared "tmp" cache, which has no id.
                    File file = cache.getStoredFile(context, url, extras.getBoolean("isRss") ? "rss_image" : "article_image", articleId);
                    if (!file.exists()) {
                        file = cache.getStoredFile(context, url, "tmp", null);
                    }
                    if (file.exists()) {
                        InputStream pic = new FileInputStream(file);
                        // A cached file is served directly, so the WebView makes no network
                        // request for it.
                        return new WebResourceResponse("image/*", "BINARY", pic);
                    }
                    // On a miss the download runs on a separate thread to fill the "tmp" cache for
                    // later loads, while this request still goes to the network through the super
                    // call.
                    new Thread(() -> {
                        try {
                            // Only URLs whose name looks like an image and that contain the fixed
                            // host substring are downloaded.
                            if (isImageFile(url) && url.contains("content-host.example")) {
                                Downloader.downAndCompressImg(context, url, "tmp", articleId, Sizes.getScreenSize());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                } catch (FileNotFoundException e) {

                }
                // The default returns null, which lets the WebView load the resource itself.
                return super.shouldInterceptRequest(view,url);
            }

            // A new document starts with default colors, so night mode is reapplied after every
            // load. In day mode nothing runs, and the page keeps its own colors.
            public void onPageFinished(WebView view, String url) {
                if (nightMode) {
                    view.loadUrl(nightMode ? nightString : dayString);
                }
                // The next halfway scroll may now load recommendations for this page.
                loadList = false;

                if (recommendedList != null) {
                    // The recommendation list goes back to its first item for the new article.
                    recommendedList.scrollToPosition(0);
                }

                pageFinished = true;
                if (whiteMask == null)
                    return;

                if (!maskInAnimation) {
                    maskOutAnimation = true;
                    whiteMask.animate().alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            maskOutAnimation = false;
                        }
                    }).start();
                } else {
                    // A fade-in may still be running when the page finishes early; it is cancelled
                    // and its flag cleared before fading out, so the mask does not stay opaque.
                    maskOutAnimation = true;
                    whiteMask.animate().cancel();
                    maskInAnimation = false;
                    whiteMask.animate().alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            maskOutAnimation = false;
                        }
                    }).start();
                }
            }

            //---UrlLoading---
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When offline a dialog is shown, and returning false leaves the navigation to the
                // WebView.
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }
                // http and https links open in a Custom Tab; returning true stops the WebView from
                // navigating there itself. Other schemes return false and stay in the WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    CustomTabsIntent intent = new CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(getActivity().getResources().getColor(R.color.black))
                            .setShowTitle(true)
                            .setCloseButtonIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_back))
                            .build();
                    intent.launchUrl(getActivity(), Uri.parse(url));
                    EventBus.getDefault().post(new OpenExternalLinkEvent(url, false));
                    return true;
                }
                return false;
            }
        });
        // Required by the day/night scripts and by the alert that inject attaches to body clicks.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                controller.toggleToolbar();
                resetScroll();
                result.confirm();
                return true;
            }

        });

        // Empty content means the fragment was created by id, so the article is fetched; otherwise
        // the HTML passed in the arguments is shown at once.
        String content = extras.getString("content", "");
        if (content.isEmpty()) {
            openArticleById(extras.getInt("article_id"), extras.getBoolean("nb"), extras.getBoolean("isRss"));
        } else {
            if ((wv != null)) {
                // The base URL is the web URL plus the slug, so relative links and resources in
                // the HTML resolve against the article's site address; older versions load the
                // HTML without one.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                    // Posting defers the load until the view has been attached and measured.
                    wv.post(() -> {
                        if (wv != null) {
                            wv.loadDataWithBaseURL(ApiSettings.getInstance().getWebUrl() + extras.getString("slug", ""), inject(extras.getString("content"), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8", null);
                        }
                    });
                } else {
                    wv.post(() -> wv.loadData(inject(extras.getString("content"), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8"));
                }
            }
            // Sent right away here; on the fetch path it is sent only after access is granted.
            EventBus.getDefault().post(new ArticleOpenedEvent(extras.getBoolean("isRss"), extras.getInt("article_id")));
        }

        return layout;

    }


    /**
     * Judges by the name's extension only: "a.jpg" maps to image/jpeg and is accepted, while an
     * unknown extension yields null and is rejected.
     */
    public static boolean isImageFile(String path) {
        String  mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Called after a tap so that the next scroll starts its average from zero.
     */
    public void resetScroll() {
        speed = 0;
    }

    /**
     * Clamps the toolbar's top margin to between -toolbarHeight and 0 and reports visibility only
     * at the limits. With a height of 168, a margin of -200 becomes -168 and viewsShown becomes
     * false; values in between leave the flag unchanged.
     */
    private void clipToolbarOffset(RelativeLayout.LayoutParams lp) {
        if (lp.topMargin > 0) {
            lp.topMargin = 0;
            controller.viewsShown = true;
        } else if (lp.topMargin < - toolbarHeight) {
            lp.topMargin = - toolbarHeight;
            controller.viewsShown = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Destroys the WebView one second later on the main looper. The view is captured in a local
     * first, so the field is cleared only if it still points to that same view.
     */
    private void releaseWebView() {
        Handler handler = new Handler(Looper.getMainLooper());
        final ScrolledWebView view = wv;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view != null) {
                    view.setTag(null);
                    view.clearHistory();
                    view.removeAllViews();
                    view.removeAllViewsInLayout();
                    view.clearView();
                    view.destroy();
                    if (wv == view) {
                        wv = null;
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // The scroll listener is removed before the view is released, and every cookie in the
        // shared CookieManager is removed, not only this page's.
        if (wv != null) {

            wv.addOnScrollListener(null);
            releaseWebView();

            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }

        // Unbinding after releaseWebView has captured wv lets the delayed destroy still reach the
        // view.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Carries the HTML itself, so onCreateView shows it without a fetch; "nb" is left out and
     * reads as false.
     */
    public static ReaderRssFragment obtain(ArticleObject article, boolean isRss, String paginationKey) {
        Bundle b = new Bundle();

        b.putString("content", article.getContent());
        b.putInt("article_id", article.getId());
        b.putBoolean("isRss", isRss);
        b.putString("paginationKey", paginationKey);
        b.putString("slug", article.slug);

        ReaderRssFragment fragment = new ReaderRssFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Leaves out "content", which then defaults to an empty string, so onCreateView goes down the
     * fetch path.
     */
    public static ReaderRssFragment obtain(boolean nb, int articleId, boolean isRss, String paginationKey) {
        Bundle b = new Bundle();

        b.putInt("article_id", articleId);
        b.putBoolean("nb", nb);
        b.putBoolean("isRss", isRss);
        b.putString("paginationKey", paginationKey);

        ReaderRssFragment fragment = new ReaderRssFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Fetches through DownloadManager, the RSS or the article variant, and asks
     * AccessibilityManager whether the result may be shown. Only ACCESSED loads the page; SHORT
     * posts a ShortContentClickEvent; every outcome, errors included, ends with the mask cleared,
     * either by onPageFinished or by a direct reset.
     */
    public void openArticleById(int id, boolean nb, boolean isRss) {
        if (isRss) {
            DownloadManager.readRss(getContext(), new ArticleObject(id), Sizes.getScreenSize(), new DownloadManager.Callback<ArticleObject>() {
                @Override
                public void onSuccess(ArticleObject resp) {

                    AccessibilityManager.AccesibilityResult access = AccessibilityManager.getInstance().isRssAccessGranted(resp);
                    if (access == AccessibilityManager.AccesibilityResult.ACCESSED) {
                            // Posted to the main looper, because WebView calls belong on the UI
                            // thread.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (wv != null) {
                                    wv.scrollTo(0, 0);
                                }
                            });

                            // articleId changes only when access is granted, so a refused article
                            // leaves cache lookups and recommendations on the page still shown.
                            articleId = id;
                            Bundle bundle = new Bundle();
                            // The existing arguments bundle is updated rather than replaced, so
                            // loadRecommendedList and the image cache read the new "isRss" value
                            // along with the other keys.
                            if (getArguments() != null) {
                                bundle = getArguments();
                            }
                            bundle.putBoolean("isRss", true);
                            setArguments(bundle);

                            // An empty slug keeps the base URL at the plain web URL; a null would
                            // otherwise be appended as the text "null".
                            if (resp.slug == null) {
                                resp.slug = "";
                            }

                            if ((wv != null)) {
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                                    wv.post(() -> wv.loadDataWithBaseURL(ApiSettings.getInstance().getWebUrl() + resp.slug, inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8", null));
                                } else {
                                    wv.post(() -> wv.loadData(inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8"));
                                }
                            }
                            // ArticleOpenedEvent carries the updated id;
                            // RssReaderChangeArticleEvent carries the whole response.
                            EventBus.getDefault().post(new ArticleOpenedEvent(true, articleId));
                            EventBus.getDefault().post(new RssReaderChangeArticleEvent(resp));
                    } else if (access == AccessibilityManager.AccesibilityResult.SHORT) {
                            EventBus.getDefault().post(new ShortContentClickEvent(resp));
                            // onPageFinished will not run for a refused article, so the opaque
                            // mask is reset to transparent after one second.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (whiteMask == null) {
                                        return;
                                    }
                                    if (whiteMask.getAnimation() != null) {
                                        whiteMask.getAnimation().cancel();
                                    }
                                    whiteMask.setAlpha(0);
                                }
                            }, 1000);
                    } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (whiteMask == null) {
                                        return;
                                    }
                                    if (whiteMask.getAnimation() != null) {
                                        whiteMask.getAnimation().cancel();
                                    }
                                    whiteMask.setAlpha(0);
                                }
                            }, 1000);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // The mask is cleared at once on failure, so the current page does not stay
                    // hidden.
                    Log.d("rssLoad", Log.getStackTraceString(t));
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (whiteMask != null) {
                            whiteMask.animate().cancel();
                            whiteMask.setAlpha(0);
                        }
                    });
                }
            });
        } else {
            // Mirrors the RSS branch, using the article fetch and the article access check and
            // storing "isRss" as false.
            DownloadManager.readArticle(getContext(), new ArticleObject(id), Sizes.getScreenSize(), new DownloadManager.Callback<ArticleObject>() {
                @Override
                public void onSuccess(ArticleObject resp) {
                    AccessibilityManager.AccesibilityResult access = AccessibilityManager.getInstance().isArticleAccessGranted(resp);
                    if (access == AccessibilityManager.AccesibilityResult.ACCESSED) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if ((wv != null)) {
                                    wv.scrollTo(0, 0);
                                }
                            });

                            articleId = id;
                            Bundle bundle = new Bundle();
                            if (getArguments() != null) {
                                bundle = getArguments();
                            }
                            bundle.putBoolean("isRss", false);
                            setArguments(bundle);

                            if (resp.slug == null) {
                                resp.slug = "";
                            }

                            if ((wv != null)) {
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                                    // Checks wv again inside the posted task, because the view may
                                    // be released between the post and its run.
                                    wv.post(() -> {
                                        if (wv != null) {
                                            wv.loadDataWithBaseURL(ApiSettings.getInstance().getWebUrl() + resp.slug, inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8", null);
                                        }
                                    });
                                } else {
                                    wv.post(() -> {
                                        if (wv != null) {
                                            wv.loadData(inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8");
                                        }
                                    });
                                }
                            }
                            EventBus.getDefault().post(new ArticleOpenedEvent(false, articleId));
                            EventBus.getDefault().post(new RssReaderChangeArticleEvent(resp));
                    } else if (access == AccessibilityManager.AccesibilityResult.SHORT) {
                            EventBus.getDefault().post(new ShortContentClickEvent(resp));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (whiteMask == null) {
                                        return;
                                    }
                                    if (whiteMask.getAnimation() != null) {
                                        whiteMask.getAnimation().cancel();
                                    }
                                    whiteMask.setAlpha(0);
                                }
                            }, 1000);
                    } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (whiteMask == null) {
                                        return;
                                    }
                                    if (whiteMask.getAnimation() != null) {
                                        whiteMask.getAnimation().cancel();
                                    }
                                    whiteMask.setAlpha(0);
                                }
                            }, 1000);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Log.d("rssLoad", Log.getStackTraceString(t));
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (whiteMask != null) {
                            whiteMask.animate().cancel();
                            whiteMask.setAlpha(0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Null content becomes an empty page. Every "<body" tag gets top and bottom margins plus an
     * onClick alert that the chrome client turns into a toolbar toggle.
     */
    private static String inject(String content, int displayWidth) {
        if (content == null) {
            return "";
        }
        // The 270 px bottom margin when online leaves room for the recommendation block that
        // slides up over the page end; offline it is 50 px. HTML without a lowercase "<body"
        // passes through unchanged.
        content = content.replace("<body",
                "<body style=\"margin-top:50px; margin-bottom:"+(Connectivity.isConnected()? 270 : 50)+"px\" onClick=\"alert('click')\""
        );

        return injectUnselectableStyle(content, displayWidth);
    }

    /**
     * Puts a style block that disables text selection and the touch callout right after each
     * literal "<head>"; a head tag with attributes or in another case is not matched, and the page
     * stays selectable.
     */
    public static String injectUnselectableStyle(String content, int width) {
        return content.replace("<head>",
                "<head>" +
                        "<style>" +
                        "*{-webkit-touch-callout: none;" +
                        "-webkit-user-select: none;" +
                        "-khtml-user-select: none;" +
                        "-moz-user-select: none;" +
                        "-ms-user-select: none;" +
                        "user-select: none;" +
                        "} " +
                        "</style>"
        );
    }

}
