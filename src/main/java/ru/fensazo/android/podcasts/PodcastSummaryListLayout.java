/*
 * Shows podcast summaries as a horizontal row of cards and fetches further pages from the server
 * as the user scrolls near the end. The view and its inner adapter share one list, podcastCycles.
 * The setters replace or extend that list, and each fetched page is appended after dropping ids
 * already in it. Paging needs setBuilder to be called first, and it needs adapter.loaded to be
 * true, which only the data setters or a finished request make it. After that, each scroll
 * callback asks checkNeedToLoad, and loaded stays false until the reply or error arrives. Each
 * card holder follows like changes on EventBus while attached and opens the summary screen when
 * tapped.
 */
package ru.fensazo.android.podcasts;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnAnimatedItemClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.ScreensManager;

public class PodcastSummaryListLayout extends RecyclerView {

    LinearLayoutManager linearLayoutManager;

    ToolbarScrollListener toolbarScrollListener;

    Random random;
    /**
     * The adapter constructor assigns this same list back to the field. setPodcastSummaries later
     * replaces it with the caller's list without copying, so later pages and setSummaries append
     * to that caller's list.
     */
    public List<PodcastObject> podcastCycles = new ArrayList<>();
    /**
     * Receives a fetched page only when the list was still empty before that page was merged, so
     * in practice it is told about the first page.
     */
    public ResponseCallback outerCallback;
    /**
     * Copied into the builder only inside setBuilder, so it must be set before that call to take
     * effect.
     */
    public String paginationKey;
    OnAnimatedItemClickListener<IssueObject> onItemClickListener;

    public PodcastSummaryListLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Drops the holders' views and images, then empties the list through the removeAllViews
     * override. Setting the adapter again makes the list rebuild from the now-empty data.
     */
    public void clear() {
        adapter.clear();
        removeAllViews();
        setAdapter(adapter);
    }

    /**
     * Appends without checking ids. It marks both loaded flags, so the next scroll may start
     * fetching the following page.
     */
    public void setSummaries(List<PodcastObject> cycles) {
        for (PodcastObject object : cycles)
            podcastCycles.add(object);
        getAdapter().notifyDataSetChanged();
        if (adapter != null)
            adapter.loaded = true;
        loaded = true;
    }

    public PodcastSummaryListLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PodcastSummaryListLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public PodcastSummaryListLayout(Context mContext, List<PodcastObject> podcastCycles) {
        super(mContext);
        init();
        this.setStartedPodcastCycles(podcastCycles);
    }

    AudioEpisodesRequest.Builder builder;

    /**
     * Forces 8 items per page and restarts at page 1 whatever the caller set. Page numbers then
     * advance by one after every successful reply.
     */
    public PodcastSummaryListLayout setBuilder(AudioEpisodesRequest.Builder bld) {
        bld.perPage(8);
        bld.page(1);
        if (paginationKey != null) bld.paginationKey(paginationKey);
        this.builder = bld;
        return this;
    }

    /**
     * Static, so setDefaultLoadCount changes the fetch threshold for every instance at once. It
     * does not change the page size fixed in setBuilder.
     */
    public static int DEFAULT_LOAD_COUNT = 8;

    public void setDefaultLoadCount(int loadCount) {
        DEFAULT_LOAD_COUNT = loadCount;
    }

    /**
     * Stays -1 until a reply that carries a total count arrives through a load started with setMax
     * true.
     */
    public int itemsCount = -1;
    public boolean loaded = false;

    @Override
    public PodcastEpisodesAdapter getAdapter() {
        return adapter;
    }

    /**
     * Example with DEFAULT_LOAD_COUNT 8 and 8 items: the threshold is 8 - 4 = 4, so a fetch starts
     * once position 5 or later is visible. With 0 items, a last position of -1 (nothing laid out)
     * is still above -4, so an empty list fetches on its first scroll callback.
     */
    private boolean checkNeedToLoad() {
        boolean load = false;
        // adapter.loaded is false while a request is in flight, which keeps to one request at a
        // time. It is set back to true when the reply arrives or by the setters that supply data.
        if (builder != null && adapter.loaded && !builder.isLoadedAll()) {
            // With any other layout manager the position stays 0. A fetch then starts only while
            // the list holds fewer than DEFAULT_LOAD_COUNT / 2 + 1 items.
            int lastPosition = (getLayoutManager() instanceof LinearLayoutManager) ? (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) : 0;
            lastPosition = (getLayoutManager() instanceof GridLayoutManager) ? (((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) : lastPosition;
            if (lastPosition > podcastCycles.size() - (DEFAULT_LOAD_COUNT / 2)) {
                load = true;
            }
        }
        return load;
    }

    public void setOnItemClickListener(OnAnimatedItemClickListener<IssueObject> listener) {
        onItemClickListener = listener;
    }

    public void addCustomScrollListener(RecyclerView.OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /**
     * Also empties the shared data list, which clear depends on. Any caller of removeAllViews
     * loses the loaded items as well.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (podcastCycles != null) {
            podcastCycles.clear();
        }
    }

    private boolean loadedAll = false;

    public void setHasPodcategory(boolean hasPodcategory) {
        this.hasPodcategory = hasPodcategory;
    }

    boolean hasPodcategory = false;
    public boolean hasSticker = true;
    public int lastYear = 0;

    public void setOuterCallback(ResponseCallback callback) {
        this.outerCallback = callback;
    }

    public CoreTextView title;

    public void setToolbarScrollListener(ToolbarScrollListener listener) {
    }

    /**
     * The given list becomes the backing list itself. Marking loaded lets scroll-driven paging
     * start from it.
     */
    public void setStartedPodcastCycles(List<PodcastObject> podcastCycles) {
        adapter.setPodcastSummaries(podcastCycles);
        adapter.loaded = true;
        loaded = true;
    }

    /**
     * Field initializers run after the superclass constructor but before the constructor bodies
     * call init, so adapter and onScrollListener already exist when init uses them.
     */
    PodcastEpisodesAdapter adapter = new PodcastEpisodesAdapter(podcastCycles);
    protected RecyclerView podcastCyclesRecyclerView;

    protected void init() {

        // Turned off so the row does not pass its scroll on to an enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        setAdapter(adapter);

        // Below Lollipop random stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            random = ThreadLocalRandom.current();
        }

        addOnScrollListener(onScrollListener);

        ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // Lets cards draw into the padding while scrolling instead of being cut off at its edge.
        setClipToPadding(false);
        setLayoutManager(linearLayoutManager);
        // Wider margins before the first and after the last item
        RecyclerView.ItemDecoration decoration =
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // This is the adapter position of the view being laid out. The first item
                        // gets 16dp on the left and the last gets 16dp on the right. All other
                        // sides are 8dp.
                        int position = parent.getChildAdapterPosition(view);
                        // Example with 5 items: position 0 gets 16dp left and 8dp right, position
                        // 4 gets 8dp left and 16dp right, and positions 1 to 3 get 8dp on both
                        // sides. A single item gets 16dp on both sides. A view with no adapter
                        // position (-1) keeps 8dp everywhere.
                        outRect.top = Sizes.dpToPxExt(8);
                        outRect.right = Sizes.dpToPxExt(8);
                        outRect.left = Sizes.dpToPxExt(8);
                        if (position == 0)
                            outRect.left = Sizes.dpToPxExt(16);
                        if (position == podcastCycles.size() - 1)
                            outRect.right = Sizes.dpToPxExt(16);
                    }
                };
        addItemDecoration(decoration);

        this.decoration = decoration;
    }

    RecyclerView.ItemDecoration decoration;

    /**
     * Removes the previous decoration first, so only one decoration is active at a time. This
     * includes the default one added in init.
     */
    public void changeItemDecorator(RecyclerView.ItemDecoration decoration) {
        if (this.decoration != null)
            this.removeItemDecoration(this.decoration);
        this.addItemDecoration(decoration);
        this.decoration = decoration;
    }

    public class PodcastEpisodesAdapter extends ClickableRecyclerAdapter<PodcastSummaryItemHolder> {

        /**
         * Stable ids come from each podcast's id. Duplicate ids would break item identity, which
         * is why fetched pages skip ids already present.
         */
        public PodcastEpisodesAdapter(List<PodcastObject> podcastCycles) {
            setHasStableIds(true);
            PodcastSummaryListLayout.this.podcastCycles = podcastCycles;
        }

        public void setPodcastSummaries(List<PodcastObject> podcastCycles) {
            PodcastSummaryListLayout.this.podcastCycles = podcastCycles;
            notifyDataSetChanged();
        }

        public boolean loaded = false;

        /**
         * The callback overloads feed into each other: the key variant calls the total-count
         * variant, which calls the page-count variant, which calls the plain list variant.
         * Whichever one the reply arrives through, the page is merged exactly once. setMax only
         * decides whether the total count is stored.
         */
        public void loadPodcastSummaries(boolean setMax) {
            ContentManager.loadSummaries(builder, new ContextedResponseCallback<List<PodcastObject>>(getContext()) {
                @Override
                public void onSuccess(List<PodcastObject> response) {
                    // Checked before this page is merged, so it reports only a page that arrives
                    // into an empty list.
                    if ((podcastCycles == null || podcastCycles.size() < 1) && outerCallback != null)
                        outerCallback.onSuccess(response);
                    if (response.size() != 0)
                        PodcastSummaryListLayout.this.setVisibility(View.VISIBLE);
                    // Advanced before merging, so the next request asks for the following page.
                    // The page-count check has already compared against the old page number.
                    builder.page(builder.getPage() + 1);
                    for (PodcastObject object : response) {
                        boolean contains = false;
                        // Linear scan per new item to skip ids already shown, so each item costs
                        // time in proportion to the list size.
                        for (int i = 0; i < podcastCycles.size(); i++)
                            if (podcastCycles.get(i).getId() == object.getId())
                                contains = true;
                        if (contains) continue;
                        podcastCycles.add(object);
                        notifyItemInserted(podcastCycles.size() - 1);
                    }
                    // Re-enables paging. Without this, checkNeedToLoad would never start another
                    // request.
                    PodcastEpisodesAdapter.this.loaded = true;
                    // Hides the row, and its title if one was set, when there is still nothing to
                    // show after merging.
                    if (podcastCycles.size() == 0) {
                        PodcastSummaryListLayout.this.setVisibility(View.GONE);
                        if (title != null)
                            title.setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(List<PodcastObject> response, int pageCount) {
                    // Example: requesting page 3 when the reply says there are 3 pages marks
                    // everything loaded, so checkNeedToLoad stops fetching. The page still
                    // advances to 4 in the plain variant.
                    if (builder.getPage() == pageCount) {
                        builder.loadedAll(true);
                        onSuccess(response);
                    } else
                        onSuccess(response);
                }

                @Override
                public void onSuccess(List<PodcastObject> response, int pageCount, int totalCount) {
                    if (setMax)
                        PodcastSummaryListLayout.this.itemsCount = totalCount;
                    onSuccess(response, pageCount);

                }

                @Override
                public void onSuccess(List<PodcastObject> response, int pageCount, int totalCount, String key) {
                    onSuccess(response, pageCount, totalCount);
                    // Stored after the page is processed, so it applies to the next request, not
                    // the current one.
                    if (key != null)
                        builder.paginationKey(key);
                }

                @Override
                public void onError(int code, String message) {
                    // A failed page lets the next scroll ask for it again.
                    PodcastEpisodesAdapter.this.loaded = true;
                    super.onError(code, message);
                }

            });
        }

        /**
         * Keyed by the adapter position at the last bind. A later bind at the same position
         * replaces the earlier holder, so clear reaches only the latest holder per position.
         */
        HashMap<Integer, PodcastSummaryItemHolder> holders = new HashMap<>();

        /**
         * Empties each remembered holder's image and child views, then forgets them all.
         */
        public void clear() {
            for (Integer key : holders.keySet()) {
                holders.get(key).clear();
            }
            holders.clear();
        }

        @Override
        public long getItemId(int position) {
            return podcastCycles.get(position).getId();
        }

        /**
         * Each podcast id is its own view type, so RecyclerView reuses a holder only for a card
         * showing the same podcast. onCreateViewHolder inflates the same layout for every type.
         */
        @Override
        public int getItemViewType(int position) {
            return podcastCycles.get(position).getId();
        }

        @Override
        public PodcastSummaryItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_summary, viewGroup, false);
            return new PodcastSummaryItemHolder(view);
        }

        @Override
        public void onBindViewHolder(PodcastSummaryItemHolder viewHolder, int i) {
            PodcastObject cycle = podcastCycles.get(i);
            viewHolder.podcastObject = cycle;
            viewHolder.summaryRating.setRating(cycle.getRating());
            viewHolder.image.setImageURI(ImageSet.getSquareImage(cycle.getImage()));
            viewHolder.title.setText(cycle.getTitle());
            // The badge is shown only when hasSticker is true and the podcast has a badge.
            // Otherwise it is hidden, and its text falls back to empty.
            viewHolder.sticker.setVisibility(hasSticker ? (cycle.getBadge() != null ? View.VISIBLE : View.GONE) : View.GONE);
            viewHolder.stickerText.setText(cycle.getBadge() != null ? cycle.getBadge() : "");
            viewHolder.author.setText(cycle.getAuthor()!=null?cycle.getAuthor():"");

            holders.put(i, viewHolder);
        }

        @Override
        public int getItemCount() {
            return podcastCycles.size();
        }

        @Override
        public boolean onLongItemClick(PodcastSummaryItemHolder holderClicked) {
            return false;
        }

        /**
         * Only logs. The tap behaviour lives in the holder's own click listener.
         */
        @Override
        public void onItemClick(PodcastSummaryItemHolder holderClicked) {
            Log.e("CycleClick", "Class");

        }

        @Override
        public void onItemClick(Object o) {
            Log.e("CycleClick", "Object");
        }
    }

    // Loads the next page when the end of the list comes into view
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The flag is cleared before the request starts, so further scroll events cannot start
            // a second request until the reply or error sets it back.
            if (checkNeedToLoad()) {
                adapter.loaded = false;
                adapter.loadPodcastSummaries(true);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

    };

    public class PodcastSummaryItemHolder extends RecyclerView.ViewHolder {

        private final CoreTextView title;
        private final CoreTextView author;
        private final View sticker;
        private final CoreTextView stickerText;
        private final RatingBar summaryRating;
        private final UniversalImageView image;
        private final View titlesLayout;
        /**
         * Set on every bind and read by the like events and the tap handler. clear sets it to
         * null, which makes both event checks skip it.
         */
        private PodcastObject podcastObject;

        /**
         * Also removes the item view's children, so the holder shows nothing afterwards.
         */
        public void clear() {
            image.clearImage();
            podcastObject = null;
            ((ViewGroup) itemView).removeAllViews();
        }

        /**
         * The like state is -1 for a dislike, 0 for a removed like and 1 for a like. Only the
         * holder whose podcast id matches is updated.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void unfavPodcastEvent(PodcastDislikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) podcastObject.setLike(-1);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void unfavPodcastEvent(PodcastUnlikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) podcastObject.setLike(0);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void favPodcastEvent(PodcastLikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) podcastObject.setLike(1);
        }

        public PodcastSummaryItemHolder(View itemView) {
            super(itemView);
            // Replaced by the listener set at the end of this constructor, because a view keeps
            // only its latest click listener.
            itemView.setOnClickListener(v -> PodcastSummaryListLayout.this.adapter.onItemClick(this));
            this.title = (CoreTextView) itemView.findViewById(R.id.name);
            this.author = (CoreTextView) itemView.findViewById(R.id.author);
            this.sticker = itemView.findViewById(R.id.sticker);
            this.stickerText = (CoreTextView) itemView.findViewById(R.id.sticker_text);
            this.summaryRating = (RatingBar) itemView.findViewById(R.id.summary_rating);
            this.image = (UniversalImageView) itemView.findViewById(R.id.image);
            this.titlesLayout = itemView.findViewById(R.id.titlesLayout);
            // Registered while the item view is attached to a window, so events reach every shown holder.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // EventBus throws if the same subscriber registers twice, so the check guards
                    // against repeated attach callbacks.
                    if (!EventBus.getDefault().isRegistered(PodcastSummaryItemHolder.this))
                        EventBus.getDefault().register(PodcastSummaryItemHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(PodcastSummaryItemHolder.this);
                }
            });

            itemView.setOnClickListener(v -> {
                EventBus.getDefault().post(new ViewClickEvent("cycles"));
                if (Connectivity.isConnected()) {
                    // Passes the colour of the image's top-left pixel, or null while no bitmap is
                    // loaded. The podcast is handed to the screen as Gson JSON.
                    Integer color = image.getBitmap() != null ? image.getBitmap().getPixel(0, 0) : null;
                    ScreensManager.openSummaryScreen((BaseActivity) getContext(), new Gson().toJson(podcastObject), color, null);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            });
        }
    }

}
