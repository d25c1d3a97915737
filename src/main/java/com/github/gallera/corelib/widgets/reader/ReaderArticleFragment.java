/*
 * Shows one article in a WebView. The HTML comes from the arguments or from DownloadManager, and
 * before display its images are pointed at cached files and margins, a click alert and an
 * unselectable style are injected. EventBus events change text size and day or night mode, or
 * close the host when the article is removed; scale and mode are saved in SharedPreferences.
 * Scrolling slides the shared toolbar, raises a bottom panel near the end, and loads recommended
 * articles past the halfway mark. onDestroyView destroys the WebView and unregisters from the bus.
 */
package com.github.gallera.corelib.widgets.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.backlib.events.ChangeDayNightEvent;
import com.github.gallera.corelib.backlib.events.ChangeTextSizeEvent;
import com.github.gallera.corelib.backlib.events.OpenExternalLinkEvent;
import com.github.gallera.corelib.backlib.events.OpenRssReaderEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.HtmlParser;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledWebView;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderArticleFragment extends Fragment {

    /**
     * Run through loadUrl as a javascript: URL, it turns the body text and every figcaption white.
     * It restyles only the page already loaded.
     */
    public final static String nightString = "javascript:document.body.style.setProperty(\"color\", \"white\"); var figs = document.getElementsByTagName(\"figcaption\"); " +
            "    for(i = 0; i < figs.length; i++)" +
            "    { " +
            "   figs[i].style.setProperty(\"color\", \"white\");" +
            "    }" +
            " ";
    /**
     * Day counterpart of nightString, setting the same elements back to black.
     */
    public final static String dayString = "javascript:document.body.style.setProperty(\"color\", \"black\"); var figs = document.getElementsByTagName(\"figcaption\"); " +
            "    for(i = 0; i < figs.length; i++)" +
            "    { " +
            "   figs[i].style.setProperty(\"color\", \"black\");" +
            "    }" +
            " ";
    @BindView(R.id.webView)
    ScrolledWebView wv;
    /**
     * Read from the "article_id" argument in onCreateView. It is used to match RemoveArticleEvent
     * and to find this article's cached images.
     */
    public int articleId;
    @BindView(R.id.bottomView)
    View bottomView;

    /**
     * Shared toolbar whose top margin the scroll listener slides. When it is null, scrolling does
     * not move anything.
     */
    ReaderToolbar toolbar;
    /**
     * Receives toolbar toggles, background hiding and viewsShown updates. None of these paths
     * null-check it, so it must be set before the page loads or the user taps.
     */
    ReaderController controller;
    /**
     * Kept so the scroll listener can change the bottom panel's margin without reading the params
     * again.
     */
    RelativeLayout.LayoutParams bottomLp;

    boolean maskInAnimation;
    boolean maskOutAnimation;

    private Unbinder unbinder;

    @BindView(R.id.recommendedList)
    HorizontalArticlesList recommendedList;
    @BindView(R.id.recommended_header)
    CoreTextView recommendedHeader;

    /**
     * The WebView font size is defaultFS + scale. Scale moves in steps of 2 and is clamped to [-4,
     * 12], so the font ranges from 12 to 28.
     */
    private int defaultFS = 16;
    private int scale = 0;
    private int scaleMax = 12;
    private int scaleMin = -4;
    private boolean nightMode = false;
    public int toolbarOffset = 0;
    private int diff = -1;
    public int toolbarHeight;
    /**
     * Smoothed scroll delta. Each vertical scroll event adds its delta and then halves the sum,
     * giving a decaying running average; resetScroll sets it to zero.
     */
    public float speed;

    boolean pageFinished = true;
    /**
     * Guards loadRecommendedList. It starts true, so nothing loads before the page finishes.
     * onPageFinished clears it, and the first load sets it again, so the list is requested once
     * per page load.
     */
    boolean loadList = true;

    /**
     * Fluent setter that returns this, so it can be chained after obtain().
     */
    public ReaderArticleFragment setToolbar(ReaderToolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ReaderArticleFragment setController(ReaderController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * Both incText and decText receive every ChangeTextSizeEvent, and each ignores the direction
     * it does not handle. Example: scale 12 plus 2 is clamped back to 12, so the font stays at 28.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void incText(final ChangeTextSizeEvent textIncEvent) {
        if (!textIncEvent.isTextInc())  return;
        scale += 2;
        scale = Math.min(Math.max(scale, scaleMin), scaleMax);
        // Saved so the next fragment starts at the same scale in onCreateView.
        SharedPreferencesAPI.saveInt("scale", scale);
        wv.getSettings().setDefaultFontSize(defaultFS + scale);
    }

    /**
     * Example: scale -4 minus 2 gives -6, which is clamped to -4, so the font stays at 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void decText(final ChangeTextSizeEvent textDecEvent) {
        if (textDecEvent.isTextInc())  return;
        scale -= 2;

        scale = Math.min(Math.max(scale, scaleMin), scaleMax);

        SharedPreferencesAPI.saveInt("scale", scale);
        wv.getSettings().setDefaultFontSize(defaultFS + scale);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOnRemove(final RemoveArticleEvent removeResourceEvent) {
        // Only the fragment showing the removed article reacts, and it closes its host only when
        // its context is an Activity.
        if (removeResourceEvent.getObjectId() != articleId) return;
        if (this.getContext() instanceof Activity)
            ((Activity) this.getContext()).finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMode(ChangeDayNightEvent changeModeEvent) {

        // The assignment inside the call updates the field and saves the same value under "mode".
        SharedPreferencesAPI.saveBoolean("mode", nightMode = changeModeEvent.isNight());

        // Recolours the current page. onPageFinished reapplies the night colours after later
        // loads.
        wv.loadUrl(nightMode ? nightString : dayString);

        wv.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : android.R.color.white));
    }

    /**
     * Requests the first 8 recommendation-sorted articles for this article with the current token.
     * When offline, it hides the list and header instead.
     */
    private void loadRecommendedList() {
        if (loadList) return;
        loadList = true;

        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();

        builder.page(1);
        builder.perPage(8);
        if (getArguments() != null)
            builder.articleId(Integer.toString(articleId));
        builder.token(ProfileObject.getCurrentToken());
        builder.sort("recommendation");
        builder.recommend(1);

        recommendedList.setBuilder(builder);
        recommendedHeader.setVisibility(View.VISIBLE);
        if (Connectivity.isConnected()) {
            recommendedList.getAdapter().reloadUnionArticles();
            recommendedHeader.setVisibility(View.VISIBLE);
        } else {
            recommendedList.setVisibility(View.GONE);
            recommendedHeader.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Arguments are required here; both obtain() factories set "article_id".
        articleId = getArguments().getInt("article_id");
        // Registered here and unregistered in onDestroyView, so events only reach a fragment whose
        // view is live.
        EventBus.getDefault().register(this);
        wv.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        Bundle bundle = getArguments();

        // Restores the saved scale and mode before they are applied below.
        scale = SharedPreferencesAPI.getInt("scale", 0);
        nightMode = SharedPreferencesAPI.getBoolean("mode");

        toolbarHeight = Sizes.getActionBarHeight();

        // Starts the bottom panel 300dp below the bottom edge. The scroll listener pulls it up as
        // the end of the page nears.
        bottomLp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        bottomLp.bottomMargin = -Sizes.dpToPxExt(300);
        bottomView.setLayoutParams(bottomLp);

        // 32 MB application cache in the app's private data folder.
        wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 32);
        wv.getSettings().setAppCachePath("/data/data/" + getContext().getPackageName() + "/webCache");
        wv.getSettings().setAppCacheEnabled(true);

        ConnectivityManager connectivityManager=(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=null;
        if (connectivityManager!=null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // With an active connection, the WebView follows normal cache rules. Offline, it prefers
        // cached copies and uses the network only when no copy exists.
        if (networkInfo!=null && networkInfo.isConnected()) {
            wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        else {
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        wv.getSettings().setDefaultFontSize(defaultFS + scale);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");

        wv.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : android.R.color.white));


        // Each vertical scroll moves the toolbar, may start the recommended list and places the
        // bottom panel.
        wv.addOnScrollListener((l, t, oldl, oldt) -> {

            // Mostly horizontal scrolls are ignored. For example, dx 30 with dy 10 returns early.
            if (Math.abs(oldl - l) > Math.abs(oldt - t))
                return;

            if (toolbar == null) return;

            // Example: speed 0 and a 40px scroll give (0+40)/2 = 20, so the toolbar moves up 20px.
            // The next 40px step gives (20+40)/2 = 30.
            speed += t - oldt;
            speed /= 2f;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lp.topMargin -= speed;
            clipToolbarOffset(lp);

            toolbar.setLayoutParams(lp);

            // Total content height in pixels.
            int lastLine = wv.computeVerticalScrollRange();

            // Bottom edge of the visible area in content coordinates: scroll top plus screen
            // height minus the status bar.
            int currLine = t + Sizes.getScreenSize().y - Sizes.getStatusBarHeight(getContext());
            // Once the visible bottom passes half the content, the recommended list loads, only
            // once thanks to loadList.
            if (currLine >= lastLine / 2 && !loadList)
                loadRecommendedList();

            // How far the visible bottom is short of the content end, clamped to [-300dp, 0].
            // Example: 100px short gives a bottom margin of -100, so the panel rises as the end
            // nears and is fully shown at the end.
            int offset = currLine - lastLine;
            offset = Math.max(offset, -Sizes.dpToPxExt(300));
            offset = Math.min(offset, 0);
            bottomLp.bottomMargin = offset;
            bottomView.setLayoutParams(bottomLp);
        });

        // Recommended clicks go to the controller's listener. Item clicks also post
        // OpenRssReaderEvent.
        recommendedList.setOnItemClickListener(new HorizontalArticlesList.OnPaginationItemClickListener() {
            @Override
            public void setPaginationKey(String key) {
                controller.getRecommendedClickListener().setPaginationKey(key);
            }

            @Override
            public void onItemClick(Object item) {
                controller.getRecommendedClickListener().onItemClick(item);
                EventBus.getDefault().post(new OpenRssReaderEvent());
            }
        });
        bottomView.setBackgroundColor(getResources().getColor(nightMode ? android.R.color.black : R.color.white));
        recommendedHeader.setTextColor(getResources().getColor(nightMode ? R.color.white : android.R.color.black));

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            // Serves cached images; otherwise downloads them into the temp cache in the background.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Stays null, letting the WebView load the URL itself, when no cached file exists
                // or opening it fails.
                WebResourceResponse resourceResponse = null;
                Context appCtx = ContextStorage.appContext;
                try {
                    // Looks in the per-article image store first, then in the shared temp store.
                    File f = FileCache.INSTANCE.getStoredFile(appCtx, url, "article_image", articleId);
                    if (!f.exists())
                        f = FileCache.INSTANCE.getStoredFile(appCtx, url, "tmp", null);
                    if (f.exists()) {
                        // Serves the file as an image response; the WebView reads the opened
                        // stream.
                        WeakReference<WebResourceResponse> weakResponse = new WeakReference<>(new WebResourceResponse("image/*", "BINARY", new WeakReference<InputStream>(new FileInputStream(f)).get()));
                        resourceResponse = weakResponse.get();
                        return resourceResponse;
                    } else {
                        // Cache miss: the WebView fetches this request itself while a background
                        // thread downloads and compresses the image into the temp store for later
                        // loads.
                        new Thread(() -> {
                            try {
                                Downloader.downAndCompressImg(appCtx, url, "tmp", articleId, Sizes.getScreenSize());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }

                } catch (FileNotFoundException e) {
                }

                return resourceResponse;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // In night mode, the colour script is rerun after every finished load and the
                // controller hides its background.
                if (nightMode) {
                    view.loadUrl(nightMode ? nightString : dayString);
                    controller.hideBackground();
                }
                // Re-arms the recommended list so that scrolling past half the page can load it.
                loadList = false;
                if (recommendedList != null) recommendedList.scrollToPosition(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http and https links open in a Custom Tab with a share item, title and back
                // icon, and OpenExternalLinkEvent is posted. Returning true stops the WebView from
                // navigating; other schemes stay in the WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.addDefaultShareMenuItem()
                            .setToolbarColor(getActivity().getResources().getColor(R.color.black))
                            .setShowTitle(true)
                            .setCloseButtonIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_back))
                            .build();

                    customTabsIntent.launchUrl(getActivity(), Uri.parse(url));

                    EventBus.getDefault().post(new OpenExternalLinkEvent(url, false));
                    return true;
                } else
                    return false;
            }
        });

        // JavaScript is needed for the colour scripts and the injected body click alert.
        wv.getSettings().setJavaScriptEnabled(true);

        // The injected body onClick calls alert('click'). This handler turns it into a toolbar
        // toggle, resets the scroll speed and confirms the alert instead of showing a dialog.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                controller.toggleToolbar();
                resetScroll();
                result.confirm();
                return true;
            }
        });


        // Missing or empty content means obtain(boolean, int) built the fragment, so the article
        // is fetched by id. Otherwise the HTML passed in is shown.
        if (bundle.getString("content", "").isEmpty()) {
            openArticleById(bundle.getInt("article_id"), bundle.getBoolean("nb"));
        } else {

            // The load is posted to the view's queue, and wv is checked again because the view may
            // be destroyed before the post runs.
            if (wv != null)
                wv.post(() -> {
                    // From KitKat on, loadDataWithBaseURL is used; older versions fall back to
                    // loadData.
                    if (wv != null) if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                        wv.loadDataWithBaseURL("", inject(bundle.getString("content"), Sizes.getScreenSize().x, bundle.getInt("article_id")), "text/html; charset=utf-8", "UTF-8", null);
                    else
                        wv.loadData(inject(bundle.getString("content"), Sizes.getScreenSize().x, bundle.getInt("article_id")), "text/html; charset=utf-8", "UTF-8");
                });

        }
        return view;
    }

    /**
     * Zeroes the smoothed speed so earlier scrolling no longer drives the toolbar.
     */
    public void resetScroll() {
        speed = 0;
    }


    /**
     * Keeps the toolbar margin between -toolbarHeight (fully hidden) and 0 (fully shown), and sets
     * controller.viewsShown when either edge is hit. Example: with a 56px toolbar, a margin of -70
     * becomes -56 and viewsShown becomes false.
     */
    private void clipToolbarOffset(RelativeLayout.LayoutParams lp) {
        if (lp.topMargin > 0) {
            lp.topMargin = 0;
            controller.viewsShown = true;
        } else if (lp.topMargin < -toolbarHeight) {
            lp.topMargin = -toolbarHeight;
            controller.viewsShown = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Detaches and destroys the WebView, then nulls wv so that posted loaders and null checks skip
     * it.
     */
    private void releaseWebView() {
        wv.setTag(null);
        wv.clearHistory();
        wv.removeAllViews();
        wv.removeAllViewsInLayout();
        wv.clearView();
        wv.destroy();
        wv = null;
    }

    @Override
    public void onDestroyView() {
        if (wv != null){
            releaseWebView();
            // CookieManager is process-wide, so this clears every WebView cookie in the app, not
            // only this article's.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
        // Unbinding nulls the bound views. It runs after releaseWebView, which still needs wv.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        System.gc();
        super.onDestroyView();
    }


    public class WebAppInterface {
        @JavascriptInterface
        public void resize(final float height) {
            float div = getResources().getDisplayMetrics().density;
        }

    }

    /**
     * Passes the article HTML so the fragment can show it without a download.
     */
    public static ReaderArticleFragment obtain(ArticleObject article) {
        Bundle args = new Bundle();
        args.putString("content", article.getContent());
        args.putInt("article_id", article.getId());
        ReaderArticleFragment awf = new ReaderArticleFragment();
        awf.setArguments(args);
        return awf;
    }

    /**
     * With no content in the arguments, onCreateView fetches the article through openArticleById.
     * The flag is stored under "nb".
     */
    public static ReaderArticleFragment obtain(boolean bool, int articleId) {
        Bundle args = new Bundle();
        args.putInt("article_id", articleId);
        args.putBoolean("nb", bool);
        ReaderArticleFragment awf = new ReaderArticleFragment();
        awf.setArguments(args);
        return awf;
    }

    /**
     * Downloads only when DbWorker has no full copy of this article.
     */
    void openArticleById(final int articleId, boolean nb) {
        // The result arrives in the callback and is posted to the WebView. It is skipped if the
        // view is gone or the article has no content.
        DownloadManager.readArticle(this.getContext(), new ArticleObject(articleId), Sizes.getScreenSize(), new DownloadManager.Callback<ArticleObject>() {

            @Override
            public void onSuccess(final ArticleObject resp) {
                if (wv != null) {
                    wv.post(() -> {
                        if (wv != null)
                            if (resp != null)
                                if (resp.getContent() != null) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                        wv.loadDataWithBaseURL("", inject(resp.getContent(), Sizes.getScreenSize().x, articleId), "text/html; charset=utf-8", "UTF-8", null);
                                    } else
                                        wv.loadData(inject(resp.getContent(), Sizes.getScreenSize().x, articleId), "text/html; charset=utf-8", "UTF-8");
                                }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are only logged, so the page stays blank.
                Log.d("Oops!", "error openArticleById " + articleId);
            }
        });

    }

    /**
     * Adds to the body tag a 50px top margin, a bottom margin of 270px online or 50px offline, and
     * a click alert, then applies injectUnselectableStyle. Only the literal "<body" is matched, so
     * HTML without it gets no margins or click handler.
     */
    private static String inject(String content, int width, int articleId) {
        return injectUnselectableStyle(content.replace("<body", "<body style=\"margin-top:50px; margin-bottom:"
                        + (Connectivity.isConnected() ? 270 : 50)
                        + "px\"" + " onClick=\"alert('click')\"")
                ,
                width, articleId);
    }

    /**
     * Rewrites each src URL that has a cached file, article store first and then temp, to that
     * file's absolute path. It then adds a style that disables text selection and the touch
     * callout after each literal "<head>"; pages without one get no style.
     */
    public static String injectUnselectableStyle(String raw, int WIDTH, int articleId) {

        Set<String> srcList = HtmlParser.getSrcUrls(raw);

        for (String url : srcList) {
            File f = FileCache.INSTANCE.getStoredFile(ContextStorage.appContext, url, "article_image", articleId);
            if (!f.exists())
                f = FileCache.INSTANCE.getStoredFile(ContextStorage.appContext, url, "tmp", null);
            if (f.exists())
                raw = raw.replace(url, f.getAbsolutePath());
        }

        return raw
                .replace("<head>", "<head><style>*{-webkit-touch-callout: none;" +
                        "-webkit-user-select: none;" +
                        "-khtml-user-select: none;" +
                        "-moz-user-select: none;" +
                        "-ms-user-select: none;" +
                        "user-select: none;" +
                        "}" +
                        " </style>" );
    }

}
