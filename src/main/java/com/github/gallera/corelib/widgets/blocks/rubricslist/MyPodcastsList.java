/*
 * Shows a paged list of podcast episodes and loads more pages as the user scrolls. The podcasts
 * list is shared between the view and its adapter. The first page has to be requested by a direct
 * call to loadPodcasts or reloadPodcasts, because loaded starts false and only a callback sets it.
 * After that, the scroll listener asks checkNeedToLoad, which allows a new request only once the
 * previous one has finished and pages remain. Each reply goes through callback, which advances the
 * builder's page, syncs stored playback times, refreshes likes of rows already shown and appends
 * new ones. Taps either start playback through PodcastsManager or go to the outer click listener.
 */
package com.github.gallera.corelib.widgets.blocks.rubricslist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.AudioPlayedObject;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.RubricObject;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.util.ArrayList;
import java.util.List;

public class MyPodcastsList extends RecyclerView {
    /**
     * View type of the extra row after the podcasts in vertical mode; it is negative so it cannot
     * clash with podcast rows, whose view type is their own position.
     */
    private static final int TYPE_BOTTOM = -2;
    /**
     * Request parameters for paging; callback advances its page after each successful reply, and
     * reloadBuilder or setBuilder replace it.
     */
    private AudioEpisodesRequest.Builder builder;

    /**
     * Receives taps on podcasts that carry an article id or an issue article id; other taps start
     * playback directly.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Gets each successful page reply as it arrives, before it is merged into the list.
     */
    public ResponseCallback outerCallback;

    RubricObject rubricObject;

    int spanCount = 1;
    /**
     * Read from the rubListStyle attribute; SpaceItemDecoration uses 1 for the column-aware
     * spacing and any other value for the plain one.
     */
    public int listStyle = 0;

    RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration();

    int cellWidth = -3;
    int cellHeight = -3;
    /**
     * The adapter's data; clear, reloadCallback and setAdditionalPodcasts change it directly.
     */
    public ArrayList<PodcastObject> podcasts = new ArrayList<>();

    PodcastAdapter adapter = new PodcastAdapter();

    //флаг загрузки всех подкастов
    private boolean loadedAll = false;

    /**
     * Chooses the row layouts and whether a bottom row follows the podcasts; the layout manager
     * built in init stays vertical either way.
     */
    public boolean isVertical = true;

    /**
     * Page size sent with every request; checkNeedToLoad also uses it to decide how close to the
     * end a scroll must get before loading.
     */
    private int DEFAULT_LOAD_COUNT = 8;
    public class PodcastAdapter extends ClickableRecyclerAdapter<PodcastHolder> {
        /**
         * False while a page request is in flight and before the first reply; checkNeedToLoad
         * loads nothing until it is true.
         */
        public boolean loaded = false;

        public void clearPodcasts() {
            podcasts.clear();
            notifyDataSetChanged();
        }

        public void clearAndSetAdditionalPodcasts(List<PodcastObject> mArticles) {
            podcasts.clear();
            setAdditionalPodcasts(mArticles);
        }

        public void setAdditionalPodcasts(List<PodcastObject> mPodcasts) {
            if (podcasts == null) podcasts = new ArrayList<PodcastObject>();
            // New podcasts go in front of the existing ones, in their given order, and the whole
            // list is redrawn.
            podcasts.addAll(0, mPodcasts);
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(PodcastHolder holderClicked) {
            // The click is handled 300 ms later on a Handler for the current thread's looper. A
            // podcast with neither an issue article id nor an article id is played as a one-item
            // SINGLE playlist keyed by its id; any other podcast goes to onItemClickListener, and
            // nothing happens if none is set.
            new Handler().postDelayed(() -> {
                if (holderClicked.podcastObject.getIssueArticleId() == null && holderClicked.podcastObject.getArticleId() == null)
                    PodcastsManager.getInstance().loadPodcast(holderClicked.podcastObject, new AudioPlaylist(
                            AudioPlaylist.SINGLE, holderClicked.podcastObject.getId(), new ArrayList<PodcastObject>() {{
                        add(holderClicked.podcastObject);
                    }}));
                else if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holderClicked.podcastObject);
            }, 300);

        }

        @Override
        public boolean onLongItemClick(PodcastHolder holderClicked) {
            return false;
        }

        @Override
        public PodcastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The bottom row is built only in vertical mode; in horizontal mode getItemCount adds
            // no extra row, so TYPE_BOTTOM is not asked for.
            if (viewType == TYPE_BOTTOM && isVertical) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
                return new BottomView(view, getContext());
            } else {
                // Every podcast row gets the same click handler, which routes through the
                // adapter's delayed onItemClick.
                View view = LayoutInflater.from(parent.getContext()).inflate(isVertical ? R.layout.item_podcast_article : R.layout.item_podcast_horizontal_article, parent, false);
                PodcastHolder holder = new PodcastHolder(view, getContext());
                holder.setOnClickListener(v -> {
                    MyPodcastsList.this.adapter.onItemClick(holder);
                });
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(PodcastHolder holder, int position) {
            // The bottom row sits at position podcasts.size() and has no data, so it is left
            // unbound.
            if (position < podcasts.size())
                holder.bind(podcasts.get(position));
        }

        /**
         * Only the first podcast with the given id is removed. An unknown id leaves the list as it
         * is, but visibility is still recomputed, so an empty list hides the whole view.
         */
        public void removePodcast(int id) {
            PodcastObject delPodcast = null;
            for (PodcastObject podcastObject : podcasts) {
                if (podcastObject.getId() == id) {
                    delPodcast = podcastObject;
                    break;
                }
            }
            if (delPodcast != null) {
                notifyItemRemoved(podcasts.indexOf(delPodcast));
                podcasts.remove(delPodcast);
            }
            if (podcasts.isEmpty())
                setVisibility(GONE);
            else
                setVisibility(VISIBLE);
        }

        @Override
        public int getItemViewType(int position) {
            // Podcast rows use their position as view type, so rows at different positions are
            // never recycled into each other; positions past the data map to the bottom row.
            return position >= podcasts.size() ? TYPE_BOTTOM : position;
        }

        @Override
        public int getItemCount() {
            // An empty list shows nothing, not even the bottom row. For example, 8 podcasts give 9
            // items in vertical mode, with position 8 as the bottom row, and 8 items in horizontal
            // mode.
            if (podcasts.size() > 0)
                return podcasts.size() + (isVertical ? 1 : 0);
            return 0;
        }

        @Override
        public void onItemClick(Object object) {
            // Entry point from the base adapter's click handling; the object is cast to
            // PodcastHolder.
            onItemClick(((PodcastHolder) object));
        }

        public void loadPodcasts() {
            // Requests the builder's current page; callback merges the result.
            ContentManager.loadAudioEpisodes(builder, callback);
        }

        public void reloadPodcasts() {
            // Same request, but the reply first replaces the list with an empty one, so only the
            // new page is shown.
            ContentManager.loadAudioEpisodes(builder, reloadCallback);
        }

        /**
         * Swaps in a fresh empty list and redraws before handing the reply to callback, so
         * callback's duplicate check finds nothing and every podcast in the page is appended.
         */
        private ContextedResponseCallback reloadCallback = new ContextedResponseCallback<List<PodcastObject>>(getContext()) {
            @Override
            public void onSuccess(List<PodcastObject> response) {
                podcasts = new ArrayList<>();
                notifyDataSetChanged();
                callback.onSuccess(response);
            }

            @Override
            public void onSuccess(List<PodcastObject> response, int pageCount) {
                podcasts = new ArrayList<>();
                notifyDataSetChanged();

                callback.onSuccess(response, pageCount);
            }
        };

        private ContextedResponseCallback callback = new ContextedResponseCallback<List<PodcastObject>>(getContext()) {

            @Override
            public void onSuccess(List<PodcastObject> response) {
                if (outerCallback != null)
                    outerCallback.onSuccess(response);
                // The page advances as soon as a reply succeeds, so the next loadPodcasts asks for
                // the following page.
                builder.page(builder.getPage() + 1);
                for (PodcastObject podcast : response) {
                    // Only a positive playback position from the server is stored.
                    // getAudioPlayedObjectTime returning -1 means no record exists yet, so one is
                    // created; otherwise the stored time is overwritten.
                    if (podcast.getCurrentTime() != null && podcast.getCurrentTime() > 0) {
                        int time = DbWorker.getAudioPlayedObjectTime(podcast.getId());
                        if (time == -1) {
                            AudioPlayedObject audioPlayedObject = new AudioPlayedObject(podcast.getId(), podcast.getCurrentTime());
                            DbWorker.saveAudioPlayedObject(audioPlayedObject);
                        } else {
                            DbWorker.updateAudioPlayedObject(podcast.getId(), podcast.getCurrentTime());
                        }
                    }
                    boolean alreadyShown = false;
                    // Rows already listed are matched by id. Each match gets the new like value,
                    // is written to the database and redrawn, and the incoming podcast is not
                    // added a second time.
                    for (int i = 0; i < podcasts.size(); ++i) {
                        if (podcasts.get(i).getId() == podcast.getId()) {
                            alreadyShown = true;
                            podcasts.get(i).setLike(podcast.getLike());
                            DbWorker.updatePodcast(podcasts.get(i));
                            PodcastAdapter.this.notifyItemChanged(i);
                        }
                    }
                    if (alreadyShown)
                        continue;
                    // A podcast not yet shown is appended at the end, before the bottom row, and
                    // announced at its new index.
                    podcasts.add(podcast);
                    notifyItemInserted(podcasts.size() - 1);
                }
                // Marks the request as finished so the next scroll may load again, then hides the
                // view if no podcast has arrived at all.
                loaded = true;
                if (podcasts.size() == 0)
                    setVisibility(GONE);
                else
                    setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<PodcastObject> response, int pageCount) {
                // This check runs before onSuccess(response) advances the page, so it compares the
                // page the builder held when the reply came. With pageCount 3 and the builder on
                // page 3, both loaded-all flags are set and no later scroll asks for more. The
                // reply is merged the same way in both branches.
                if (builder.getPage() == pageCount) {
                    builder.loadedAll(true);
                    loadedAll = true;
                    onSuccess(response);
                } else
                    onSuccess(response);
            }

            @Override
            public void onError(int code, String message) {
                // A failed page lets the next scroll ask for it again.
                loaded = true;
                // The builder's page advances only on success, so that retry asks for the same
                // page; the error itself is passed on to the base callback.
                super.onError(code, message);
            }
        };
    }

    public MyPodcastsList(Context context) {
        super(context);
        // With no attributes, spanCount stays 1 and listStyle stays 0, so a vertical linear list
        // is built.
        init(null);
    }

    public MyPodcastsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Column count and list style come from the RubricsList attributes; init recycles the
        // TypedArray.
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    public MyPodcastsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    public void clear() {
        // Empties the shared list without telling the adapter.
        if (podcasts != null)
            podcasts.clear();
    }

    @Override
    public void removeAllViews() {
        // For each adapter position that still has a laid-out holder, the bitmap behind its
        // universal image is recycled; a drawable that is not a BitmapDrawable, or a null one,
        // throws and is skipped. The list is then emptied, the views are detached and a garbage
        // collection is requested.
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    AppCompatImageView universalImage = holder.itemView.findViewById(R.id.universalImageId);
                    if (universalImage != null) {
                        try {
                            Bitmap bmp = ((BitmapDrawable)universalImage.getDrawable()).getBitmap();
                            if (bmp!= null)
                                bmp.recycle();
                        } catch (Exception ignore) {}
                    }
                }
            }
        }
        clear();
        super.removeAllViews();
        System.gc();
    }

    public void setCellLayoutParams(int cellWidth, int cellHeight) {
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
    }

    public void replaceItemDecoration(RecyclerView.ItemDecoration newItemDecoration) {
        try {
            // The removal is wrapped so that a decoration that is not attached, or is null, does
            // not stop the swap.
            removeItemDecoration(itemDecoration);
        } catch (Exception ignored) {

        }
        itemDecoration = newItemDecoration;
        // Passing null leaves the list with no decoration.
        if (newItemDecoration != null)
            addItemDecoration(itemDecoration);
    }

    public void reloadBuilder(){
        // A fresh builder starts from its own default page, with DEFAULT_LOAD_COUNT items per
        // page, and its pages are not all loaded yet.
        this.builder = new AudioEpisodesRequest.Builder();
        // This flag is separate from the builder's own loaded-all flag, and checkNeedToLoad
        // refuses to load if either is set, so both have to be cleared.
        loadedAll = false;
        builder.perPage(DEFAULT_LOAD_COUNT);
    }

    public void init(TypedArray array) {
        // The builder must exist before the scroll listener can run checkNeedToLoad.
        reloadBuilder();

        setRecycledViewPool(new RecycledViewPool());
        // Raises the recycled pool for view type 1 to 50 holders; podcast rows use their position
        // as view type.
        getRecycledViewPool().setMaxRecycledViews(1, 50);

        // If no params are set yet, the instanceof test fails, so RelativeLayout params filling
        // the parent are used.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (array != null) {
            listStyle = array.getInt(R.styleable.RubricsList_rubListStyle, 0);
            // A missing attribute keeps the current span count, which is 1 unless changed
            // beforehand.
            spanCount = array.getInt(R.styleable.RubricsList_rubListColumnCount, spanCount);

            array.recycle();
        }

        Resources res = getResources();

        setBackgroundColor(res.getColor(R.color.light_gray));

        LayoutManager lm;
        // More than one column gives a grid where every item takes a single span; otherwise the
        // list is a vertical linear one.
        if (spanCount > 1) {
            lm = new GridLayoutManager(getContext(), spanCount);
        } else {
            lm = new LinearLayoutManager(getContext());
        }

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            llm.setOrientation(RecyclerView.VERTICAL);
        }
        setLayoutManager(lm);

        setAdapter(adapter);
        addItemDecoration(itemDecoration);

        addCustomScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition;
                int lastVisiblePosition;
                if (spanCount > 1) {
                    firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisiblePosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }

                if (firstVisiblePosition > 0 && lastVisiblePosition > 0 && firstVisiblePosition < lastVisiblePosition) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
                        PodcastHolder holder = (PodcastHolder) findViewHolderForAdapterPosition(i);
                    }
                }
            }
        });

        // The paging listener; it is added after the adapter and layout manager are set, which its
        // load check reads.
        addOnScrollListener(onScrollListener);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (checkNeedToLoad()) {
                // loaded is cleared before the request, so further scroll events do not send the
                // same page again until callback sets it back.
                adapter.loaded = false;
                adapter.loadPodcasts();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public void setRubricObject(RubricObject rubricObject) {
        this.rubricObject = rubricObject;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PodcastAdapter getAdapter() {
        return adapter;
    }

    public AudioEpisodesRequest.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(AudioEpisodesRequest.Builder builder) {
        this.builder = builder;
    }

    private boolean checkNeedToLoad() {
        // Nothing loads while a request is pending, before the first reply, or once either
        // loaded-all flag is set.
        if (builder == null || !adapter.loaded || builder.isLoadedAll() || loadedAll)
            return false;
        int lastVisible;
        // GridLayoutManager extends LinearLayoutManager, so the first branch serves grids too.
        if (getLayoutManager() instanceof LinearLayoutManager)
            lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        else
            lastVisible = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        // Loads once the last visible position passes the list size minus half a page. With
        // DEFAULT_LOAD_COUNT 8 and 16 podcasts the threshold is 16 - 4 = 12, so position 13 or
        // later triggers a request; the bottom row at position 16 counts too.
        return
                lastVisible > podcasts.size() - DEFAULT_LOAD_COUNT / 2;
    }

    /**
     * Holder for the row after the last podcast in vertical mode; init and bind do nothing, so it
     * shows only its inflated layout.
     */
    public class BottomView extends PodcastHolder implements BaseXmlView {
        public BottomView(View itemView, Context context) {
            super(itemView, context, true);
        }

        @Override
        public void init() {
        }

        @Override
        public void bind(PodcastObject podcast) {
        }
    }

    public void addCustomScrollListener(OnScrollListener onScrollListener) {
        addOnScrollListener(onScrollListener);
    }

    /**
     * Default spacing; positions are adapter positions and sizes are dp converted by
     * Sizes.dpToPxExt.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);

            // For any style but 1, items get 8 dp on the sides and 4 dp on top and bottom. The
            // first item gets 8 dp on top, and the last adapter item (the bottom row in vertical
            // mode) gets none.
            if (listStyle != 1) {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
                outRect.bottom = Sizes.dpToPxExt(4);
                outRect.top = Sizes.dpToPxExt(4);
                if (itemPosition == 0) {
                    outRect.top = Sizes.dpToPxExt(4) * 2;
                }
                if (itemPosition == getAdapter().getItemCount() - 1) {
                    outRect.top = Sizes.dpToPxExt(0) * 2;
                }
            } else if (spanCount > 1) {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
                outRect.bottom = Sizes.dpToPxExt(4);
                outRect.top = Sizes.dpToPxExt(4);
                // Sides alternate by position parity, which suits two columns. Even positions get
                // 8 dp left and 4 dp right, odd ones 4 dp left and 8 dp right, so the outer edges
                // are 8 dp and the gutter is 4 + 4 = 8 dp.
                if (itemPosition % 2 == 0) {
                    outRect.left = Sizes.dpToPxExt(4) * 2;
                    outRect.right = Sizes.dpToPxExt(4);
                } else {
                    outRect.right = Sizes.dpToPxExt(4) * 2;
                    outRect.left = Sizes.dpToPxExt(4);
                }

                // The first row, positions below spanCount, gets 8 dp on top.
                if (itemPosition < spanCount)
                    outRect.top = Sizes.dpToPxExt(4) * 2;
                if (itemPosition == getAdapter().getItemCount() - 1) {
                    outRect.top = Sizes.dpToPxExt(0) * 2;
                }
            } else {
                // Style 1 with a single column is spaced exactly like the default branch.
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
                outRect.bottom = Sizes.dpToPxExt(4);
                outRect.top = Sizes.dpToPxExt(4);
                if (itemPosition == 0) {
                    outRect.top = Sizes.dpToPxExt(4) * 2;
                }
                if (itemPosition == getAdapter().getItemCount() - 1) {
                    outRect.top = Sizes.dpToPxExt(0) * 2;
                }
            }
        }
    }

    /**
     * Spacing for horizontal lists: the first item has 8 dp on both sides and every other item
     * only 8 dp on its right, so each gap is 8 dp; every item also gets 8 dp above and below.
     */
    public static class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
            } else {
                outRect.left = 0;
                outRect.right = Sizes.dpToPxExt(8);
            }
            outRect.bottom = Sizes.dpToPxExt(8);
            outRect.top = Sizes.dpToPxExt(8);
        }
    }
}
