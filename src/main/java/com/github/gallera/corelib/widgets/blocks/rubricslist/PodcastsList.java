/*
 * Shows a scrolling list of podcast episodes, with an optional header row for a podcast cycle when
 * rubricObject is set. Pages are fetched with ContentManager.loadAudioEpisodes using the shared
 * builder. The adapter's callback advances the page, stores listening positions through DbWorker,
 * appends episodes not already in rubrics and notifies the adapter. A scroll listener asks for the
 * next page once the visible end nears the loaded end. Each episode row stays subscribed to
 * EventBus while attached and updates its play, progress, like and download controls from player
 * and download events. Tapping a row hands the episode and the rubrics list to PodcastsManager as
 * a playlist.
 */
package com.github.gallera.corelib.widgets.blocks.rubricslist;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerProgressEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.AudioPlayedObject;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarRecyclerView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastsList extends ToolbarRecyclerView {

    /**
     * Number of grid columns, read from the styleable attribute in init. A value above 1 makes
     * init build a GridLayoutManager instead of a vertical LinearLayoutManager.
     */
    int spanCount = 1;
    /**
     * Only the value 1 selects the padded spacing in SpaceItemDecoration. Any other value gives
     * just a top gap above the first row when there is no header.
     */
    int listStyle = 0;

    /**
     * Read when a row is tapped to choose the playlist. A positive issueId gives an issue
     * playlist, otherwise a positive cycleId gives a cycle playlist, otherwise the tapped
     * episode's own id is used. Both start at -1.
     */
    public int issueId = -1;
    public int cycleId = -1;
    IssueObject issueObject;
    /**
     * When non-null, adapter position 0 is the header and episode positions are shifted by one.
     * checkNeedToLoad also needs it set before scroll paging can run.
     */
    PodcastSubcategory.PodcastCycle rubricObject;
    /**
     * Episodes in arrival order, with no duplicate ids because the adapter callback checks ids.
     * The same list is handed to every AudioPlaylist built here.
     */
    ArrayList<PodcastObject> rubrics = new ArrayList<>();
    PodcastAdapter adapter = new PodcastAdapter();
    /**
     * Request parameters shared by every page load. The callback increments its page after each
     * successful page, and its loaded-all flag is what stops scroll paging.
     */
    private AudioEpisodesRequest.Builder builder;
    /**
     * Set together with builder.loadedAll(true) when the last page arrives. checkNeedToLoad reads
     * the builder's flag, not this field.
     */
    private boolean loadedAll = false;
    /**
     * Page size, and half of it is the paging threshold. With 8, the next page is requested once
     * the last visible position is greater than rubrics.size() - 4.
     */
    private int DEFAULT_LOAD_COUNT = 8;
    /**
     * When set, it receives the whole rubrics list after every page is processed.
     */
    public ResponseCallback outerCallback;

    /**
     * Does nothing; removeAllViews calls it before the children are detached.
     */
    public void clear() {}

    /**
     * Created from code, so there are no attributes and spanCount 1 and listStyle 0 are kept.
     */
    public PodcastsList(Context context) {
        super(context);
        init(null);
    }

    /**
     * The styled attributes are read and then recycled inside init.
     */
    public PodcastsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    public PodcastsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    @Override
    public void removeAllViews() {
        // Only holders currently laid out are visited, because findViewHolderForAdapterPosition
        // returns null for the others. Only a bitmap held by a BitmapDrawable is recycled, and the
        // view drops it first, because a recycled bitmap must not be drawn again.
        if (getAdapter() != null) {
            // Positions run over the whole item count, including the header position when a cycle
            // is set.
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    AppCompatImageView iv = holder.itemView.findViewById(R.id.universalImageId);
                    if (iv != null) {
                        Bitmap bitmap = iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
                        if (bitmap != null) {
                            iv.setImageDrawable(null);
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
        clear();
        super.removeAllViews();
        // Requests a garbage collection after the bitmaps were released; the VM treats this only
        // as a hint.
        System.gc();
    }

    /**
     * The steps run in a fixed order. Attributes are read before the layout manager is chosen
     * because spanCount decides between grid and list. The adapter is attached before the paging
     * listener, which reads its loaded flag.
     */
    public void init(TypedArray attrs) {
        builder = new AudioEpisodesRequest.Builder();
        // Every request made through this builder asks for DEFAULT_LOAD_COUNT episodes per page.
        builder.perPage(DEFAULT_LOAD_COUNT);
        // Each list gets its own pool. getItemViewType returns the position, so the cap of 50
        // applies only to view type 1, which is position 1.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        setRecycledViewPool(viewPool);
        getRecycledViewPool().setMaxRecycledViews(1, 50);
        setNestedScrollingEnabled(false);

        // instanceof is false for null, so when no params are set yet, or they are not
        // LinearLayout params, RelativeLayout params filling the parent are used.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // attrs is null only for the one-argument constructor.
        if (attrs != null) {
            listStyle = attrs.getInt(R.styleable.RubricsList_rubListStyle, 0);
            spanCount = attrs.getInt(R.styleable.RubricsList_rubListColumnCount, spanCount);
            // The TypedArray is returned to the system here and must not be read afterwards.
            attrs.recycle();
        }

        setBackgroundColor(getResources().getColor(R.color.light_gray));

        LinearLayoutManager layoutManager;

        // GridLayoutManager extends LinearLayoutManager, so the single variable can hold either
        // kind.
        if (spanCount > 1) {
            layoutManager = new GridLayoutManager(getContext(), spanCount);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        if (spanCount > 1) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return spanCount;
                }
            });
        } else {
            // RecyclerView.VERTICAL has the same value as LinearLayoutManager.VERTICAL.
            layoutManager.setOrientation(VERTICAL);
        }
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        // Spacing depends on listStyle and spanCount, which were read above.
        addItemDecoration(new SpaceItemDecoration());
        addCustomScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int first;
                int last;
                if (spanCount > 1) {
                    first = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    last = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }

                if (first > 0 && last > 0 && first < last) {
                    for (int i = first; i <= last; i++) {
                        PodcastHolder h = (PodcastHolder) findViewHolderForAdapterPosition(i);
                    }
                }

            }
        });

        // This is the listener that triggers paging; see onScrollListener.
        addOnScrollListener(onScrollListener);
    }

    /**
     * Does not notify the adapter. Set it before data arrives, because the item count, the header
     * row and the notify positions in the callback all depend on it.
     */
    public void setRubricObject(PodcastSubcategory.PodcastCycle object) {
        rubricObject = object;
    }

    /**
     * Only stored; nothing in this class reads issueObject.
     */
    public void setIssueObject(IssueObject issueObject) {
        this.issueObject = issueObject;
    }

    @Override
    public PodcastAdapter getAdapter() {
        return adapter;
    }

    /**
     * Builds a cycle-type playlist from the current rubrics list, with the given rubric id, and
     * asks PodcastsManager to load the episode. The two boolean flags are passed through as they
     * stand.
     */
    public void loadPodcast(boolean fabIsHidden, int podcastId, int rubricId) {
        PodcastsManager.getInstance().loadPodcast(fabIsHidden, podcastId,
                new AudioPlaylist(AudioPlaylist.CYCLE_TYPE, rubricId, rubrics), true, false);
    }

    /**
     * Same as the overload above, using PodcastsManager's shorter loadPodcast form without the
     * extra flags.
     */
    public void loadPodcast(int podcastId, int rubricId) {
        PodcastsManager.getInstance().loadPodcast(podcastId,
                new AudioPlaylist(AudioPlaylist.CYCLE_TYPE, rubricId, rubrics));
    }

    /**
     * Runs on every scroll event and starts at most one request at a time, because loaded is
     * cleared before the request goes out.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (checkNeedToLoad()) {
                // loaded is cleared before the request so that later scroll events fail
                // checkNeedToLoad until the callback sets it back to true. Only onSuccess sets it
                // again, so after a request with no success callback scrolling requests no more
                // pages.
                adapter.loaded = false;
                adapter.loadPodcasts();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };


    /**
     * Lets callers set request parameters on the shared builder before the first loadPodcasts
     * call.
     */
    public AudioEpisodesRequest.Builder getBuilder() {
        return builder;
    }

    // The next page is requested once the last visible item gets close to the end of the loaded list
    private boolean checkNeedToLoad() {
        if (builder == null) {
            return false;
        }

        // All four conditions must hold: the previous page arrived, the builder is not marked
        // loaded-all, a cycle is set, and the last visible position passes the threshold.
        // GridLayoutManager is a LinearLayoutManager, so the first branch serves both. Example: 12
        // episodes loaded and a page size of 8 give a threshold of 8, so a last visible position
        // of 9 triggers a load.
        return adapter.loaded && !builder.isLoadedAll() && rubricObject != null &&
                (getLayoutManager() instanceof LinearLayoutManager
                        ? ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition()
                        : ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition())
                        > rubrics.size() - DEFAULT_LOAD_COUNT / 2;
    }

    /**
     * Adds another scroll listener alongside the paging one; both receive every scroll event.
     */
    public void addCustomScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }


    /**
     * Header row at position 0 when a cycle is set. It shows the cycle image, a sticker for
     * bundles, the title, description, total duration and track counts.
     */
    class PodcastHeaderHolder extends RecyclerView.ViewHolder {

        private final UniversalImageView image;
        private final CoreTextView title;
        private final View sticker;
        private final CoreTextView description;
        private final CoreTextView timeText;
        private final CoreTextView countText;

        public PodcastHeaderHolder(ClickableRecyclerAdapter<RecyclerView.ViewHolder> adapter, View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.rubricImage);
            title = itemView.findViewById(R.id.rubricTitle);
            sticker = itemView.findViewById(R.id.sticker);
            description = itemView.findViewById(R.id.rubricDescription);
            timeText = itemView.findViewById(R.id.rubricTime);
            countText = itemView.findViewById(R.id.rubricCount);
        }

        public void bind(PodcastSubcategory.PodcastCycle rubricObject) {

            // ImageSet.getProperImage chooses which image of the set is shown.
            image.setImageURI(ImageSet.getProperImage(rubricObject.getImage()));
            sticker.setVisibility(rubricObject.isBundle() ? View.VISIBLE : View.GONE);
            title.setText(rubricObject.getTitle());
            description.setText(rubricObject.getDescription());
            SimpleDateFormat format;
            // Durations are in seconds. From 3600 upward the hours field is added; below that,
            // only minutes and seconds are shown.
            if (rubricObject.getPodcastsDuration() >= 3600) {
                format = new SimpleDateFormat("HH:mm:ss");
            } else {
                format = new SimpleDateFormat("mm:ss");
            }

            // Formatting a Date built from elapsed milliseconds in UTC prints the elapsed time
            // with no zone offset. HH is the hour of the day, so a total of 24 hours or more wraps
            // around.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            format.setTimeZone(tz);
            // The cast applies to the float before the multiplication, so fractional seconds are
            // dropped. For example, 125.9 becomes 125 and then 125000 ms, which prints as 02:05.
            int duration = (int) rubricObject.getPodcastsDuration().floatValue() * 1000;
            String s = format.format(new Date(duration));

            timeText.setText(s);

            // The count is passed twice, once to choose the plural form and once as the format
            // argument.
            String countCaption = getResources().getQuantityString(R.plurals.tracks_plurals,
                    rubricObject.getPodcastsCount(), rubricObject.getPodcastsCount());

            // The new-track caption is added only when the new count is present and positive,
            // separated by a space.
            if (rubricObject.getPodcastsCountNew() != null && rubricObject.getPodcastsCountNew() > 0) {
                countCaption += " " + getResources().getQuantityString(R.plurals.new_tracks_plurals,
                        rubricObject.getPodcastsCountNew(), rubricObject.getPodcastsCountNew());
            }

            countText.setText(countCaption);
        }
    }

    /**
     * Episode row. It registers with EventBus when created, unregisters when its view detaches and
     * registers again on reattach. Its event handlers compare event ids with podcastObject's id,
     * so rows for other episodes ignore the event.
     */
    public class PodcastHolder extends RecyclerView.ViewHolder {

        private final CoreTextView title;
        private final View restricted;
        private final CoreTextView description;
        private final CoreTextView source;
        private final CoreTextView timeText;
        private final View additionalTimeTextContainer;
        private final CoreTextView additionalTimeText;
        private final ProgressBar listenProgress;
        private final View episodeBadge;
        private final CoreTextView episodeType;
        private final AppCompatImageView playButton;
        private final AppCompatImageView dotsButton;
        private final CoreIndeterminateProgressBar downloadProgress;
        private final View cancelDownload;
        private final AppCompatImageView downloadButton;
        /**
         * Created in menuClick. The like and dislike callbacks write to these, which is possible
         * only after the menu has been opened at least once.
         */
        MenuItem likeItem;
        MenuItem dislikeItem;
        public PodcastObject podcastObject;
        PopupMenu popup;
        /**
         * Copied from the adapter when the holder is created. A listener set on the adapter later
         * does not reach holders that already exist.
         */
        private OnItemClickListener onOpenItemClickListener = null;
        /**
         * Blocks repeated taps: set on a tap and cleared 400 ms later, see bind.
         */
        boolean clicked = false;

        public PodcastHolder(ClickableRecyclerAdapter<RecyclerView.ViewHolder> adapter, View itemView) {
            super(itemView);
            // Registers while the view is not yet attached. The attach listener below therefore
            // checks isRegistered, because EventBus throws when the same subscriber registers
            // twice.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
            title = itemView.findViewById(R.id.podcast_title_text_view);
            restricted = itemView.findViewById(R.id.restricted);
            description = itemView.findViewById(R.id.podcast_description_text_view);
            source = itemView.findViewById(R.id.podcast_source_text_view);
            timeText = itemView.findViewById(R.id.podcast_time_text);
            additionalTimeTextContainer = itemView.findViewById(R.id.additionalTimeContainer);
            additionalTimeText = itemView.findViewById(R.id.additionalTime);
            listenProgress = itemView.findViewById(R.id.listenProgress);
            episodeBadge = itemView.findViewById(R.id.episode_type_badge);
            episodeType = itemView.findViewById(R.id.episode_type);
            playButton = itemView.findViewById(R.id.podcastPlay);
            dotsButton = itemView.findViewById(R.id.menuItem);
            // Holders of this type are created only by PodcastAdapter, so the cast holds.
            onOpenItemClickListener = ((PodcastAdapter) adapter).onOpenItemClickListener;
            downloadProgress = itemView.findViewById(R.id.download_indeterminate_progress);
            cancelDownload = itemView.findViewById(R.id.cancel_download);
            downloadButton = itemView.findViewById(R.id.download_image_view);
            // This listener forwards to the adapter, whose onItemClick does nothing. bind replaces
            // it with the listener that plays the episode.
            itemView.setOnClickListener(view -> adapter.onItemClick(PodcastHolder.this));
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // After a detach the holder was unregistered and missed events. Re-registering
                    // and binding again refreshes the play, progress and download state.
                    if (!EventBus.getDefault().isRegistered(PodcastHolder.this)) {
                        EventBus.getDefault().register(PodcastHolder.this);
                        if (podcastObject != null)
                            bind(podcastObject);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops delivery while the view is off screen, so events do not update a row
                    // that is not shown.
                    EventBus.getDefault().unregister(PodcastHolder.this);
                }
            });
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void unfavPodcastEvent(PodcastDislikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
                podcastObject.setLike(-1);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void unfavPodcastEvent(PodcastUnlikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
                podcastObject.setLike(0);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void favPodcastEvent(PodcastLikeEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
                podcastObject.setLike(1);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void playEvent(PodcastPlayerPlayEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            } else {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void stopEvent(PodcastPlayerStopEvent event) {
            try {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            } catch (Exception ignored) {
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void progressEvent(PodcastPlayerProgressEvent event) {
            if (PodcastsManager.getInstance() != null && PodcastsManager.getInstance().getCurrentTime() >= 1000
                    && podcastObject != null && event.getPodcastId() == podcastObject.getId() && !podcastObject.isListened()) {

                int duration = (int) podcastObject.getVoiceTime().floatValue() * 1000;
                // Remaining time is clamped at 0 when the player position passes the truncated
                // duration.
                long leftTimeValue = Math.max(duration - PodcastsManager.getInstance().getCurrentTime(), 0);

                SimpleDateFormat leftTimeFormat;
                // Remaining time picks the format: 5400000 ms uses the hours and minutes pattern,
                // 90000 ms the minutes pattern and 30000 ms the seconds pattern.
                if (leftTimeValue >= 3600 * 1000) {
                    leftTimeFormat = new SimpleDateFormat("H ч m мин");
                } else if (leftTimeValue >= 60 * 1000) {
                    leftTimeFormat = new SimpleDateFormat("m мин");
                } else {
                    leftTimeFormat = new SimpleDateFormat("s сек");
                }

                TimeZone tz = TimeZone.getTimeZone("UTC");
                leftTimeFormat.setTimeZone(tz);

                if (podcastObject.isListened()) {
                    PodcastsManager.getInstance().getCurrentPodcast().isListened(true);
                    timeText.setText(getResources().getString(R.string.listened));
                    additionalTimeTextContainer.setVisibility(View.GONE);
                } else if (leftTimeValue <= 5000) {
                    additionalTimeTextContainer.setVisibility(View.GONE);
                    podcastObject.isListened(true);

                    PodcastsManager.getInstance().getCurrentPodcast().isListened(true);
                    timeText.setText(getResources().getString(R.string.listened));
                } else {
                    // Remaining time and progress appear only after 10000 ms of playback. Progress
                    // is an integer percentage: 30000 ms played of 120000 ms gives 25.
                    if (PodcastsManager.getInstance().getCurrentTime() > 10000) {
                        additionalTimeTextContainer.setVisibility(View.VISIBLE);
                        String formattedLeftTimeValue = leftTimeFormat.format(new Date(leftTimeValue));
                        listenProgress.setIndeterminate(false);
                        listenProgress.setProgress((PodcastsManager.getInstance().getCurrentTime() * 100) / (duration));
                        timeText.setText(getResources().getString(R.string.left_time, formattedLeftTimeValue));
                    }
                }
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void pauseEvent(PodcastPlayerPauseEvent event) {
            if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
                try {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                } catch (Exception ignored) {
                }
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadProgress(ProgressEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
                downloadButton.setVisibility(View.GONE);
                cancelDownload.setVisibility(View.VISIBLE);
                downloadProgress.setDrawProgress(true);
                downloadProgress.setProgress(event.getProgressPercent());
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadStart(PodcastDownloadStartEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getPodcastId()) {
                downloadButton.setVisibility(View.GONE);
                cancelDownload.setVisibility(View.VISIBLE);
                downloadProgress.setDrawProgress(true);
                downloadProgress.setProgress(0);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadError(ErrorEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadCancel(CancelEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadSuccess(SuccessEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
                downloadProgress.setProgress(0);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_articles_delete);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getContext().getResources().getColor(R.color.remove_color), PorterDuff.Mode.SRC_ATOP);
                }
                downloadButton.setImageDrawable(drawable);
            }
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void removeSuccess(RemovePodcastEvent event) {
            if (podcastObject != null && podcastObject.getId() == event.getObjectId()) {
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
                downloadProgress.setProgress(0);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_articles_download);
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_ATOP);
                }
                downloadButton.setImageDrawable(drawable);
            }
        }

        /**
         * Builds a new popup each time it is called. Items are reached by index, so the menu
         * resource must keep like at 1, dislike at 2 and open at 3, with 0 as the remaining item
         * that also gets the font.
         */
        public void menuClick() {
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    itemView.getResources().getString(R.string.custom_font));

            ContextThemeWrapper ctw = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);

            popup = new PopupMenu(ctw, dotsButton);
            popup.inflate(R.menu.podcast_item_menu_partial);

            MenuItem openItem = popup.getMenu().getItem(3);

            likeItem = popup.getMenu().getItem(1);
            dislikeItem = popup.getMenu().getItem(2);

            SpannableString likeString = new SpannableString(getResources().getString(R.string.issue_like));
            SpannableString dislikeString = new SpannableString(getResources().getString(R.string.issue_dislike));
            // At most one of like and dislike is highlighted, and like is checked first.
            if (podcastObject.liked()) {
                likeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeString.length(), 0);
            } else if (podcastObject.disliked()) {
                dislikeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeString.length(), 0);
            }
            likeItem.setTitle(likeString);
            dislikeItem.setTitle(dislikeString);

            popup.setOnMenuItemClickListener(onMenuItemClickListener);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), typeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), typeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), typeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), typeface);
            // The open item is shown only when the episode has an article id or an issue article
            // id.
            openItem.setVisible(podcastObject.getArticleId() != null || podcastObject.getIssueArticleId() != null);

            popup.show();
        }

        /**
         * Also refreshes the row from the player. When this episode is the current one, the
         * listened flag can only go from false to true, and the player time is converted from
         * milliseconds to seconds.
         */
        public void bind(PodcastObject podcast) {
            podcastObject = podcast;
            PodcastObject currentPodcastObject = PodcastsManager.getInstance().getCurrentPodcast();
            if (currentPodcastObject != null && podcastObject.getId() == currentPodcastObject.getId()) {
                if (!podcastObject.isListened()) {
                    podcastObject.isListened(currentPodcastObject.isListened());
                }
                podcastObject.setCurrentTime(PodcastsManager.getInstance().getCurrentTime() / 1000);
            }

            restricted.setVisibility(podcast.isRestricted18() ? View.VISIBLE : View.GONE);

            // The badge view can be missing from the layout. The label is set to the summary text
            // whenever the episode is not a lecture, even when the badge is hidden.
            if (episodeBadge != null) {
                boolean badgeVisible = podcast.isLecture() || podcast.isSummary();
                episodeBadge.setVisibility(!badgeVisible ? View.GONE : View.VISIBLE);
                if (podcast.isLecture()) {
                    episodeType.setText("Лекция");

                } else {
                    episodeType.setText("Саммари");
                }
            }

            title.setText(podcast.getTitle());

            if (podcast.getSource() != null) {
                source.setText(podcast.getSource());
                source.setVisibility(View.VISIBLE);
            } else {
                source.setVisibility(View.GONE);
            }

            // DbWorker.hasPodcast decides both the icon and its tint: delete in the remove colour
            // when stored, download in the operator colour otherwise.
            Drawable drawable = getContext().getResources().getDrawable(DbWorker.hasPodcast(podcastObject.getId(), true, true) ?
                    R.drawable.ic_articles_delete : R.drawable.ic_articles_download);
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getContext().getResources().getColor(DbWorker.hasPodcast(podcastObject.getId(), true, true) ?
                                R.color.remove_color : R.color.operator_color),
                        PorterDuff.Mode.SRC_ATOP);
            }
            downloadButton.setImageDrawable(drawable);

            description.setText(podcast.getDescription());

            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat format;
            // Voice time is in seconds. From 3600 upward hours are shown; for example, 2700 uses
            // the minutes-only pattern.
            if (podcast.getVoiceTime() >= 3600) {
                format = new SimpleDateFormat("H ч m мин");
            } else {
                format = new SimpleDateFormat("m мин");
            }
            format.setTimeZone(tz);
            // Same truncation as in the header: the whole seconds are multiplied by 1000.
            int duration = (int) podcast.getVoiceTime().floatValue() * 1000;
            String s = format.format(new Date(duration));

            timeText.setText(s);

            // Hidden first so that a recycled row does not keep another episode's remaining time.
            additionalTimeTextContainer.setVisibility(View.GONE);

            if (podcastObject.isListened()) {
                additionalTimeTextContainer.setVisibility(View.GONE);

                timeText.setText(getResources().getString(R.string.listened));

            } else if (podcastObject.getCurrentTime() != null && podcastObject.getCurrentTime() > 0) {
                // Reached only for an unlistened episode with a saved position above 0 seconds.
                // With 600 s total and 150 s played, 450000 ms remain, so the minutes pattern is
                // used and progress is 150000 * 100 / 600000 = 25.
                additionalTimeTextContainer.setVisibility(View.VISIBLE);
                SimpleDateFormat leftTimeFormat;
                if (duration - (podcastObject.getCurrentTime() * 1000) >= 3600 * 1000) {
                    leftTimeFormat = new SimpleDateFormat("H ч m мин");
                } else if (duration - (podcastObject.getCurrentTime() * 1000) >= 60 * 1000) {
                    leftTimeFormat = new SimpleDateFormat("m мин");
                } else {
                    leftTimeFormat = new SimpleDateFormat("s сек");
                }

                tz = TimeZone.getTimeZone("UTC");
                leftTimeFormat.setTimeZone(tz);
                String formattedLeftTimeValue = leftTimeFormat.format(new Date(duration - (podcastObject.getCurrentTime() * 1000)));
                listenProgress.setIndeterminate(false);
                listenProgress.setProgress(((podcastObject.getCurrentTime() * 1000) * 100) / (duration));
                timeText.setText(getResources().getString(R.string.left_time, formattedLeftTimeValue));
            }
            // Pause only for the current podcast while it plays, play otherwise.
            if (PodcastsManager.getInstance().getCurrentPodcast() != null &&
                    PodcastsManager.getInstance().getCurrentPodcast().getId() == podcast.getId()
                    && PodcastsManager.getInstance().isPlaying()) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            } else {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            }
            // With the play icon not clickable, taps on it are not consumed by the icon and reach
            // the row's click listener.
            playButton.setClickable(false);
            // Loads this episode into PodcastsManager with a playlist over rubrics. With issueId 5
            // it is an issue playlist with id 5. With issueId -1 and cycleId 7 it is a cycle
            // playlist with id 7. With both -1 it is a cycle playlist keyed by the episode id.
            itemView.setOnClickListener(view -> {
                if (clicked) return;
                clicked = true;
                PodcastsManager.getInstance().loadPodcast(
                        podcastObject,
                        new AudioPlaylist(issueId > 0 ? AudioPlaylist.ISSUE_TYPE : AudioPlaylist.CYCLE_TYPE, issueId > 0 ? issueId : (cycleId > 0 ? cycleId : podcast.getId()), rubrics));
                // A Handler made without a looper uses the current thread's looper, which is the
                // main thread inside a click listener.
                new android.os.Handler()
                        .postDelayed(new Runnable() {
                            public void run() {
                                clicked = false;
                            }
                        }, 400);
            });
            dotsButton.setOnClickListener(view -> menuClick());

            // Toggles storage: a stored episode is removed, otherwise a download starts if there
            // is a connection. The controls switch 100 ms later only if DownloadManager reports
            // the download as running.
            downloadButton.setOnClickListener(view -> {
                if (DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                    DownloadManager.removePodcast(getContext(), podcastObject.getId());
                } else {
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return;
                    }

                    DownloadManager.downloadPodcastObject(getContext(), podcastObject, Sizes.getScreenSize(), null);
                    new android.os.Handler().postDelayed(() -> {
                        if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                            cancelDownload.setVisibility(View.VISIBLE);
                            downloadButton.setVisibility(View.GONE);
                            downloadProgress.setDrawProgress(true);
                        }
                    }, 100);
                }
            });

            downloadProgress.setOnClickListener(view -> {
                // Cancels only a running download. CancelEvent also reaches this row's
                // downloadCancel, which restores the download button.
                if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                    EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                    DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
                    EventBus.getDefault().post(new CancelEvent(getContext().getResources().getString(R.string.download_canceled, podcastObject.getTitle()),
                            podcastObject.getId(), SourceTypes.PODCAST_TYPE));
                }

                // Checked 100 ms later so that the controls follow DownloadManager's state rather
                // than the tap.
                new android.os.Handler().postDelayed(() -> {
                    if (!DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                        cancelDownload.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }, 100);
            });

            // A recycled holder may still show another episode's download state, so bind always
            // sets it from DownloadManager.
            if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                cancelDownload.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                downloadProgress.setDrawProgress(true);

            } else {
                cancelDownload.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns false in every branch. The callbacks below only recolour the titles; the model's
         * like value changes only through the like events handled above.
         */
        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
            if (item.getItemId() == R.id.open_item) {
                if (onOpenItemClickListener != null) {
                    onOpenItemClickListener.onItemClick(podcastObject);
                }
            } else if (item.getItemId() == R.id.favourite_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }

                // On success the like title is highlighted and the dislike title is reset. When
                // the result is false, both titles are plain.
                ContentManager.addPodcastToLike(podcastObject, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        SpannableString likeString = new SpannableString(getResources().getString(R.string.issue_like));
                        SpannableString dislikeString = new SpannableString(getResources().getString(R.string.issue_dislike));
                        if (success) {
                            likeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeString.length(), 0);
                        }

                        dislikeItem.setTitle(dislikeString);
                        likeItem.setTitle(likeString);
                    }
                });
            } else if (item.getItemId() == R.id.unfavourite_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }

                // Mirrors the like branch: on success the dislike title is highlighted and the
                // like title reset.
                ContentManager.addPodcastToDislike(podcastObject, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        SpannableString likeString = new SpannableString(getResources().getString(R.string.issue_like));
                        SpannableString dislikeString = new SpannableString(getResources().getString(R.string.issue_dislike));
                        if (success) {
                            dislikeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeString.length(), 0);
                        }

                        dislikeItem.setTitle(dislikeString);
                        likeItem.setTitle(likeString);
                    }
                });
            } else if (item.getItemId() == R.id.share_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }

                // Asks for a share URL for this episode id, then starts a plain-text ACTION_SEND
                // with that URL as the text.
                BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
                builder.id(podcastObject.getId());
                new IssueShareRequest(builder, IssueShareRequest.PODCAST_SHARE).send(new ContextedResponseCallback<ShareObject>(getContext()) {
                    @Override
                    public void onSuccess(ShareObject shareObject) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_SEND);
                        intent2.putExtra(Intent.EXTRA_TEXT, shareObject.url);
                        intent2.setType("text/plain");
                        getContext().startActivity(intent2);
                    }
                });
            }
            return false;
        };
    }

    /**
     * Holder for the item_bottom layout, created for view type TYPE_BOTTOM; its bind does nothing.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(ClickableRecyclerAdapter<RecyclerView.ViewHolder> adapter, View itemView) {
            super(itemView);
        }

        public void bind(PodcastSubcategory.PodcastCycle rubricObject) {
        }
    }

    /**
     * Plain holder that implements BaseXmlView with an empty init.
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
     * Serves the header, when a cycle is set, followed by the episodes in rubrics. It owns the
     * page callback shared by network loads and lists passed in directly.
     */
    public class PodcastAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> {

        /**
         * onCreateViewHolder compares this value with the incoming view type to choose the bottom
         * layout.
         */
        private static final int TYPE_BOTTOM = -2;
        OnItemClickListener onOpenItemClickListener;
        /**
         * True once a page has been processed; scroll paging runs only while it is true.
         */
        public boolean loaded = false;
        private ContextedResponseCallback callback = new ContextedResponseCallback<List<PodcastObject>>(getContext()) {

            @Override
            public void onSuccess(List<PodcastObject> result) {
                if (builder != null) {
                    // The page is advanced before the items are processed. This also happens when
                    // a list is passed in through loadPodcasts(List), so that list counts as a
                    // page.
                    builder.page(builder.getPage() + 1);
                }
                for (PodcastObject item : result) {
                    // A positive listening position is stored locally. -1 from
                    // getAudioPlayedObjectTime means no record exists, so a new one is saved;
                    // otherwise the existing record is updated.
                    if (item.getCurrentTime() != null && item.getCurrentTime() > 0) {
                        if (DbWorker.getAudioPlayedObjectTime(item.getId()) != -1) {
                            DbWorker.updateAudioPlayedObject(item.getId(), item.getCurrentTime());
                        } else {
                            DbWorker.saveAudioPlayedObject(new AudioPlayedObject(item.getId(), item.getCurrentTime()));
                        }
                    }

                    boolean isContained = false;
                    // Linear scan, so each incoming item is compared with every loaded one.
                    // Duplicates by id are skipped without notifying the adapter.
                    for (int i = 0; i < rubrics.size(); i++) {
                        if (rubrics.get(i).getId() == item.getId()) {
                            isContained = true;
                        }
                    }

                    if (!isContained) {
                        rubrics.add(item);
                        // The header takes position 0, so the new item sits at rubrics.size() with
                        // a cycle set and at size - 1 without. Example: with a header and 3
                        // episodes after adding, position 3 is inserted.
                        PodcastAdapter.this.notifyItemInserted(rubricObject != null ? rubrics.size() : rubrics.size() - 1);
                    }
                }
                loaded = true;
                // The list is hidden only when it has no episodes and no header to show.
                if (rubrics.size() != 0 || rubricObject != null) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                if (outerCallback != null) {
                    outerCallback.onSuccess(rubrics);
                }
            }

            @Override
            public void onSuccess(List<PodcastObject> object, int endPageId) {
                if (builder.getPage() == endPageId) {
                    loadedAll = true;
                    builder.loadedAll(true);
                    onSuccess(object);
                } else {
                    onSuccess(object);
                }
            }

        };

        /**
         * Holders copy this listener when they are created, so set it before the first rows are
         * built.
         */
        public void setOnOpenItemClickListener(OnItemClickListener onClickListener) {
            this.onOpenItemClickListener = onClickListener;
        }

        public OnItemClickListener getOnOpenItemClickListener() {
            return onOpenItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_BOTTOM) {
                holder = new BottomViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false));
            } else if (rubricObject != null) {
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_podcast, parent, false);
                    holder = new PodcastHeaderHolder(this, view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast, parent, false);
                    holder = new PodcastHolder(this, view);
                }
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast, parent, false);
                holder = new PodcastHolder(this, view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past the data are left unbound. With a header, episode i is shown at
            // position i + 1.
            if (position < rubrics.size() + (rubricObject != null ? 1 : 0) && holder != null) {
                if (rubricObject != null) {
                    if (position == 0) {
                        ((PodcastHeaderHolder) holder).bind(rubricObject);
                    } else {
                        ((PodcastHolder) holder).bind(rubrics.get(position - 1));
                    }
                } else {
                    if (rubrics.get(position) != null) {
                        ((PodcastHolder) holder).bind(rubrics.get(position));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // With a cycle set the header is always counted. Three episodes give 4 items, and no
            // episodes give 1.
            if (rubricObject != null) {
                return rubrics.size() > 0 ? rubrics.size() + 1 : 1;
            } else {
                return rubrics.size();
            }
        }

        /**
         * Uses the shared builder, so the request asks for whatever page the builder currently
         * holds.
         */
        public void loadPodcasts() {
            ContentManager.loadAudioEpisodes(builder, callback);
        }

        /**
         * Runs a local list through the same callback, so it is deduplicated, advances the page
         * and reaches outerCallback.
         */
        public void loadPodcasts(List<PodcastObject> objects) {
            callback.onSuccess(objects);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holderClicked) {

        }

        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holderClicked) {
            return false;
        }

        @Override
        public void onItemClick(Object clickedRubric) {

        }
    }

    /**
     * Spacing in pixels from Sizes.dpToPxExt. Below, p stands for the value returned for 4 dp.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Grid style: p above and below each item. Odd positions get p on the right and 4p on
            // the left; even positions get the reverse.
            if (listStyle == 1) {
                if (spanCount > 1) {
                    outRect.top = outRect.bottom = Sizes.dpToPxExt(4);
                    if (position % 2 == 1) {
                        outRect.right = outRect.bottom;
                        outRect.left = outRect.bottom * 4;
                    } else {
                        outRect.left = outRect.bottom;
                        outRect.right = outRect.bottom * 4;
                    }
                } else {
                    // List style: 4p on each side and p above and below. The first item gets 4p on
                    // top and the last item 4p at the bottom.
                    outRect.left = Sizes.dpToPxExt(4) * 4;
                    outRect.right = Sizes.dpToPxExt(4) * 4;
                    outRect.top = outRect.bottom = Sizes.dpToPxExt(4);
                    if (position == 0) {
                        outRect.top = Sizes.dpToPxExt(4) * 4;
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = Sizes.dpToPxExt(4) * 4;
                    }
                }
            } else {
                // Any other style: only the first row gets an 8 dp top gap, and only when there is
                // no header.
                if (position == 0 && rubricObject == null) {
                    outRect.top = Sizes.dpToPxExt(8);
                }
            }
        }
    }

}
