/*
 * A RecyclerView of articles that pages its content through a request builder. It can show a
 * banner above the articles and adds a bottom slot after them whenever the list is non-empty. The
 * caller sets a builder of one of three request kinds and starts the first load. Each successful
 * page goes through the adapter's callback, which advances the builder's page, appends articles
 * whose ids are not yet shown, and marks the adapter loaded so the scroll listener can ask for the
 * next page near the end. The article list is one field shared by the view and its inner adapter,
 * and adapter positions are shifted by one past the banner. EventBus events keep lists flagged as
 * main articles in step when an article is unliked and when that unlike is undone.
 */
package com.github.gallera.corelib.widgets.blocks.articleslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import com.github.gallera.corelib.backlib.events.OrientationChangeEvent;
import com.github.gallera.corelib.backlib.events.ToastClickableEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRemoveEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRestoreEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.RssRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import static com.github.gallera.corelib.utils.gui.Sizes.dpToPxExt;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.contentviews.articles.CoreIssueArticleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticlesList extends RecyclerView {

    /**
     * Column count for the grid; above 1 it switches the span lookup and item spacing to their
     * multi-column branches. It comes from constructors, XML, or orientation events, which set it
     * to 1 or 2.
     */
    int spanCount = 1;
    /**
     * When true, adapter position 0 is the banner and every article index equals its adapter
     * position minus one.
     */
    boolean artHasBanner = false;
    int artBannerDrawable = 0;
    String artBannerDrawableUri = null;
    String artBannerText;
    int listStyle = 0;
    /**
     * Single list shared with the inner adapter, which has no list of its own, so reassigning it
     * in the adapter replaces this field. It is typed as Object, yet adapter code casts its
     * entries to ArticleObject.
     */
    private List<Object> articles = new ArrayList<>();
    /**
     * Built at field initialization with the list above; its constructor stores that list and a
     * weak reference to it.
     */
    public ArticlesAdapter adapter = new ArticlesAdapter(articles);
    /**
     * Holds the page counter, the loadedAll flag and the pagination keys; its concrete type picks
     * which ContentManager call loads pages, and it must be set before any load method runs.
     */
    private BaseListRequest.Builder builder;
    public WeakReference<List<Object>> ref;
    OnItemClickListener onItemClickListener;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Gets each page's raw list from the adapter callback before duplicates are filtered and
     * before the page counter advances.
     */
    public ResponseCallback outerCallback;
    boolean myShelfArticles = false;
    boolean mainArticles = false;
    /**
     * Most recent article dropped by unlikeRemoveEvent, with its list index in the next field;
     * both reset to null and -1 when that article is restored.
     */
    public ArticleObject lastRemoved;
    public int lastRemovedPos;
    /**
     * Parallel to removedPositions: entry i of each describes the same removal, and
     * unlikeRestoreEvent removes both at the same index.
     */
    private final List<ArticleObject> removedArticles = new ArrayList<>();
    private final List<Integer> removedPositions = new ArrayList<>();

    public void setMyShelfArticles(boolean myShelfArticles) {
        this.myShelfArticles = myShelfArticles;
    }

    public void setMainArticles(boolean mainArticles) {
        this.mainArticles = mainArticles;
    }

    /**
     * Frees the bitmaps of bound article images, empties the list and drops all child views.
     */
    @Override
    public void removeAllViews() {
        // Only positions with a bound holder have views to clear; findViewHolderForAdapterPosition
        // returns null for the others.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                AppCompatImageView imageView = viewHolder.itemView.findViewById(R.id.universalImageId);
                if (imageView != null) {
                    try {
                        // The cast fails for drawables other than BitmapDrawable, and getDrawable
                        // may return null; both land in the ignored catch and leave that image as
                        // it is.
                        Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (b != null) {
                            b.recycle();
                            Log.d("Memory", "imageCleared");
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        imageView.invalidate();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        Log.e("Memory", "imageCleared");
        // Empties the shared list before notifying, so the adapter reports zero items and
        // RecyclerView drops every row.
        clear();
        getAdapter().notifyDataSetChanged();
        super.removeAllViews();
        System.gc();
        removeAllViewsInLayout();
    }

    /**
     * Adapter over the shared list. It maps positions to the banner, the articles and the bottom
     * slot, binds rows, and runs page loads and reloads through the builder.
     */
    public class ArticlesAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> implements OnUnfavClickListener {
        public static final int TYPE_ARTICLE = 1;
        private static final int TYPE_BANNER = -1;
        private static final int TYPE_BOTTOM = -2;

        private int holderHeightPx = 0;
        private boolean animated = false;

        public boolean hasGift;
        /**
         * False until the first page arrives, so checkNeedToLoad stays false and the first page
         * must be requested by a direct load call. The scroll listener clears it for each request
         * and the callback sets it again.
         */
        public boolean loaded = false;

        /**
         * Replaces the shared list with a new empty one, then hands the page to callback, so a
         * reload shows only the fresh results.
         */
        private ContextedResponseCallback<List<ArticleObject>> reloadCallback = new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> articleObjects) {
                articles = new ArrayList<>();
                notifyDataSetChanged();
                ArticlesAdapter.this.callback.onSuccess(articleObjects);
            }

            @Override
            public void onSuccess(List<ArticleObject> articleObjects, int pageCount) {
                articles = new ArrayList<>();
                notifyDataSetChanged();
                ArticlesAdapter.this.callback.onSuccess(articleObjects, pageCount);
            }
        };

        /**
         * Main page handler. The one-argument overload does the work; the other two first update
         * paging state and then delegate to it.
         */
        private ContextedResponseCallback<List<ArticleObject>> callback = new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> articleObjects) {
                if (outerCallback != null) {
                    outerCallback.onSuccess(articleObjects);
                }
                // The page advances before articles are added, so the next request asks for the
                // following page even if this whole page was duplicates.
                builder.page(builder.getPage() + 1);
                // Linear scan for each incoming article: an id already in the list is skipped,
                // including an id repeated within the same page, since its first copy was already
                // added. Added articles are reported as inserted one by one.
                for (ArticleObject o : articleObjects) {
                    boolean imIn = false;
                    for (int i = 0; i < articles.size(); i++) {
                        if (((ArticleObject) articles.get(i)).getId() == o.getId()) {
                            imIn = true;
                        }
                    }
                    if (imIn) {
                        continue;
                    }
                    articles.add(o);
                    notifyItemInserted(articles.size() - 1);
                }
                loaded = true;
                // Hides the whole view when the list is still empty, for example after an empty
                // first page.
                if (articles.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> articleObjects, int pageCount) {
                // Example: with pageCount 3 and builder page 3 when the page arrives, everything
                // is marked loaded, then the one-argument overload advances the page to 4 and
                // checkNeedToLoad stays false from then on.
                if (builder.getPage() == pageCount) {
                    builder.loadedAll(true);
                    loadedAll = true;
                    onSuccess(articleObjects);
                } else {
                    onSuccess(articleObjects);
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> articleObjects, int pageCount, int count, String paginationKey) {
                // Stores the server's key for the next request and passes it to a pagination-aware
                // click listener, then continues through the page-count overload.
                builder.paginationKey = paginationKey;
                if (onItemClickListener != null) {
                    if (onItemClickListener instanceof HorizontalArticlesList.OnPaginationItemClickListener) {
                        ((HorizontalArticlesList.OnPaginationItemClickListener) onItemClickListener).setPaginationKey(paginationKey);
                    }
                }
                onSuccess(articleObjects, pageCount);
            }
        };

        /**
         * Assigns the enclosing view's list field, not an adapter field, and records a weak
         * reference to it.
         */
        public ArticlesAdapter(List<Object> mArticles) {
            articles = mArticles;
            ref = new WeakReference<>(mArticles);
        }

        /**
         * Same as the constructor, followed by a full refresh.
         */
        public void setArticles(List<Object> mArticles) {
            articles = mArticles;
            ref = new WeakReference<>(mArticles);
            notifyDataSetChanged();
        }


        /**
         * Empties the list in place, then prepends the given articles, leaving them as the whole
         * content.
         */
        public void clearAndSetAdditionalArticles(List<ArticleObject> mArticles) {
            articles.clear();
            setAdditionalArticles(mArticles);
        }

        public void clear() {
            articles.clear();
        }

        /**
         * Only the first article with the id is removed. The removal is reported before the list
         * changes because indexOf needs the item still present; with a banner the adapter position
         * is that index plus one. Visibility follows emptiness even when nothing matched.
         */
        public void removeArticle(int id) {
            ArticleObject removedArticle = null;
            for (Object o : articles) {
                if (!(o instanceof ArticleObject)) {
                    continue;
                }
                ArticleObject ao = (ArticleObject) o;
                if (ao.getId() == id) {
                    removedArticle = ao;
                    break;
                }
            }
            if (removedArticle != null) {
                notifyItemRemoved(articles.indexOf(removedArticle) + (artHasBanner ? 1 : 0));
                articles.remove(removedArticle);
            }
            if (articles.isEmpty()) {
                ArticlesList.this.setVisibility(GONE);
            } else {
                ArticlesList.this.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Rebinds the first article with this id only when online and the article is still marked
         * favorite; otherwise the row stays as bound.
         */
        public void reloadArticle(int id) {
            ArticleObject article = null;
            for (Object o : articles) {
                if (!(o instanceof ArticleObject)) {
                    continue;
                }
                ArticleObject ao = (ArticleObject) o;
                if (ao.getId() == id) {
                    article = ao;
                    break;
                }
            }
            if (article != null && Connectivity.isConnected() && article.isInFavorite()) {
                notifyItemChanged(articles.indexOf(article) + (artHasBanner ? 1 : 0));
            }
        }

        public void clearArticles() {
            articles.clear();
            notifyDataSetChanged();
        }

        /**
         * Prepends rather than appends: the given articles go in front of the current ones, in
         * their given order. A null list is replaced by a new one first.
         */
        public void setAdditionalArticles(List<ArticleObject> mArticles) {
            if (articles == null) {
                articles = new ArrayList<>();
            }
            articles.addAll(0, mArticles);
            notifyDataSetChanged();
        }

        /**
         * Types -1 and -2 get banner and bottom holders; any other type is an article, inflated
         * from the card layout on tablets and the plain one elsewhere.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_BANNER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner, parent, false);
                return new BannerView(view);
            }

            if (viewType == TYPE_BOTTOM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
                return new BottomView(view);
            }

            int layout = R.layout.item_article;
            if (GuiUtils.isTablet()) {
                layout = R.layout.item_card_article;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new CoreIssueArticleView(view, this);
        }

        /**
         * Articles use their own position as view type. Example without a banner and with 3
         * articles: positions 0, 1, 2 return 0, 1, 2 and position 3 returns TYPE_BOTTOM. With a
         * banner: 0 is TYPE_BANNER, 1 to 3 return themselves, and 4 is TYPE_BOTTOM.
         */
        @Override
        public int getItemViewType(int position) {
            if (artHasBanner && position == 0) {
                return TYPE_BANNER;
            }

            if (articles.size() > 0 && position >= articles.size() + (artHasBanner ? 1 : 0)) {
                return TYPE_BOTTOM;
            }

            return position;
        }

        /**
         * Article holders release their content through destroyItem before the holder goes back to
         * the pool.
         */
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder instanceof CoreIssueArticleView) {
                ((CoreIssueArticleView) holder).destroyItem();
            }
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The bottom slot after the last article is never bound and keeps its inflated layout.
            // With a banner the article index is position minus one.
            if (position < articles.size() + (artHasBanner ? 1 : 0)) {
                // Position 0 is the banner when enabled, otherwise the first article; the return
                // skips the general article path below.
                if (position == 0) {
                    if (artHasBanner) {
                        ((BannerView) holder).bindBanner();
                    } else {
                        // In this branch artHasBanner is false, so the index is simply 0.
                        if (((ArticleObject) articles.get(artHasBanner ? position - 1 : position)).isRssArticle()) {
                            ((CoreIssueArticleView) holder).bindRss((ArticleObject) articles.get(artHasBanner ? position - 1 : position));
                        } else {
                            ((CoreIssueArticleView) holder).bindArticle((ArticleObject) articles.get(artHasBanner ? position - 1 : position));
                        }
                        // Hides the category block when withoutCategories was set; otherwise it
                        // keeps whatever visibility the holder already has.
                        View categoryLayout = ((CoreIssueArticleView) holder).itemView.findViewById(R.id.category_layout);
                        categoryLayout.setVisibility(withoutCategories ? GONE : categoryLayout.getVisibility());
                    }
                    return;
                }

                // RSS articles and regular articles bind through separate methods of the same
                // holder type.
                if (((ArticleObject) articles.get(artHasBanner ? position - 1 : position)).isRssArticle()) {
                    ((CoreIssueArticleView) holder).bindRss((ArticleObject) articles.get(artHasBanner ? position - 1 : position));
                } else {
                    ((CoreIssueArticleView) holder).bindArticle((ArticleObject) articles.get(artHasBanner ? position - 1 : position));
                }
                View categoryLayout = ((CoreIssueArticleView)holder).itemView.findViewById(R.id.category_layout);
                categoryLayout.setVisibility(withoutCategories?GONE:categoryLayout.getVisibility());
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the bottom item, and one for the banner when shown
            if (articles.size() > 0) {
                // Example: 5 articles with a banner give 7 positions: the banner, five articles
                // and the bottom slot.
                return articles.size() + (artHasBanner ? 2 : 1);
            }

            // An empty list shows neither the banner nor the bottom slot.
            return 0;
        }

        /**
         * Acts only when mainArticles is set; other lists ignore the tap here.
         */
        @Override
        public void unfavClick(RecyclerView.ViewHolder holderClicked) {
            // Adapter position of the tapped row, turned into a list index by dropping the banner
            // slot.
            int position = getChildAdapterPosition(holderClicked.itemView);
            if (artHasBanner) {
                position--;
            }
            if (mainArticles) {
                int finalPosition = position;
                ArticleObject item = (ArticleObject) articles.get(position);
                // The item leaves the list at once, and the adapter is told later on the main
                // looper. Example: with 10 articles and index 3 removed, size becomes 9, removal
                // is reported at 3 (4 with a banner), and 5 items from 3 are marked changed.
                articles.remove(position);

                new Handler(Looper.getMainLooper()).post(() -> {
                    notifyItemRemoved(finalPosition + (artHasBanner ? 1 : 0));
                    notifyItemRangeChanged(finalPosition, articles.size() - finalPosition - 1);
                    // Other registered lists with mainArticles set drop the same id through
                    // unlikeRemoveEvent; this list already removed it, so its own handler finds no
                    // match unless the id appears twice.
                    EventBus.getDefault().post(new UnlikeRemoveEvent(item.getId()));
                    // The toast's cancel action sends the like call with value 0 for the article
                    // id and the current token, choosing the RSS or the article endpoint by item
                    // type.
                    EventBus.getDefault().post(new ToastClickableEvent(-1, R.string.cancel, () -> {
                        if (item.isRssArticle()) {
                            ApiClient.getApi().rssLikeDislike(Integer.toString(item.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody responseObject) {
                                    // Only on a successful response is the item marked unliked,
                                    // persisted, announced and put back at its old index.
                                    item.setLike(0);
                                    DbWorker.updateArticle(item);
                                    EventBus.getDefault().post(new ArticleLikeEvent(item.getId(), 0));
                                    articles.add(finalPosition, item);
                                    notifyItemInserted(finalPosition + (artHasBanner ? 1 : 0));
                                    // Other main lists put back their own copies on this event;
                                    // this list already reinserted the item, and its handler skips
                                    // insertion when the id is present.
                                    EventBus.getDefault().post(new UnlikeRestoreEvent(item.getId()));
                                }
                            });
                        } else {
                            ApiClient.getApi().articleLikeDislike(Integer.toString(item.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody responseObject) {
                                    item.setLike(0);
                                    DbWorker.updateArticle(item);
                                    EventBus.getDefault().post(new ArticleLikeEvent(item.getId(), 0));
                                    articles.add(finalPosition, item);
                                    notifyItemInserted(finalPosition + (artHasBanner ? 1 : 0));
                                    EventBus.getDefault().post(new UnlikeRestoreEvent(item.getId()));
                                }
                            });
                        }
                    }));
                });
            }

        }

        /**
         * The click listener must be set before rows are clicked; the article is looked up at
         * position minus the banner slot.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holderClicked) {
            int position = getChildAdapterPosition(holderClicked.itemView);
            onItemClickListener.onItemClick((ArticleObject) articles.get(artHasBanner ? position - 1 : position));
        }

        /**
         * Long presses are not consumed.
         */
        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holderClicked) {
            return false;
        }

        /**
         * Article id for a position, shifted past the banner.
         */
        @Override
        public long getItemId(int position) {
            return ((ArticleObject) articles.get(artHasBanner ? position - 1 : position)).getId();
        }

        /**
         * Appends the next page through callback; the builder must be an ArticlesRequest.Builder
         * or the cast throws ClassCastException. loadUnionArticles and loadRss have the same rule
         * for their builder types.
         */
        public void loadArticles() {
            ContentManager.loadArticles((ArticlesRequest.Builder) builder, callback);
        }

        /**
         * Restarts paging at page 0 and clears both done flags; reloadCallback empties the list
         * only when the first page arrives, so old rows stay visible until then.
         */
        public void reloadArticles() {
            builder.page(0);
            builder.loadedAll(false);
            loadedAll = false;
            ContentManager.loadArticles((ArticlesRequest.Builder) builder, reloadCallback);
        }

        /**
         * Clears both pagination keys and the page so the union request starts from the beginning;
         * the results replace the list through reloadCallback.
         */
        public void reloadUnionArticles() {
            ((UnionArticlesRequest.Builder) builder).localPaginationKey = null;
            ((UnionArticlesRequest.Builder) builder).paginationKey = null;
            builder.page(0);

            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, reloadCallback);
        }

        /**
         * RSS counterpart of reloadArticles, with the same reset and replacement.
         */
        public void reloadRss() {
            builder.page(0);
            builder.loadedAll(false);
            loadedAll = false;
            ContentManager.loadRssList((RssRequest.Builder) builder, reloadCallback);
        }

        /**
         * Requests the next page with the builder's current page and keys.
         */
        public void loadUnionArticles() {
            ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, callback);
        }

        public void loadRss() {
            ContentManager.loadRssList((RssRequest.Builder) builder, callback);
        }

        @Override
        public boolean hasGift() {
            return hasGift;
        }
    }

    /**
     * Read at bind time, so it affects only rows bound after it is set.
     */
    private boolean withoutCategories = false;

    public BaseListRequest.Builder getBuilder() {
        return builder;
    }

    /**
     * These checks test the builder's concrete type; with a null builder all three return false.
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
     * Fluent setter. The page, flags and keys live in the builder object, so swapping it swaps the
     * paging state too.
     */
    public ArticlesList setBuilder(BaseListRequest.Builder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * Fluent; hides the category block on rows bound afterwards.
     */
    public ArticlesList withoutCategories() {
        withoutCategories = true;
        return this;
    }

    /**
     * Both methods add to RecyclerView's listener list, next to the paging listener added in init.
     */
    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        addCustomScrollListener(toolbarScrollListener);
    }

    public void addCustomScrollListener(RecyclerView.OnScrollListener toolbarScrollListener) {
        addOnScrollListener(toolbarScrollListener);
    }

    /**
     * Holder for the trailing slot; onBindViewHolder never binds it and init does nothing, so it
     * shows item_bottom as inflated.
     */
    public class BottomView extends RecyclerView.ViewHolder implements BaseXmlView {

        public BottomView(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {

        }
    }

    /**
     * Holder for position 0 when the banner is on, filled from the enclosing view's banner fields.
     */
    public class BannerView extends RecyclerView.ViewHolder {
        UniversalImageView bannerImage;
        CoreTextView bannerText;

        public BannerView(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.banner_image);
            bannerText = itemView.findViewById(R.id.banner_text);
        }

        /**
         * A URI string, when set, wins over the resource id; otherwise artBannerDrawable is loaded
         * as a resource, so it must be a valid id whenever no URI is given.
         */
        public void bindBanner() {
            if (artBannerDrawableUri != null) {
                bannerImage.setImageURI(artBannerDrawableUri);
            } else {
                bannerImage.setImageDrawable(getResources().getDrawable(artBannerDrawable));
            }
            bannerText.setText(artBannerText);
        }
    }


    /**
     * Half of it is the distance from the list end at which the next page is requested.
     */
    private int DEFAULT_LOAD_COUNT = 8;

    /**
     * Example: 20 articles and DEFAULT_LOAD_COUNT 8 give a threshold of 16, so a last visible
     * position of 17 or more asks for a page. Both branches cast to GridLayoutManager, which init
     * and orientationChangeEvent install.
     */
    private boolean checkNeedToLoad() {
        return builder != null && adapter.loaded && !builder.isLoadedAll() && (getLayoutManager() instanceof LinearLayoutManager ? ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition() : ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) > articles.size() - DEFAULT_LOAD_COUNT / 2;
    }

    /**
     * Paging listener, called on every scroll step; the loaded flag keeps it to one request in
     * flight.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (checkNeedToLoad()) {
                // Cleared before the request so scroll steps during loading see checkNeedToLoad
                // false; the success callback sets it back.
                adapter.loaded = false;
                // Dispatches by builder type; any builder that is neither RSS nor union is cast to
                // ArticlesRequest.Builder in loadArticles.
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
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };


    /**
     * XML constructors read the ArticlesList attributes; init recycles the TypedArray.
     */
    public ArticlesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.ArticlesList));
    }

    public ArticlesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context.obtainStyledAttributes(attrs, R.styleable.ArticlesList));
    }

    /**
     * Code-only constructors pass null, so field defaults or constructor arguments stay in place.
     */
    public ArticlesList(Context context) {
        super(context);
        init(null);
    }

    public ArticlesList(Context context, int spanCount, int listStyle) {
        super(context);

        this.spanCount = spanCount;
        this.listStyle = listStyle;

        init(null);
    }

    /**
     * The only path that sets artBannerDrawableUri, which XML never supplies.
     */
    public ArticlesList(Context context, int spanCount, int listStyle, String artBannerText, boolean artHasBanner, int artBannerDrawable, String artBannerDrawableUri) {
        super(context);

        this.spanCount = spanCount;
        this.listStyle = listStyle;

        this.artBannerText = artBannerText;
        this.artBannerDrawableUri = artBannerDrawableUri;

        this.artBannerDrawable = artBannerDrawable;
        this.artHasBanner = artHasBanner;

        init(null);
    }

    /**
     * Sets up the pool, params, attributes, background, grid and span lookup, adapter, spacing,
     * scroll listeners and EventBus registration, in that order. The span lookup and decoration
     * read spanCount and artHasBanner, which are final by the time rows are laid out.
     */
    private void init(TypedArray typedArray) {
        setRecycledViewPool(new RecycledViewPool());
        // Caps pooled holders of view type 1 at 50, above RecycledViewPool's default of 5 per
        // type.
        getRecycledViewPool().setMaxRecycledViews(ArticlesAdapter.TYPE_ARTICLE, 50);

        // Picks the params class from the params the view already holds; a parent that later adds
        // the view with its own params replaces these.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // XML values override constructor values, except listStyle, which falls back to 0 when the
        // attribute is absent, and the banner text, which becomes null when absent.
        if (typedArray != null) {
            listStyle = typedArray.getInt(R.styleable.ArticlesList_listStyle, 0);
            artBannerDrawable = typedArray.getResourceId(R.styleable.ArticlesList_artBannerDrawable, artBannerDrawable);
            artBannerText = typedArray.getString(R.styleable.ArticlesList_artBannerText);
            spanCount = typedArray.getInt(R.styleable.ArticlesList_listColumnCount, spanCount);
            artHasBanner = typedArray.getBoolean(R.styleable.ArticlesList_artHasBanner, artHasBanner);
            // Required after reading; the TypedArray must not be used afterwards.
            typedArray.recycle();
        }

        setBackgroundColor(getResources().getColor(R.color.light_gray));

        // Both branches build the same GridLayoutManager; a one-column grid lays rows out like a
        // vertical list.
        GridLayoutManager gridLayoutManager;
        if (spanCount > 1) {
            gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        }

        // In multi-column mode, position 0 (the banner or the first article) and the bottom slot
        // take the full width, and other articles take one column. Example with spanCount 2, a
        // banner and 5 articles: positions 1 to 5 take one column, and 0 and 6 take both.
        if (spanCount > 1) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position != 0 && position < articles.size() + (artHasBanner ? 1 : 0)) return 1;
                    return spanCount;
                }
            });
        } else {
            // With one column every span is 1 either way, so this lookup matches the single span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position != 0 && position < articles.size()) return 1;
                    return spanCount;
                }
            });
        }

        setLayoutManager(gridLayoutManager);
        // The adapter is set after the layout manager so its first layout uses the grid.
        setAdapter(adapter);

        // Adds the spacing below, which depends on spanCount and position.
        addItemDecoration(new SpaceItemDecoration());

        addCustomScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first;
                int last;
                if (spanCount > 1) {
                    first = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    last = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    first = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    last = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }
                if (first > 0 && last > 0 && first < last) {
                    for (int pos = first; pos <= last; pos++) {

                    }
                }
            }
        });

        // Paging listener that triggers next-page loads.
        addOnScrollListener(onScrollListener);

        // Registers at construction so events arrive before attachment; onAttachedToWindow
        // registers again only after a detach, since EventBus rejects a second registration of the
        // same subscriber.
        EventBus.getDefault().register(this);
    }

    public void setHasGift() {
        getAdapter().hasGift = false;
    }

    /**
     * Covariant override, so callers reach ArticlesAdapter members without a cast.
     */
    @Override
    public ArticlesAdapter getAdapter() {
        return adapter;
    }

    public List<Object> getArticles() {
        return articles;
    }

    /**
     * Two columns on landscape tablets, one otherwise. The new manager is built without the span
     * lookup from init, so it uses GridLayoutManager's default of one column per position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orientationChangeEvent(OrientationChangeEvent orientationChangeEvent) {
        spanCount = GuiUtils.isLandTablet() ? 2 : 1;
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * Only lists flagged as main articles react. The first article with the event id is removed
     * and remembered for undo. The loop breaks right after the removal because continuing a
     * for-each over a changed ArrayList throws ConcurrentModificationException. Adapter
     * notifications are posted to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlikeRemoveEvent(UnlikeRemoveEvent unlikeRemoveEvent) {
        if (!mainArticles) {
            return;
        }
        for (Object o : articles) {
            if (o instanceof ArticleObject) {
                ArticleObject ao = (ArticleObject) o;
                if (ao.getId() == unlikeRemoveEvent.getId()) {
                    lastRemoved = ao;
                    lastRemovedPos = articles.indexOf(o);
                    removedArticles.add(ao);
                    removedPositions.add(lastRemovedPos);
                    articles.remove(lastRemovedPos);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        getAdapter().notifyItemRemoved(lastRemovedPos + (artHasBanner ? 1 : 0));
                        getAdapter().notifyItemRangeChanged(lastRemovedPos, articles.size() - lastRemovedPos - 1);
                    });
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlikeRestoreEvent(UnlikeRestoreEvent event) {
        if (!mainArticles) {
            return;
        }
        if (removedArticles.isEmpty()) {
            return;
        }
        // Detects whether the article is already back in the list, for example reinserted by the
        // adapter's undo path, so it is not added twice.
        boolean imIn = false;
        for (Object o : articles) {
            if (o instanceof ArticleObject && ((ArticleObject) o).getId() == event.getId()) {
                imIn = true;
            }
        }

        int saved = -1;
        // Scans all records without breaking, so the last record with the id wins when several
        // exist.
        for (int i = 0; i < removedArticles.size(); i++) {
            if (removedArticles.get(i).getId() == event.getId()) {
                saved = i;
            }
        }
        if (saved < 0) {
            return;
        }
        ArticleObject restored = removedArticles.remove(saved);
        // Clamped to the current size: a saved index of 7 in a list now holding 5 articles inserts
        // at 5, the end.
        int restoredPos = Math.min(removedPositions.remove(saved), articles.size());

        // The record is used up either way; insertion happens only when the id was absent.
        if (!imIn) {
            restored.setLike(0);
            articles.add(restoredPos, restored);
            getAdapter().notifyItemInserted(restoredPos + (artHasBanner ? 1 : 0));
        }
        // Identity comparison: clears the last-removal fields only when the restored record is the
        // very object they refer to.
        if (restored == lastRemoved) {
            lastRemoved = null;
            lastRemovedPos = -1;
        }
    }

    /**
     * Fluent; must be set before any row is clicked, since onItemClick calls it without a null
     * check.
     */
    public ArticlesList setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Empties the shared list without notifying the adapter; removeAllViews notifies right after
     * calling it.
     */
    public void clear() {
        if (articles != null) {
            articles.clear();
        }
    }

    public void setOuterCallback(ResponseCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * Registers again after a detach; the check avoids a second registration while still
     * registered from init.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops event delivery while detached; a later attach registers again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View child) {

        super.onViewRemoved(child);
    }

    private boolean loadedAll = false;

    /**
     * Item spacing in device pixels converted from dp, with different rules for one column and for
     * multi-column layouts.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // In multi-column mode, odd positions get the wider gap on the left and even positions
            // on the right. Position 0 is full width (banner or first article), so position 1
            // opens each two-column row and position 2 closes it.
            if (spanCount > 1) {
                outRect.left = dpToPxExt(8);
                outRect.right = dpToPxExt(8);
                outRect.bottom = dpToPxExt(4);
                outRect.top = dpToPxExt(4);

                if (position % 2 == 1) {
                    outRect.left = dpToPxExt(4) * 2;
                    outRect.right = dpToPxExt(4);
                } else {
                    outRect.right = dpToPxExt(4) * 2;
                    outRect.left = dpToPxExt(4);
                }

                // Position 0 gets the wider gap on both sides and at the top, overriding the odd
                // and even values.
                if (position == 0) {
                    outRect.left = dpToPxExt(4) * 2;
                    outRect.right = dpToPxExt(4) * 2;
                    outRect.top = dpToPxExt(4) * 2;
                }
                // The last position, which is the bottom slot when articles exist, gets no top
                // gap.
                if (position == getAdapter().getItemCount() - 1) {
                    outRect.top = dpToPxExt(0) * 2;
                }
            } else {
                // A single column gets equal side gaps, a doubled top gap on the first row and no
                // top gap on the last position.
                outRect.left = dpToPxExt(8);
                outRect.right = dpToPxExt(8);

                outRect.bottom = dpToPxExt(4);
                outRect.top = dpToPxExt(4);
                if (position == 0) {
                    outRect.top = dpToPxExt(4) * 2;
                }
                if (position == getAdapter().getItemCount() - 1) {
                    outRect.top = dpToPxExt(0) * 2;
                }
            }
        }
    }
}
