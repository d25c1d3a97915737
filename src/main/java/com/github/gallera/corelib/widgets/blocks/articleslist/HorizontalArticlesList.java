/*
 * Shows articles in a RecyclerView, either as one horizontal row or as a grid whose first cell
 * fills a whole row, and loads more articles from ContentManager as the user scrolls near the end.
 * The request builder given by the caller decides which loader runs (RSS, union or issue
 * articles). ArticlesAdapter's callback appends each page, skips ids already present, advances the
 * builder's page and sets the loaded flag that gates the scroll listener. The outer class and its
 * adapter share one articles list, so every index the adapter uses is shifted by one when a banner
 * row sits at position 0. Favorite removals and restores travel over EventBus, so registered lists
 * showing the same article drop or reinsert it together; registration happens in init and on
 * attach, and ends on detach.
 */
package com.github.gallera.corelib.widgets.blocks.articleslist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.ToastClickableEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRemoveEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRestoreEvent;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.RssRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.contentviews.articles.CoreIssueArticleView;
import com.github.gallera.corelib.widgets.reader.ReaderViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalArticlesList extends RecyclerView {
    /**
     * The article taken out by the last matching UnlikeRemoveEvent, and its index in articles,
     * kept so a later UnlikeRestoreEvent with the same id can put it back; a restore resets them
     * to null and -1.
     */
    public ArticleObject lastRemoved;
    public int lastRemovedPos;
    /**
     * Weak reference to the list last given through the adapter's constructor or setArticles;
     * reloadCallback replaces articles without updating it.
     */
    public WeakReference<List<Object>> ref;
    ArticlesAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * A column count above 1 makes init build a grid; 1 gives a horizontal linear list.
     */
    int spanCount = 1;
    /**
     * When true the adapter shows a banner row at position 0, so adapter position p maps to
     * articles index p - 1 and the item count is articles.size() + 1.
     */
    boolean artHasBanner = false;
    int artBannerDrawable = 0;
    String artBannerDrawableUri = null;
    String artBannerText;
    /**
     * Only style 1 gets spacing from SpaceItemDecoration; any other value leaves items with zero
     * offsets.
     */
    int listStyle = 0;
    boolean myShelfArticles = false;
    OnPaginationItemClickListener onItemClickListener;
    private BaseListRequest.Builder builder;
    private boolean withoutCategories = false;
    public ResponseCallback outerCallback;
    /**
     * Set together with the builder's own flag when the last page arrives; checkNeedToLoad reads
     * the builder's flag, not this one.
     */
    private boolean loadedAll = false;

    private List<Object> articles = new ArrayList<>();
    /**
     * With 8, checkNeedToLoad fires once the last visible position passes articles.size() - 4,
     * e.g. position 17 with 20 articles loaded.
     */
    private int DEFAULT_LOAD_COUNT = 8;

    // Loads the next page when the end of the list comes into view
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (checkNeedToLoad()) {
                // Cleared before the request so further scroll events do not start a second load;
                // callback sets it back to true when the page arrives or fails. Since it starts false,
                // pagination only begins after a first page has come through callback.
                adapter.loaded = false;
                // The loader is chosen from the builder's type; a builder that is neither RSS nor
                // union goes to loadArticles, which casts it to ArticlesRequest.Builder.
                if (builder instanceof RssRequest.Builder) {
                    adapter.loadRss();
                } else if (builder instanceof UnionArticlesRequest.Builder) {
                    adapter.loadUnionArticles();
                } else {
                    adapter.loadArticles();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public HorizontalArticlesList(Context context) {
        super(context);
        spanCount = 1;
        init(null);
    }

    /**
     * spanCount and listStyle are set before init runs, so init builds the matching layout manager
     * and spacing from them.
     */
    public HorizontalArticlesList(Context context, int spanCount, int listStyle) {
        super(context);
        this.spanCount = spanCount;
        this.listStyle = listStyle;
        init(null);
    }
    /**
     * Stores the banner text and image for BannerView; the banner row itself is only shown while
     * artHasBanner is true.
     */
    public HorizontalArticlesList(Context context, int spanCount, int listStyle,String bannerText,boolean hasBanner,int bannerImage, String bannerImageUri) {
        super(context);
        this.spanCount = spanCount;
        this.listStyle = listStyle;
        this.artBannerText = bannerText;
        this.artBannerDrawableUri= bannerImageUri;
        this.artBannerDrawable = bannerImage;
        this.artHasBanner=false;
        init(null);
    }


    /**
     * When inflated from XML, init reads the ArticlesList styleable attributes, and they override
     * the defaults, including spanCount.
     */
    public HorizontalArticlesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        spanCount = 1;
        init(context.obtainStyledAttributes(attrs, R.styleable.ArticlesList));
    }


    public HorizontalArticlesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spanCount = 1;
        init(context.obtainStyledAttributes(attrs, R.styleable.ArticlesList));
    }


    public void setMyShelfArticles(boolean myShelfArticles) {
        this.myShelfArticles = myShelfArticles;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void removeAllViews() {
        // Walks every adapter position, but only rows that have a bound holder return one; for
        // those the bitmap in the card image is recycled to free its memory. A drawable that is
        // not a BitmapDrawable makes the cast throw, and the empty catch skips it.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder != null) {
                AppCompatImageView image = holder.itemView.findViewById(R.id.universalImageId);
                if (image != null) {
                    try {
                        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
                        if (bmp != null) {
                            bmp.recycle();
                            Log.d("Memory", "imageCleared");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        image.invalidate();
                    } catch (Exception e) {
                    }
                }

            }
        }
        // Empties the shared list first, so the following notify reports zero rows before the
        // child views are removed.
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

    public BaseListRequest.Builder getBuilder() {
        return builder;
    }

    /**
     * These three checks use the same instanceof tests the scroll listener uses to pick a loader.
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
     * Without a builder, checkNeedToLoad stays false and no page is ever requested. The builder's
     * subtype also fixes which ContentManager call the adapter makes, and the builder holds the
     * page number and end flag.
     */
    public HorizontalArticlesList setBuilder(BaseListRequest.Builder builder) {
        this.builder = builder;
        return this;
    }

    public HorizontalArticlesList withoutCategories() {
        withoutCategories = true;
        return this;
    }

    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        addCustomScrollListener(toolbarScrollListener);
    }

    public void addCustomScrollListener(OnScrollListener scrollListener) {
        addOnScrollListener(scrollListener);
    }

    private void init(TypedArray a) {
        // On each touch event seen here, the ReaderViewPager found as the parent or grandparent is
        // told not to intercept, so horizontal drags scroll this list instead of turning pages.
        // Returning false leaves the event to RecyclerView's own handling.
        addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (rv.getParentForAccessibility() instanceof ReaderViewPager) {
                        rv.getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
                    } else if (rv.getParentForAccessibility().getParentForAccessibility() instanceof ReaderViewPager) {

                        rv.getParentForAccessibility().getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
                    }
                }


                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // A pool of its own, so holders are not shared with other lists; the limit of 50 applies
        // to view type 1 only.
        setRecycledViewPool(new RecycledViewPool());
        getRecycledViewPool().setMaxRecycledViews(ArticlesAdapter.TYPE_ARTICLE, 50);
        setNestedScrollingEnabled(false);

        ViewGroup.LayoutParams lp;

        // Replaces any existing params with MATCH_PARENT in both directions; while the view has no
        // params yet, as during construction, the instanceof check fails and RelativeLayout params
        // are used.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(lp);
        } else {
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(lp);
        }
        // Attributes are read before the layout manager is built, so listColumnCount decides
        // between grid and list; recycle releases the TypedArray and must follow the last read.
        if (a != null) {
            listStyle = a.getInt(R.styleable.ArticlesList_listStyle, 0);
            artBannerDrawable = a.getResourceId(R.styleable.ArticlesList_artBannerDrawable, artBannerDrawable);
            artBannerText = a.getString(R.styleable.ArticlesList_artBannerText);
            spanCount = a.getInt(R.styleable.ArticlesList_listColumnCount, spanCount);
            artHasBanner = a.getBoolean(R.styleable.ArticlesList_artHasBanner,false);
            a.recycle();
        }
        Resources r = getResources();
        setBackgroundColor(r.getColor(R.color.transparent_to_black));

        RecyclerView.LayoutManager layoutManager;
        if (spanCount > 1) {
            layoutManager = new GridLayoutManager(getContext(), spanCount);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }

        // Position 0 spans all columns, so with spanCount 2 the grid shows 0 alone, then 1 and 2,
        // then 3 and 4. SpaceItemDecoration depends on this to treat odd positions as the left
        // column.
        if (spanCount > 1) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    if (position == 0) {
                        return spanCount;
                    }

                    return 1;
                }
            });
        } else {
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        // The adapter's constructor points the outer articles field at this same list, so both
        // sides work on one instance.
        setAdapter(adapter = new ArticlesAdapter(articles));
        setLayoutManager(layoutManager);
        addItemDecoration(new SpaceItemDecoration());


        addCustomScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible;
                int lastVisible;
                if (spanCount > 1) {
                    firstVisible = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisible = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    firstVisible = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }
                if (firstVisible > 0 && lastVisible > 0) {
                    if (firstVisible < lastVisible) {
                        for (int i = firstVisible; i <= lastVisible; i++) {
                        }
                    }
                }

            }
        });
        // pagination loading

        addOnScrollListener(onScrollListener);
        // Registered here, and again in onAttachedToWindow only if missing. A new view gets
        // favorite events at once, and a reattached view picks them up again after
        // onDetachedFromWindow unregistered it.
        EventBus.getDefault().register(this);
    }


    public void setHasGift() {
        getAdapter().hasGift = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Override
    public ArticlesAdapter getAdapter() {
        return adapter;
    }


    public HorizontalArticlesList setOnItemClickListener(OnPaginationItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void clear() {
        if (articles != null) {
            articles.clear();
        }

    }

    /**
     * Receives each page's raw response before the adapter merges it into the list.
     */
    public void setOuterCallback(ResponseCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * True only when a builder is set, no page request is in flight, the builder has not reached
     * its last page, and the last visible position is past articles.size() - 4. GridLayoutManager
     * extends LinearLayoutManager, so the first branch serves both layouts. Example: 12 articles
     * and last visible 9 gives 9 > 8, so a load starts.
     */
    private boolean checkNeedToLoad() {
        return builder != null && adapter.loaded &&
                !builder.isLoadedAll() && ((getLayoutManager() instanceof LinearLayoutManager ?
                ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() :
                ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) > articles.size() - DEFAULT_LOAD_COUNT / 2);
    }

    /**
     * FAVORITES SYSTEM PART
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlikeRemoveEvent(UnlikeRemoveEvent e) {
        // Looks for the article with the event's id. In the list that posted the event, that row
        // was already removed before posting.
        for (Object o : articles) {
            if (o instanceof ArticleObject) {
                if (((ArticleObject) o).getId() == e.getId()) {
                    lastRemoved = ((ArticleObject) o);
                    lastRemovedPos = articles.indexOf(o);
                    // The loop breaks right after the remove, because continuing a for-each over
                    // an ArrayList after removing from it throws ConcurrentModificationException.
                    articles.remove(lastRemovedPos);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Notifications run later on the main looper and read lastRemovedPos at
                        // that time; with a banner, the removed row's adapter position is one
                        // higher than its list index.
                        getAdapter().notifyItemRemoved(artHasBanner ? lastRemovedPos + 1 : lastRemovedPos);
                        getAdapter().notifyItemRangeChanged(lastRemovedPos, articles.size() - lastRemovedPos - 1);
                    });
                    break;
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlikeRestoreEvent(UnlikeRestoreEvent e) {
        // Without a prior removal of this article there is nothing to restore.
        if (lastRemoved == null || lastRemoved.getId() != e.getId()) {
            return;
        }
        // The article may already be back through another path, so it is inserted only when no row
        // with this id exists.
        boolean allreadyExists = false;
        for (Object o : articles) {
            if (o instanceof ArticleObject) {
                if (((ArticleObject) o).getId() == e.getId()) {
                    allreadyExists = true;
                }
            }
        }
        if (!allreadyExists) {
            lastRemoved.setLike(0);
            // Reinserts at the index it was removed from, with its like value set to 0, then
            // clears the remembered pair so a repeated event does nothing.
            articles.add(lastRemovedPos, lastRemoved);
            getAdapter().notifyItemInserted(artHasBanner ? lastRemovedPos + 1 : lastRemovedPos);

            lastRemoved = null;
            lastRemovedPos = -1;
        }


    }

    /**
     * FAVORITE SYSTEM PART END
     **/


    private class SpaceItemDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are built from b = Sizes.dpToPxExt(4): outer edges get 4b and inner edges
            // get b. Only listStyle 1 is spaced.
            int position = parent.getChildAdapterPosition(view);
            if (listStyle == 1) {
                if (spanCount > 1) {
                    // With two columns, the full-width cell at 0 gets 4b on top and both sides. In
                    // later rows, odd positions form the left column (4b left, b right) and even
                    // positions the right column, so two neighbours leave 2b between them.
                    if (position == 0) {
                        outRect.bottom = Sizes.dpToPxExt(4);
                        outRect.top = outRect.left = outRect.right = 4 * outRect.bottom;
                    } else {
                        outRect.bottom = outRect.top = Sizes.dpToPxExt(4);
                        if (position % 2 == 1) {
                            outRect.left = 4 * outRect.bottom;
                            outRect.right = outRect.bottom;
                        } else {
                            outRect.right = 4 * outRect.bottom;
                            outRect.left = outRect.bottom;
                        }
                    }
                } else {
                    // Linear list: 4b on each side and b above and below, with 4b above the first
                    // item and below the last.
                    outRect.left = outRect.right = 4 * Sizes.dpToPxExt(4);
                    outRect.bottom = outRect.top = Sizes.dpToPxExt(4);
                    if (position == 0) {
                        outRect.top = 4 * Sizes.dpToPxExt(4);
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = 4 * Sizes.dpToPxExt(4);
                    }
                }
            }
        }

    }

    /**
     * Main Adapter for issue
     */

    public class ArticlesAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> implements OnUnfavClickListener {
        /**
         * Used in init to cap the recycled pool for this view type.
         */
        public static final int TYPE_ARTICLE = 1;
        /**
         * Negative, so it can never equal a position that getItemViewType returns as a view type.
         */
        private static final int TYPE_BANNER=-1;

        public boolean hasGift;
        private int holderHeightPx = 0;
        private boolean animated = false;
        /**
         * Public so the outer scroll listener can clear it before it starts a load.
         */
        public boolean loaded = false;

        /**
         * Used for reloads: the outer field is replaced with an empty list and the adapter
         * refreshed, then the same response goes through callback. That way it is appended from
         * empty, with the page advanced from the value the reload set.
         */
        private ContextedResponseCallback reloadCallback = new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                articles = new ArrayList<>();
                notifyDataSetChanged();
                callback.onSuccess(response);
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int count) {
                articles = new ArrayList<>();
                notifyDataSetChanged();
                callback.onSuccess(response, count);
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int count, int totalCount, String key) {
                articles = new ArrayList<>();
                notifyDataSetChanged();
                callback.onSuccess(response, count, totalCount, key);
            }
        };


        /**
         * Handles every incremental page. The overloads chain: the four-argument form calls the
         * two-argument form, which may mark the last page and then calls the one-argument form
         * that does the appending.
         */
        private ContextedResponseCallback callback = new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                // The outer callback sees the raw response before duplicates are filtered out.
                if (outerCallback != null) {
                    outerCallback.onSuccess(response);
                }

                // The page advances even when every item turns out to be a duplicate, so the next
                // request asks for the following page.
                builder.page(builder.getPage() + 1);
                for (ArticleObject a : response) {
                    boolean allreadyExists = false;
                    // Each incoming article is compared by id with every existing element, each
                    // cast to ArticleObject, so the list must hold only articles. A duplicate is
                    // skipped; it does not replace the existing row.
                    for (int i = 0; i < articles.size(); i++) {
                        if (((ArticleObject) articles.get(i)).getId() == a.getId()) {
                            allreadyExists = true;
                        }
                    }
                    if (allreadyExists) {
                        continue;
                    }
                    articles.add(a);
                    // The new row's adapter position is its list index plus the banner offset:
                    // with a banner, the fifth article (index 4) is at adapter position 5.
                    notifyItemInserted(artHasBanner ? articles.size() : articles.size() - 1);
                }
                loaded = true;
                // The whole view is hidden while the list is empty after a page, and shown again
                // once any article is present.
                if (articles.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int count) {
                // Reaching count with the page just requested marks the end. For page 3 with count
                // 3, both end flags are set, so checkNeedToLoad stops; the page is still appended
                // and the counter moves to 4.
                if (builder.getPage() == count) {
                    builder.loadedAll(true);
                    loadedAll = true;
                    onSuccess(response);
                } else {
                    onSuccess(response);
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int count, int totalCount, String paginationKey) {
                // Articles are appended first; the pagination key is then stored in the builder
                // and passed to the click listener.
                onSuccess(response, count);
                builder.localPaginationKey(paginationKey);
                if (onItemClickListener != null) {
                    onItemClickListener.setPaginationKey(paginationKey);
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
         * Points the outer articles field at the given list, so the outer class and the adapter
         * share one instance.
         */
        public ArticlesAdapter(List<Object> articles) {
            HorizontalArticlesList.this.articles = articles;
            ref = new WeakReference<>(articles);
        }

        /**
         * Replaces the shared list and redraws every row; later pages from callback are appended
         * to this new list.
         */
        public void setArticles(List<Object> articles) {
            HorizontalArticlesList.this.articles = articles;
            ref = new WeakReference<>(articles);
            notifyDataSetChanged();
        }

        /**
         * Clears, then prepends, leaving exactly the given articles.
         */
        public void clearAndSetAdditionalArticles(List<ArticleObject> additionalArticles) {
            articles.clear();
            setAdditionalArticles(additionalArticles);
        }

        /**
         * The adapter is not notified here, so the caller has to refresh it.
         */
        public void clear() {
            articles.clear();
        }

        public void clearArticles() {
            articles.clear();
            notifyDataSetChanged();
        }

        /**
         * Prepends at index 0 instead of appending, then refreshes every row; a null list is first
         * replaced with an empty one.
         */
        public void setAdditionalArticles(List<ArticleObject> additionalArticles) {
            if (articles == null) {
                articles = new ArrayList<>();
            }
            articles.addAll(0, additionalArticles);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Banner rows get their own layout and holder; other rows become article cards that
            // report clicks and unfavorites back to this adapter.
            if(viewType==TYPE_BANNER)
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner,parent,false);
                    return new BannerView(v);
                }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = !GuiUtils.isTablet() ? R.layout.item_card_web_article : R.layout.item_card_web_article;
            return new CoreIssueArticleView(inflater.inflate(layout, parent, false), this);
        }

        @Override
        public int getItemViewType(int position) {
            // Article rows return their own position as view type, so each position has a distinct
            // type and a holder is only reused for that same position; only position 1 equals
            // TYPE_ARTICLE and its pool limit.
            if (artHasBanner && position==0) {
                return TYPE_BANNER;
            }
            return position;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Lets the card release what it holds, through destroyItem, before the holder goes
            // back to the pool.
            if (holder instanceof CoreIssueArticleView) {
                CoreIssueArticleView v = (CoreIssueArticleView) holder;
                v.destroyItem();
            }
            Log.e("memory recycled", "" + holder.getAdapterPosition());
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(position==0&&artHasBanner){
                ((BannerView)holder).bindBanner();
                return;
            }

            // The adapter position is shifted back by one when a banner is shown; RSS items and
            // regular articles use different bind methods.
            ArticleObject article = (ArticleObject) articles.get(artHasBanner?position-1:position);

            if (article.isRssArticle()) {
                ((CoreIssueArticleView) holder).bindRss((ArticleObject) articles.get(artHasBanner?position-1:position));
            } else {
                ((CoreIssueArticleView) holder).bindArticle((ArticleObject) articles.get(artHasBanner?position-1:position));
            }

            View categoryView = ((CoreIssueArticleView) holder).itemView.findViewById(R.id.category_layout);
            categoryView.setVisibility(withoutCategories ? GONE : GONE);
        }

        @Override
        public int getItemCount() {
            // The banner adds one row beyond the list.
            return artHasBanner ? articles.size() + 1 : articles.size();
        }

        public void unfavClick(RecyclerView.ViewHolder holderClicked) {
            // The adapter position is turned into an articles index by removing the banner offset.
            // The article leaves the list at once, while the adapter notifications and events wait
            // for a main-looper post.
            int position = getChildAdapterPosition(holderClicked.itemView);
            if(artHasBanner){
                position--;
            }
            ArticleObject articleObject = (ArticleObject) articles.get(position);

            articles.remove(position);
            final int pos = position;
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyItemRemoved(artHasBanner ? pos + 1 : pos);
                notifyItemRangeChanged(pos, articles.size() - pos - 1);
                // Tells every registered list to drop the same article, then offers a toast whose
                // cancel action calls the like endpoint with 0 for that id.
                EventBus.getDefault().post(new UnlikeRemoveEvent(articleObject.getId()));
                EventBus.getDefault().post(new ToastClickableEvent(-1, R.string.cancel, () -> {
                    if (articleObject.isRssArticle()) {
                        ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody response) {
                                // On success the article is saved with like 0 and broadcast, then
                                // reinserted at its old index in this list; the UnlikeRestoreEvent
                                // lets other lists that removed it put it back too.
                                articleObject.setLike(0);
                                DbWorker.updateArticle(articleObject);
                                EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                                articles.add(pos, articleObject);
                                notifyItemInserted(artHasBanner ? pos + 1 : pos);
                                EventBus.getDefault().post(new UnlikeRestoreEvent(articleObject.getId()));
                            }
                        });
                    } else {
                        ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody response) {
                                articleObject.setLike(0);
                                DbWorker.updateArticle(articleObject);
                                EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                                articles.add(pos, articleObject);
                                notifyItemInserted(artHasBanner ? pos + 1 : pos);
                                EventBus.getDefault().post(new UnlikeRestoreEvent(articleObject.getId()));
                            }
                        });
                    }
                }));
            });

        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holderClicked) {
            // Forwarded only when a listener is set: a ViewClickEvent tagged article is posted
            // first, then the listener gets the article at the banner-adjusted index.
            int pos = getChildAdapterPosition(holderClicked.itemView);
            if (onItemClickListener != null) {
                EventBus.getDefault().post(new ViewClickEvent("article"));

                onItemClickListener.onItemClick((ArticleObject) articles.get(artHasBanner?pos-1:pos));
            }

        }

        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holderClicked) {
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from article ids, with the same banner offset used in binding.
            return ((ArticleObject) articles.get(artHasBanner?position-1:position)).getId();
        }

        /**
         * Each load method casts the builder to its own request type, so the method must match the
         * builder passed to setBuilder; the scroll listener picks the method with the same
         * instanceof tests.
         */
        public void loadArticles() {
            ContentManager.loadArticles((ArticlesRequest.Builder) builder, callback);
        }

        public void reloadArticles() {
            // The page and end flag are reset before reloading, so reloadCallback refills the list
            // from the first page.
            builder.page(0);
            builder.loadedAll(false);
            loadedAll = false;
            ContentManager.loadArticles((ArticlesRequest.Builder) builder, reloadCallback);
        }

        public void reloadUnionArticles() {
            // Unlike the other two reloads, this one keeps the builder's current page and end
            // flag.
            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, reloadCallback);
        }

        public void reloadRss() {
            builder.page(0);
            builder.loadedAll(false);
            loadedAll = false;
            ContentManager.loadRssList((RssRequest.Builder) builder, reloadCallback);
        }

        public void loadUnionArticles() {
            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, callback);
        }

        public void loadRss() {
            ContentManager.loadRssList((RssRequest.Builder) builder, callback);
        }

        @Override
        public void unfavClick(Object o) {
            unfavClick(((RecyclerView.ViewHolder) o));
        }

        @Override
        public boolean hasGift() {
            return hasGift;
        }

        @Override
        public void onItemClick(Object o) {
            onItemClick(((RecyclerView.ViewHolder) o));
        }

    }

    /**
     * Adds a hook to the click listener that receives the pagination key after each paged load
     * that carries one.
     */
    public interface OnPaginationItemClickListener<T> extends OnItemClickListener<T> {
        void setPaginationKey(String key);
    }

    public class BannerView extends RecyclerView.ViewHolder
    {
        UniversalImageView bannerImage;
        CoreTextView bannerText;
        public BannerView(View itemView) {
            super(itemView);

            bannerImage = (UniversalImageView)itemView.findViewById(R.id.banner_image);
            bannerText = (CoreTextView)itemView.findViewById(R.id.banner_text);
        }
        public void bindBanner()
        {
            // A URI, when given, takes precedence over the resource id; without one,
            // artBannerDrawable must name a valid drawable resource.
            if(artBannerDrawableUri!=null)
            {
                bannerImage.setImageURI(artBannerDrawableUri);
            } else {
                bannerImage.setImageDrawable(getResources().getDrawable(artBannerDrawable));
            }
            bannerText.setText(artBannerText);
        }
    }
}
