/*
 * A RecyclerView that shows one article in a web view as its first row and a paged list of article
 * cards in the rows after it. Binding row 0 fetches the article whose id is in articleId, adds
 * styling to its HTML and loads it into the web view. When that page finishes loading, the first
 * list page is requested through ContentManager, using the loader that matches the builder set by
 * setBuilder. Later pages load as the user scrolls near the end of the list. The view and its
 * inner adapter share the articles list, the builder, spanCount and listStyle, so setBuilder and
 * articleId must be set before row 0 is bound.
 */
package com.github.gallera.corelib.widgets.blocks.articleslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.backlib.events.ArticleOpenedEvent;
import com.github.gallera.corelib.backlib.events.ShortContentClickEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.RssRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.ScrolledWebView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.contentviews.articles.CoreIssueArticleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebViewArticlesList extends RecyclerView {

    /**
     * Gets each loaded page's response before it is merged into the list. The two-argument success
     * path also reaches it, because that path hands off to the one-argument one.
     */
    public ResponseCallback outerCallback;
    /**
     * Weak reference to the list the adapter currently shows. The adapter constructor and
     * setArticles replace it, but reloadCallback's swap to a new list leaves it on the old list.
     */
    public WeakReference<List<Object>>  ref;
    /**
     * A value above 1 selects a grid whose first row, the web view, spans every column. Any other
     * value selects a vertical linear list.
     */
    int spanCount = 1;
    boolean artHasBanner = false;
    int artBannerDrawable = 0;
    String artBannerDrawableUri = null;
    /**
     * Only the value 1 turns on the spacing in SpaceItemDecoration.
     */
    int listStyle = 0;
    RecyclerView.LayoutManager layoutManager;
    String artBannerText;
    boolean myShelfArticles = false;
    /**
     * Request builder whose runtime type picks the loader: RSS, union or issue articles. Each
     * successful page adds one to its page counter.
     */
    private BaseListRequest.Builder builder;
    private boolean withoutCategories = false;
    /**
     * Shared with the adapter. Adapter position p shows element p - 1, because position 0 is the
     * web view.
     */
    private List<Object> articles = new ArrayList();

    public void setMyShelfArticles(boolean myShelfArticles) {
        this.myShelfArticles = myShelfArticles;
    }

    @Override
    public void removeAllViews() {
        // For each bound row, recycles the bitmap behind its universalImageId image. A drawable
        // that is not a BitmapDrawable throws a ClassCastException, which is caught, so such rows
        // are skipped.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder != null) {
                final AppCompatImageView imageView = holder.itemView.findViewById(R.id.universalImageId);
                if (imageView != null) {
                    try {
                        final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                            Log.d("Memory","imageCleared");
                        }
                    } catch (Exception e) {

                    }
                    try {
                        imageView.invalidate();

                    } catch (Exception e) {

                    }
                }
            }
        }
        // The list is emptied and the adapter notified before the views are removed, so the
        // adapter reports only the web row (count 1) and does not rebind cards whose bitmaps were
        // just recycled.
        clear();
        getAdapter().notifyDataSetChanged();

        super.removeAllViews();
        System.gc();
        removeAllViewsInLayout();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, in
     * declaration order. So articles already exists here and is the same list the adapter keeps,
     * and init() finds this adapter ready to attach.
     */
    ArticlesAdapter adapter = new ArticlesAdapter(articles);

    private boolean loadedAll = false;
    OnItemClickListener onItemClickListener;

    /**
     * Stays at -1 until a caller sets it. It is used as the article to open and as the cache key
     * for that article's images, so it must be set before row 0 binds.
     */
    public int articleId = -1;

    public BaseListRequest.Builder getBuilder() {
        return builder;
    }

    /**
     * These checks go by the builder's runtime type. With no builder set, all three return false.
     */
    public boolean isRssArticles() {
        return builder instanceof RssRequest.Builder;
    }

    public boolean isIssueArticles() {
        return builder instanceof ArticlesRequest.Builder;
    }

    public boolean isUnionArticles() {
        return builder instanceof UnionArticlesRequest.Builder;
    }

    /**
     * Returns this so calls can be chained. The builder must be in place before the article page
     * finishes loading, because that event sends the first list request.
     */
    public WebViewArticlesList setBuilder(BaseListRequest.Builder builder) {
        this.builder = builder;
        return this;
    }

    public WebViewArticlesList(Context context) {
        super(context);
        spanCount = 1;
        init(null);
    }

    /**
     * Inflation path: values from the ArticlesList styleable override these defaults inside
     * init(), and init() then recycles the TypedArray.
     */
    public WebViewArticlesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesList);
        spanCount = 1;
        init(a);
    }

    public WebViewArticlesList withoutCategories() {
        withoutCategories = true;
        return this;
    }

    public WebViewArticlesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesList);
        spanCount = 1;
        init(a);
    }

    /**
     * Programmatic path: init(null) skips attribute parsing, so the given span count and style
     * remain in effect.
     */
    public WebViewArticlesList(Context context, int spanCount, int listStyle) {
        super(context);
        this.spanCount = spanCount;
        this.listStyle = listStyle;
        init(null);
    }

    /**
     * Same as the constructor above, plus the banner settings. init(null) leaves all of these
     * values as given.
     */
    public WebViewArticlesList(Context context, int spanCount, int listStyle, String artBannerText, boolean artHasBanner, int artBannerDrawable, String artBannerDrawableUri) {
        super(context);
        this.spanCount = spanCount;
        this.listStyle = listStyle;
        this.artBannerText = artBannerText;
        this.artBannerDrawableUri = artBannerDrawableUri;
        this.artBannerDrawable = artBannerDrawable;
        this.artHasBanner = artHasBanner;
        init(null);
    }

    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        addCustomScrollListener(toolbarScrollListener);
    }


    public void addCustomScrollListener(OnScrollListener onScrollListener) {
        addOnScrollListener(onScrollListener);
    }

    /**
     * Sets up the view in this order: a private recycled view pool, layout params, styled
     * attributes, background, layout manager, adapter, spacing and scroll listeners. The layout
     * manager depends on spanCount, so attributes are read before it is built.
     */
    private void init(TypedArray a) {
        setRecycledViewPool(new RecycledViewPool());
        getRecycledViewPool().setMaxRecycledViews(ArticlesAdapter.TYPE_ARTICLE, 50);

        // Inside a constructor the view usually has no parent params yet, so instanceof fails on
        // null and the RelativeLayout branch fills the parent.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            setLayoutParams(lp);
        }

        // listStyle falls back to 0 when the attribute is missing, so it ignores any value set
        // earlier. The other attributes fall back to the current field values.
        if (a != null) {
            listStyle = a.getInt(R.styleable.ArticlesList_listStyle, 0);
            artBannerDrawable = a.getInt(R.styleable.ArticlesList_artBannerDrawable, artBannerDrawable);
            artBannerText = a.getString(R.styleable.ArticlesList_artBannerText);
            spanCount = a.getInt(R.styleable.ArticlesList_listColumnCount, spanCount);
            artHasBanner = a.getBoolean(R.styleable.ArticlesList_artHasBanner, artHasBanner);
            a.recycle();
        }

        setBackgroundColor(getResources().getColor(R.color.white));

        final LayoutManager mLayoutManager = (spanCount > 1) ? new GridLayoutManager(getContext(), spanCount) : new LinearLayoutManager(getContext());
        if (spanCount > 1) {
            final GridLayoutManager layoutManager = (GridLayoutManager) mLayoutManager;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Example with spanCount 2: position 0 (the web view) takes both columns, and
                    // cards take one column each, so positions 1 and 2 share the second row.
                    return (i == 0) ? spanCount : 1;
                }
            });
        } else {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        setLayoutManager(mLayoutManager);

        setAdapter(adapter);

        addItemDecoration(new SpaceItemDecoration());

        addCustomScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);



                int firstVisible = -1;
                int lastVisible = -1;
                if (spanCount>1){
                    firstVisible = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisible = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }
                else{
                    firstVisible = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }



                if (firstVisible>0 && lastVisible>0 && firstVisible<lastVisible) {
                    for (int i = firstVisible; i <= lastVisible; i++) {

                    }
                }
            }
        });


        // Registers the paging listener. It is a field, so it already exists when init() runs
        // inside the constructor.
        addOnScrollListener(onScrollListener);
    }



    OnScrollListener onScrollListener = new OnScrollListener() {

        int last = -2;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: with 20 articles and DEFAULT_LOAD_COUNT 8, a load starts once the last
            // visible position is above 16. Position 17 shows article index 16.
            if (checkNeedToLoad()) {
                // Clearing loaded before sending the request makes checkNeedToLoad false on later
                // scroll events. This stops duplicate requests until the callback sets loaded back
                // to true.
                adapter.loaded = false;
                if (builder instanceof RssRequest.Builder) {
                    adapter.loadRss();
                } else {
                    if (builder instanceof UnionArticlesRequest.Builder) {
                        adapter.loadUnionArticles();
                    } else {
                        adapter.loadArticles();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    public void setHasGift() {
       getAdapter().hasGift = false;
    }

    /**
     * Returns the concrete adapter type, so callers can reach loaded, hasGift and the load methods
     * without a cast.
     */
    @Override
    public ArticlesAdapter getAdapter() {
        return adapter;
    }

    public WebViewArticlesList setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
        return this;
    }

    /**
     * Empties the shared list without notifying the adapter. The caller must notify, as
     * removeAllViews does.
     */
    public void clear() {
        if (articles != null) {
            articles.clear();
        }
    }

    /**
     * Half of this value is the distance from the end of the list at which the next page is
     * requested.
     */
    int DEFAULT_LOAD_COUNT = 8;

    /**
     * Adds margins around rows, but only for listStyle 1. The margins are built from a 4dp unit
     * turned into pixels by Sizes.dpToPxExt.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        protected SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            final int position = parent.getChildAdapterPosition(view);
            final int size = 4;

            // For any other style this returns with every offset left at zero.
            if (listStyle != 1) return;

            if (spanCount > 1) {
                // Web row in a grid: 16dp (4 × 4dp) on the top, left and right, and 4dp below.
                if (position == 0) {
                    outRect.bottom = Sizes.dpToPxExt(size);
                    outRect.top = outRect.bottom * 4;
                    outRect.left = outRect.bottom * 4;
                    outRect.right = outRect.bottom * 4;

                } else {
                    outRect.bottom = outRect.top = Sizes.dpToPxExt(size);

                    // This parity test fits two columns. Because the web row fills row 0, odd
                    // positions fall in the left column and get 16dp on the left and 4dp on the
                    // right; even positions get the mirror image. Example: position 3 is on the
                    // left with left = 16dp and right = 4dp.
                    if (position % 2 == 1) {
                        outRect.left = outRect.bottom * 4;
                        outRect.right = outRect.bottom;
                    } else {
                        outRect.right = outRect.bottom * 4;
                        outRect.left = outRect.bottom;
                    }
                }
            } else {

                // Linear list: 16dp on each side and 4dp between rows. The first row gets 16dp on
                // top and the last row 16dp below. A row being removed reports position -1 and
                // gets neither of those extra margins.
                outRect.left = (Sizes.dpToPxExt(size)) * 4;
                outRect.right = (Sizes.dpToPxExt(size)) * 4;

                outRect.bottom = Sizes.dpToPxExt(size);
                outRect.top = Sizes.dpToPxExt(size);

                if (position == 0) {
                    outRect.top = Sizes.dpToPxExt(size) * 4;
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = Sizes.dpToPxExt(size) * 4;
                }
            }
        }
    }

    /**
     * Guesses the type from the file name's extension through URLConnection's file name map. For
     * example, "x/y.png" gives "image/png" and so true. A name with no known extension gives null
     * and so false.
     */
    public static boolean isImageFile(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * A null content gives "". Every "<body" gets inline margins and an onClick that calls
     * alert('click'); onJsAlert in bindWebArticle confirms that alert at once, so no dialog shows.
     */
    private static String inject(String content, int fontSize) {
        if (content == null) return "";
        content = content.replace("<body", "<body style=\"margin-top:10px; margin-bottom:45px\" onClick=\"alert('click')\"" );
        content = injectUnselectableStyle(content, fontSize);
        return content;
    }

    /**
     * Inserts a style block right after the exact text "<head>" that turns off text selection and
     * the touch callout. A head tag with attributes does not match, and the content comes back
     * unchanged.
     */
    public static String injectUnselectableStyle(String content, int fontSize) {
        return content.replace("<head>",
                "<head><style>*{-webkit-touch-callout: none;-webkit-user-select: none;-khtml-user-select: none;-moz-user-select: none;-ms-user-select: none;user-select: none;} </style>");
    }

    /**
     * Loads the article through DownloadManager.readRss and acts on the access result. ACCESSED
     * loads the HTML into wv, SHORT posts ShortContentClickEvent, and every successful read then
     * posts ArticleOpenedEvent.
     */
    public void openArticleById(int id, WebView wv) {
        DownloadManager.readRss(getContext(), new ArticleObject(id), Sizes.getScreenSize(), new DownloadManager.Callback<ArticleObject>() {
            @Override
            public void onSuccess(ArticleObject resp) {
                AccessibilityManager.AccesibilityResult result = AccessibilityManager.getInstance().isRssAccessGranted(resp);
                if (result == AccessibilityManager.AccesibilityResult.ACCESSED) {
                    // A missing slug becomes "", so the base URL does not end in the text "null".
                    if (resp.slug == null) resp.slug = "";
                    if (wv != null) {
                        // On KitKat and later, the page gets the web URL plus slug as its base, so
                        // relative links and images resolve against it. The older path loads the
                        // data with no base URL.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            // post queues the load on the web view's UI thread, whichever thread
                            // delivers the callback.
                            wv.post(() -> wv.loadDataWithBaseURL(ApiSettings.getInstance().getWebUrl() + resp.slug, inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8", null));
                        } else {
                            wv.post(() -> wv.loadData(inject(resp.getContent(), Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8"));
                        }
                    }
                } else if (result == AccessibilityManager.AccesibilityResult.SHORT) {
                    EventBus.getDefault().post(new ShortContentClickEvent(resp));
                }
                EventBus.getDefault().post(new ArticleOpenedEvent());
            }

            @Override
            public void onError(Throwable e) {
                Log.d("rssLoad",e.getStackTrace().toString());
            }
        });
    }

    public void setOuterCallback(ResponseCallback callback){
        this.outerCallback = callback;
    }

    /**
     * True only when a builder is set, no request is in flight (loaded), the server has more
     * pages, and the last visible position is past articles.size() - DEFAULT_LOAD_COUNT / 2.
     * GridLayoutManager extends LinearLayoutManager, so the first branch of the conditional
     * handles both.
     */
    private boolean checkNeedToLoad() {
        return builder != null
                && adapter.loaded
                && !builder.isLoadedAll()
                && ((getLayoutManager() instanceof LinearLayoutManager)
                ? ((LinearLayoutManager)getLayoutManager()).findLastVisibleItemPosition()
                : ((GridLayoutManager)getLayoutManager()).findLastVisibleItemPosition())

                >
                (articles.size() - (DEFAULT_LOAD_COUNT / 2));
    }

    /**
     * Serves the web row at position 0 and a card for each element of the shared articles list. It
     * also holds the two callbacks that merge loaded pages into that list.
     */
    public class ArticlesAdapter extends ClickableRecyclerAdapter<ViewHolder> implements OnUnfavClickListener {

        /**
         * Keeps the list it is given as the shared list; it does not make a copy.
         */
        public ArticlesAdapter(List<Object> mArticles) {
            articles = mArticles;
            ref = new WeakReference<>(mArticles);
        }

        /**
         * Replaces the shared list and its weak reference, then redraws every row.
         */
        public void setArticles(List<Object> articles) {
            WebViewArticlesList.this.articles = articles;
            ref = new WeakReference<>(articles);
            WebViewArticlesList.this.getAdapter().notifyDataSetChanged();
        }

        public void clearAndSetAdditionalArticles(List<ArticleObject> newArticles) {
            articles.clear();
            setAdditionalArticles(newArticles);
        }

        public void clear() {
            articles.clear();
        }

        /**
         * Finds the first article with this id and announces its removal at index + 1, the adapter
         * position. The index is read before the element is removed. An empty list then hides the
         * whole view, web row included.
         */
        public void removeArticle(int articleId) {
            ArticleObject observing = null;
            for (Object ob : articles) {
                if (ob instanceof ArticleObject) {
                    ArticleObject art = (ArticleObject) ob;
                    if (art.getId() == articleId) {
                        observing = art;
                        break;
                    }
                }
            }
            if (observing != null) {
                WebViewArticlesList.this.getAdapter().notifyItemRemoved(articles.indexOf(observing) + 1);
                articles.remove(observing);
            }

            if (articles.isEmpty())
                WebViewArticlesList.this.setVisibility(GONE);
            else
                WebViewArticlesList.this.setVisibility(VISIBLE);
        }

        /**
         * Rebinds the matching card only while the device is online and the article is a favorite.
         */
        public void reloadArticle(int articleId) {
            ArticleObject observing = null;
            for (Object ob : articles) {
                if (ob instanceof ArticleObject) {
                    ArticleObject art = (ArticleObject) ob;
                    if (art.getId() == articleId) {
                        observing = art;
                        break;
                    }
                }
            }
            if (observing != null) {
                if (Connectivity.isConnected() && observing.isInFavorite()) {
                    WebViewArticlesList.this.getAdapter().notifyItemChanged(articles.indexOf(observing) + 1);
                }
            }
        }

        public void clearArticles() {
            articles.clear();
            notifyDataSetChanged();
        }

        /**
         * Puts the new articles at the front of the list, so they appear right under the web view,
         * then redraws every row.
         */
        public void setAdditionalArticles(List<ArticleObject> additionalArticles) {
            if (articles == null) {
                articles = new ArrayList<>();
            }
            articles.addAll(0, additionalArticles);
            WebViewArticlesList.this.getAdapter().notifyDataSetChanged();
        }

        /**
         * Used by the reload methods. It swaps in a new empty list and then hands the response to
         * callback, which treats the page as a first load and range-inserts it.
         */
        private ContextedResponseCallback reloadCallback = new ContextedResponseCallback<List<ArticleObject>>(WebViewArticlesList.this.getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                articles = new ArrayList<>();
                WebViewArticlesList.this.getAdapter().notifyDataSetChanged();
                callback.onSuccess(response);
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int countPages) {
                articles = new ArrayList<>();
                WebViewArticlesList.this.getAdapter().notifyDataSetChanged();
                callback.onSuccess(response, countPages);
            }
        };

        /**
         * Merges one page into the list. The casts need every element of articles to be an
         * ArticleObject.
         */
        private ContextedResponseCallback callback = new ContextedResponseCallback<List<ArticleObject>>(WebViewArticlesList.this.getContext()) {

            public void onSuccess(List<ArticleObject> response) {
                if (outerCallback != null)
                    outerCallback.onSuccess(response);
                
                // The page counter moves on before merging, so the next scroll-triggered request
                // asks for the following page.
                builder.page(builder.getPage() + 1);

                boolean isFirstLoad = false;
                if (articles.size() == 0)
                    isFirstLoad = true;

                for (ArticleObject a : response) {
                    boolean isContains = false;

                    // Skips an article whose id is already in the list. The check scans the whole
                    // list for each new item.
                    for (int i = 0; i < articles.size(); i++) {
                        if (((ArticleObject) articles.get(i)).getId() == a.getId()) {
                            isContains = true;
                        }
                    }

                    if (isContains) continue;

                    articles.add(a);
                    // When appending to a list that already has rows, each new element at index
                    // size - 1 is inserted at adapter position size. Example: the fourth article
                    // sits at index 3 and is shown at position 4.
                    if (!isFirstLoad)
                        notifyItemInserted(articles.size());
                }

                // On a first load, a single range insert covers positions 1 through size.
                if (isFirstLoad)
                    notifyItemRangeInserted(1, articles.size());

                loaded = true;
            }

            public void onSuccess(List<ArticleObject> response, int countPages) {
                // The page check runs before onSuccess adds one. Example: with 3 pages and
                // getPage() at 3, the builder is marked as fully loaded and checkNeedToLoad stops
                // requesting more.
                if (builder.getPage() == countPages) {

                    builder.loadedAll(true);

                    loadedAll = true;
                    onSuccess(response);
                } else {
                    onSuccess(response);
                }

            }

            @Override
            public void onError(int code, String message) {
                // A failed page lets the next scroll ask for it again.
                loaded = true;
                super.onError(code, message);
            }
        };

        /**
         * Value returned by hasGift().
         */
        public boolean hasGift;
        private int holderHeightPx = 0;
        private boolean animated = false;
        /**
         * Starts as false. onPageFinished sends the first request only while it is false, and the
         * paging check needs it to be true.
         */
        public boolean loaded = false;
        /**
         * Used by the view pool set up in init().
         */
        public static final int TYPE_ARTICLE = 1;
        private static final int TYPE_WEB = -1;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The web row uses its own layout. Any other view type builds a card, which gets this
            // adapter as its click and unfavorite handler.
            if (viewType == TYPE_WEB) {
                View webview = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recycler_page, parent, false);
                return new WebArticleView(webview);
            } else {
                View wv = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_web_article, parent, false);
                return new CoreIssueArticleView(wv,this);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Lets a card release what it holds before its holder is reused.
            if (holder instanceof CoreIssueArticleView) {
                ((CoreIssueArticleView) holder).destroyItem();
            }
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row 0 binds the web view. Every other row binds element position - 1 as an RSS card
            // or an article card, and its category layout is always hidden.
            if (position == 0) {
                ((WebArticleView) holder).bindWebArticle();
            } else {
                if (((ArticleObject) articles.get(position - 1)).isRssArticle()) {
                    ((CoreIssueArticleView) holder).bindRss((ArticleObject) articles.get(position - 1));
                } else {
                    ((CoreIssueArticleView) holder).bindArticle((ArticleObject) articles.get(position - 1));
                }

                View categoryLayout =
                        ((CoreIssueArticleView) holder).itemView.findViewById(R.id.category_layout);

                categoryLayout.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the web view, so an empty list still has a count of 1.
            return articles.size() + 1;
        }


        /**
         * Acts only on the shelf list. It removes the card once the article is no longer a
         * favorite and the database check for that article (RSS or regular) returns false.
         */
        public void unfavClick(ViewHolder holderClicked) {
            int position = getChildAdapterPosition(holderClicked.itemView);
            if (myShelfArticles) {
                if (((ArticleObject) articles.get(position - 1)).isRssArticle()) {

                    if (!((ArticleObject) articles.get(position - 1)).isInFavorite() && !DbWorker.hasRss(((ArticleObject) articles.get(position - 1)).getId(), true)) {
                        articles.remove(position - 1);
                        notifyItemRemoved(position);
                    }
                } else {
                    if (!((ArticleObject) articles.get(position - 1)).isInFavorite() && !DbWorker.hasArticle(((ArticleObject) articles.get(position - 1)).getId(), true, true)) {
                        articles.remove(position - 1);
                        notifyItemRemoved(position);
                    }
                }
            }
        }

        @Override
        public void unfavClick(Object object) {
            // Callers must pass a ViewHolder, because the object is cast to one.
            unfavClick((ViewHolder) object);
        }

        // Position 0 is the article web view; list items follow it
        @Override
        public int getItemViewType(int position) {
            // Card rows return their own position as the view type, so each card position has a
            // type of its own. onCreateViewHolder builds a card for every type other than
            // TYPE_WEB.
            if (position == 0) {
                return TYPE_WEB;
            }
            return position;
        }

        @Override
        public void onItemClick(ViewHolder holderClicked) {
            // Needs setOnItemClickListener to have been called. The clicked row maps back to its
            // article at position - 1.
            int position = getChildAdapterPosition(holderClicked.itemView);
            onItemClickListener.onItemClick((ArticleObject) articles.get(position - 1));
        }

        @Override
        public boolean onLongItemClick(ViewHolder holderClicked) {
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Card rows use their article's id as the item id.
            return ((ArticleObject) articles.get(position - 1)).getId();
        }

        public void loadArticles() {
            // Casts the builder to the type this loader expects. The scroll listener and
            // onPageFinished choose the method that matches the builder's runtime type.
            ContentManager.loadArticles((ArticlesRequest.Builder)builder, callback);
        }

        public void reloadArticles() {
            // Same request as loadArticles, but through reloadCallback, so the current rows are
            // replaced instead of added to.
            ContentManager.loadArticles((ArticlesRequest.Builder)builder, reloadCallback);
        }

        public void reloadUnionArticles() {
            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, reloadCallback);
        }

        public void reloadRss() {
            ContentManager.loadRssList((RssRequest.Builder) builder, reloadCallback);
        }

        public void loadUnionArticles() {
            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, callback);
        }

        public void loadRss() { ContentManager.loadRssList((RssRequest.Builder) builder, callback); }

        @Override
        public boolean hasGift() {
            return hasGift;
        }

    }

    /**
     * Holds the ScrolledWebView that shows the article in row 0.
     */
    public class WebArticleView extends ViewHolder {

        ScrolledWebView wv;

        public WebArticleView(View view) {
            super(view);

            wv = view.findViewById(R.id.webView);
        }

        /**
         * Each bind sets up the web view again and then fetches the article. JavaScript is turned
         * on so the injected onClick can run, and the chrome client confirms its alert.
         */
        public void bindWebArticle() {


            wv.setOverScrollMode(OVER_SCROLL_NEVER);
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv.setBackgroundColor(getResources().getColor(android.R.color.white));

            wv.setWebViewClient(new WebViewClient() {

                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    Context context = ContextStorage.appContext;
                    try {
                        File file = FileCache.INSTANCE.getStoredFile(context,
                                url, "rss_image", articleId);
                        if (!file.exists()) {
                            file = FileCache.INSTANCE.getStoredFile(context,
                                    url, "tmp", null);
                        }
                        if (file.exists()) {
                            return new WebResourceResponse("image/*", "BINARY",
                                    new FileInputStream(file));
                        }
                        // On a miss, an image URL containing the given host text is downloaded and
                        // compressed into "tmp" on a background thread, so a later request finds
                        // it in the cache. The current request still goes to the network through
                        // super.
                        new Thread(() -> {
                            try {
                                if (isImageFile(url) && url.contains("content.example")) {
                                    Downloader.downAndCompressImg(context, url, "tmp", articleId, Sizes.getScreenSize());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                        return super.shouldInterceptRequest(view, request);
                    } catch (FileNotFoundException e) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                // The string-URL callback for older platforms repeats the same cache lookup and
                // background download as the request-based one above.
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    Context context = ContextStorage.appContext;
                    try {
                        File file = FileCache.INSTANCE.getStoredFile(context,
                                url, "rss_image", articleId);
                        if (!file.exists()) {
                            file = FileCache.INSTANCE.getStoredFile(context,
                                    url, "tmp", null);
                        }
                        if (file.exists()) {
                            return new WebResourceResponse("image/*", "BINARY",
                                    new FileInputStream(file));
                        }
                        new Thread(() -> {
                            try {
                                if (isImageFile(url) && url.contains("content.example")) {
                                    Downloader.downAndCompressImg(context, url, "tmp", articleId, Sizes.getScreenSize());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                        return super.shouldInterceptRequest(view, url);
                    } catch (FileNotFoundException e) {
                        return super.shouldInterceptRequest(view, url);
                    }
                }



                // The first list page is requested only after the article page finishes loading,
                // through the loader matching the builder, and only while adapter.loaded is false.
                public void onPageFinished(WebView view, String url) {
                    if (getAdapter().loaded) return;
                    if (builder instanceof RssRequest.Builder) {
                        getAdapter().loadRss();
                    } else if (builder instanceof UnionArticlesRequest.Builder) {
                        getAdapter().loadUnionArticles();
                    } else {
                        getAdapter().loadArticles();
                    }

                }

                // Both branches return false, so the web view loads the link itself. When offline,
                // the no-connection dialog is shown first.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return false;
                    }
                    return false;
                }
            });
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    result.confirm();
                    return true;
                }
            });

            // Fetches the article again on every bind of row 0, using the articleId current at
            // that moment.
            openArticleById(articleId, wv);
        }

    }
}
