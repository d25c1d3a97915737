/*
 * Shows podcast cycles as a horizontal list and loads more of them page by page as the user
 * scrolls near the end. The view owns the cycle list and the request builder, and the inner
 * adapter shares that list, binds each cycle into a holder and runs each page request. Paging is
 * gated by two loaded flags, one on the view and one on the adapter: the scroll listener lowers
 * them before a request, and the reply or error raises them again. checkNeedToLoad refuses to page
 * until setBuilder has supplied a builder and a reply loaded with setMax has set itemsCount.
 */
package ru.fensazo.android.podcasts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.requests.content.CyclesRequest;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnAnimatedItemClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.ScreensManager;

public class PodcastCyclesListLayout extends RecyclerView {

    /**
     * Static, so setDefaultLoadCount changes it for every instance; it is both the default page
     * size in setBuilder and, halved, the distance from the end at which checkNeedToLoad asks for
     * the next page.
     */
    public static int DEFAULT_LOAD_COUNT = 8;
    public ResponseCallback outerCallback;
    public List<PodcastSubcategory.PodcastCycle> podcastCycles = new ArrayList<>();
    protected RecyclerView podcastCyclesRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Built during field initialisation, after podcastCycles, so the adapter constructor receives
     * and keeps this same list.
     */
    PodcastCyclesAdapter adapter = new PodcastCyclesAdapter(podcastCycles);
    CyclesRequest.Builder builder;
    Random random;
    ItemDecoration decoration;
    /**
     * Stays -1 until a reply loaded with setMax stores the total. While it is -1, size >=
     * itemsCount holds even for an empty list, so checkNeedToLoad never pages.
     */
    public int itemsCount = -1;
    public boolean loaded = false;
    OnAnimatedItemClickListener<IssueObject> onItemClickListener;
    ToolbarScrollListener toolbarScrollListener;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (checkNeedToLoad()) {
                // Both flags drop before the request so later scroll events fail checkNeedToLoad
                // until the reply sets them again.
                adapter.loaded = false;
                loaded = false;
                adapter.loadPodcastCycles(false);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    private boolean loadedAll = false;

    /**
     * When set, bound rows show the cycle's subcategory under the title and get a taller title
     * block.
     */
    boolean hasPodcategory = false;

    public int lastYear = 0;

    /**
     * Reads and writes the outer podcastCycles field directly, so the view and the adapter always
     * see one list, and any list passed to setPodcastCycles becomes the one later pages are
     * appended to.
     */
    public class PodcastCyclesAdapter extends ClickableRecyclerAdapter<PodcastCycleItemHolder> {

        public boolean loaded = false;
        /**
         * Maps each adapter position to the holder last bound there, so clear() can release those
         * holders' images and views.
         */
        HashMap<Integer, PodcastCycleItemHolder> holders = new HashMap<>();

        public PodcastCyclesAdapter(List<PodcastSubcategory.PodcastCycle> mPodcastCycles) {
            // Item ids come from cycle ids, which is why loadPodcastCycles skips cycles whose id
            // is already in the list.
            setHasStableIds(true);
            podcastCycles = mPodcastCycles;
        }

        public void setPodcastCycles(List<PodcastSubcategory.PodcastCycle> mPodcastCycles) {
            podcastCycles = mPodcastCycles;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return podcastCycles.get(position).getId();
        }

        @Override
        public int getItemViewType(int position) {
            // Each distinct cycle id is its own view type, so a holder is only reused for a row
            // showing the same cycle.
            return podcastCycles.get(position).getId();
        }

        @Override
        public PodcastCycleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_podcast_cycle, parent, false);
            return new PodcastCycleItemHolder(itemView);
        }

        /**
         * Clears every holder recorded by onBindViewHolder, which also strips its child views,
         * then forgets them.
         */
        public void clear() {
            for (Integer i : holders.keySet()) {
                PodcastCycleItemHolder holder = holders.get(i);
                holder.clear();
            }
            holders.clear();
        }

        @Override
        public void onBindViewHolder(PodcastCycleItemHolder holder, int position) {


            PodcastSubcategory.PodcastCycle cycle = podcastCycles.get(position);
            holder.cycle = cycle;
            // Picks the square variant from the cycle's image set and hands its address to the
            // image view.
            String image = ImageSet.getSquareImage(cycle.getImage());

            holder.image.setImageURI(image);
            holder.title.setText(cycle.getTitle());
            if (hasPodcategory && cycle.getSubcategory() != null) {
                holder.subcategory.setVisibility(VISIBLE);
                holder.subcategory.setText(cycle.getSubcategory());
                // 48 dp fits the title plus the subcategory line; the else branch uses 36 dp for
                // the title alone.
                holder.titlesLayout.getLayoutParams().height = Sizes.dpToPxExt(48);
            } else {
                holder.subcategory.setVisibility(GONE);
                holder.titlesLayout.getLayoutParams().height = Sizes.dpToPxExt(36);
            }
            int podcastsCount = cycle.getPodcastsCount();
            // The count selects the plural form and also fills the placeholder, for example 1
            // gives the singular string and 5 the plural one.
            holder.podcastsCount.setText(getResources().getQuantityString(R.plurals.tracks_plurals, podcastsCount, podcastsCount));

            // A null new-count is treated like zero, hiding the badge rather than unboxing null.
            boolean haveNewPodcasts = cycle.getPodcastsCountNew() != null && cycle.getPodcastsCountNew() > 0;

            int visibility = haveNewPodcasts ? VISIBLE : GONE;
            holder.podcastsCountBorder.setVisibility(visibility);
            if (haveNewPodcasts) {
                holder.podcastsCountNew.setText(Integer.toString(cycle.getPodcastsCountNew()));
            }

            // A later bind at the same position replaces the earlier entry.
            holders.put(position, holder);
        }

        @Override
        public int getItemCount() {
            return podcastCycles.size();
        }

        @Override
        public void onItemClick(PodcastCycleItemHolder holderClicked) {
            Log.e("CycleClick", "Class");
        }

        @Override
        public void onItemClick(Object object) {
            Log.e("CycleClick", "Object");
        }

        @Override
        public boolean onLongItemClick(PodcastCycleItemHolder holderClicked) {
            return false;
        }

        /**
         * With setMax true, the reply's total item count is stored in itemsCount, which enables
         * scroll paging; with false, itemsCount keeps its value.
         */
        public void loadPodcastCycles(final boolean setMax) {
            ContentManager.loadPodcastCycles(builder, new
                    ContextedResponseCallback<List<PodcastSubcategory.PodcastCycle>>(getContext()) {
                        @Override
                        public void onSuccess(List<PodcastSubcategory.PodcastCycle> response) {
                            // The outer callback gets only a reply that arrives while the list is
                            // still empty, in practice the first page.
                            if (podcastCycles == null || podcastCycles.size() < 1) {
                                if (outerCallback != null)
                                    outerCallback.onSuccess(response);
                            }
                            if (response.size() != 0)
                                setVisibility(View.VISIBLE);
                            // The page advances before merging, so the next request asks for the
                            // following page even when this one was empty or only held duplicates.
                            builder.page(builder.getPage() + 1);
                            boolean alreadyIn;

                            // Appends only cycles whose id is not yet listed and announces each
                            // insert at the new end. For example, with ids 1 and 2 listed and a
                            // reply of 2 and 3, only 3 is added, at position 2.
                            for (PodcastSubcategory.PodcastCycle cycle : response) {
                                alreadyIn = false;
                                for (int i = 0; i < podcastCycles.size(); i++) {
                                    if (podcastCycles.get(i).getId() == cycle.getId())
                                        alreadyIn = true;
                                }
                                if (!alreadyIn) {
                                    podcastCycles.add(cycle);
                                    PodcastCyclesAdapter.this.notifyItemInserted(podcastCycles.size() - 1);
                                }
                            }
                            loaded = true;
                            adapter.loaded = true;

                            // With nothing to show the view hides itself, and reappears once a
                            // reply adds cycles.
                            if (podcastCycles.size() == 0)
                                setVisibility(View.GONE);
                            else setVisibility(VISIBLE);
                        }

                        @Override
                        public void onSuccess(List<PodcastSubcategory.PodcastCycle> response, int page) {
                            // The four-argument overload passes its pagesCount here as page; when
                            // it equals the page just requested, that was the last page and the
                            // builder is marked as fully loaded before merging. For example,
                            // requesting page 3 of 3 stops later paging.
                            if (builder.getPage() == page) {
                                builder.loadedAll(true);
                                onSuccess(response);
                            } else
                                onSuccess(response);
                        }

                        @Override
                        public void onSuccess(List<PodcastSubcategory.PodcastCycle> response, int page, int max) {
                            if (setMax)
                                itemsCount = max;
                            onSuccess(response, page);
                        }

                        @Override
                        public void onSuccess(List<PodcastSubcategory.PodcastCycle> response, int pagesCount, int max, String key) {
                            onSuccess(response, pagesCount, max);
                            // The pagination key is kept in an application-wide static field, not
                            // per list.
                            if (key != null)
                                CustomMainApplication.paginationKey = key;
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failed page lets the next scroll ask for it again.
                            loaded = true;
                            adapter.loaded = true;
                            super.onError(code, message);
                        }


                    });
        }
    }

    /**
     * Holds the views of one cycle row and the cycle currently bound to it, which its click
     * handler reads.
     */
    public class PodcastCycleItemHolder extends RecyclerView.ViewHolder {

        private final CoreTextView title;
        private final CoreTextView subcategory;
        private PodcastSubcategory.PodcastCycle cycle;
        private final UniversalImageView image;
        private final CoreTextView podcastsCount;
        private final CoreTextView podcastsCountNew;
        private final View podcastsCountBorder;
        private final View titlesLayout;


        public PodcastCycleItemHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(view -> adapter.onItemClick(PodcastCycleItemHolder.this));

            title = (CoreTextView) itemView.findViewById(R.id.name);
            subcategory = (CoreTextView) itemView.findViewById(R.id.subcategory);
            image = (UniversalImageView) itemView.findViewById(R.id.image);
            podcastsCountNew = (CoreTextView) itemView.findViewById(R.id.new_podcasts_count);
            podcastsCountBorder = itemView.findViewById(R.id.borderSticker);
            titlesLayout = itemView.findViewById(R.id.titlesLayout);

            // Replaces the listener set above, so a tap posts a click event and then opens the
            // podcasts screen for this cycle's id, or shows the no-connection dialog when offline.
            itemView.setOnClickListener(view -> {
                EventBus.getDefault().post(new ViewClickEvent("cycles"));
                if (Connectivity.isConnected())
                    ScreensManager.openPodcastsScreen((BaseActivity) getContext(), null, null, Integer.toString(cycle.getId()), cycle.getJson(),null);
                else
                    AccessibilityManager.getInstance().showNoConnectionDialog();
            });

            podcastsCount = (CoreTextView) itemView.findViewById(R.id.podcasts_сount);
        }

        /**
         * Besides releasing the image and the bound cycle, this strips the row's child views, so
         * the holder cannot show a row again afterwards.
         */
        public void clear() {
            image.clearImage();
            cycle = null;
            ((ViewGroup) itemView).removeAllViews();
        }


    }

    /**
     * Empties the shared list, releases every tracked holder, and sets the adapter again so the
     * view rebuilds its rows from scratch.
     */
    public void clear() {
        podcastCycles.clear();
        adapter.clear();
        getAdapter().notifyDataSetChanged();
        setAdapter(adapter);
    }

    /**
     * Swaps the current decoration for the new one, so only one decoration added through here is
     * active at a time.
     */
    public void changeItemDecorator(ItemDecoration newDecoration) {
        if (decoration != null)
            removeItemDecoration(decoration);
        addItemDecoration(newDecoration);
        decoration = newDecoration;
    }

    /**
     * Appends without the id check used by page loads, so a caller passing cycles already listed
     * gets duplicate ids; it then raises both loaded flags so scrolling may page.
     */
    public void setCycles(List<PodcastSubcategory.PodcastCycle> cycles) {
        for (PodcastSubcategory.PodcastCycle cycle : cycles) {
            podcastCycles.add(cycle);
        }
        getAdapter().notifyDataSetChanged();
        if (adapter != null)
            adapter.loaded = true;
        loaded = true;
    }

    //Constructors
    public PodcastCyclesListLayout(Context context) {
        super(context);
        init();
    }

    public PodcastCyclesListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodcastCyclesListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PodcastCyclesListLayout(Context context, List<PodcastSubcategory.PodcastCycle> podcastCycles) {
        super(context);
        init();
        // Runs after init so the adapter exists before the starting list replaces its data.
        setStartedPodcastCycles(podcastCycles);
    }

    /**
     * Leaves a positive perPage alone and otherwise applies DEFAULT_LOAD_COUNT; the page always
     * restarts at 1, so a reused builder starts again from the first page.
     */
    public PodcastCyclesListLayout setBuilder(CyclesRequest.Builder builder) {
        if (builder.perPage == null || builder.perPage <= 0)
            builder.perPage(DEFAULT_LOAD_COUNT);
        builder.page(1);
        this.builder = builder;
        return this;
    }

    public void setDefaultLoadCount(int defaultLoadCount) {
        DEFAULT_LOAD_COUNT = defaultLoadCount;
    }

    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
    }

    @Override
    public PodcastCyclesAdapter getAdapter() {
        return adapter;
    }

    /**
     * Paging needs a builder, a finished previous request, more pages on the server and fewer
     * items than the known total. It then fires once the last visible row is within half a page of
     * the end. For example, with 16 items and a load count of 8, it fires once position 13 becomes
     * visible, since 13 > 16 - 4.
     */
    private boolean checkNeedToLoad() {
        if (builder == null || !adapter.loaded ||
                this.builder.isLoadedAll() || podcastCycles.size() >= itemsCount)
            return false;


        int lastVisibleIndex = 0;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleIndex = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }

        if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleIndex = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }

        return lastVisibleIndex > podcastCycles.size() - DEFAULT_LOAD_COUNT / 2;
    }


    public void setOnItemClickListener(OnAnimatedItemClickListener<IssueObject> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addCustomScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (this.podcastCycles != null)
            this.podcastCycles.clear();
    }

    public void setHasPodcategory(boolean hasPodcategory) {
        this.hasPodcategory = hasPodcategory;
    }

    public void setOuterCallback(ResponseCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * Replaces the shared list and raises both loaded flags, but scroll paging stays off until a
     * reply loaded with setMax sets itemsCount.
     */
    public void setStartedPodcastCycles(List<PodcastSubcategory.PodcastCycle> podcastCycles) {
        adapter.setPodcastCycles(podcastCycles);
        adapter.loaded = true;
        loaded = true;
    }

    /**
     * Called by every constructor; it attaches the adapter and the paging scroll listener, turns
     * off change animations so rebinding does not cross-fade rows, and lays items out
     * horizontally.
     */
    protected void init() {
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            random = ThreadLocalRandom.current();
        addOnScrollListener(onScrollListener);
        ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);

        setClipToPadding(false);

        setLayoutManager(linearLayoutManager);

        // Stored in decoration so changeItemDecorator can later remove it. Rows get 8 dp on top
        // and both sides, widened to 16 dp at the left of the first row and the right of the last.
        addItemDecoration(decoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.top = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
                outRect.left = Sizes.dpToPxExt(8);
                if (position == 0)
                    outRect.left = Sizes.dpToPxExt(16);
                // Reads the list size at layout time, so after a page is appended the former last
                // row drops back to 8 dp.
                if (position == podcastCycles.size() - 1)
                    outRect.right = Sizes.dpToPxExt(16);
            }
        });
    }
}
