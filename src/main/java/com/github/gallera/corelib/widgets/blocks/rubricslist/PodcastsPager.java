/*
 * Shows a titled, horizontally paging strip of podcast episodes that advances itself every few
 * seconds. loadPodcasts asks ContentManager for episodes using the builder given to setBuilder,
 * records each episode's listening position through DbWorker, then passes the list to setPodcasts,
 * which hides the view when the list is empty and installs a fresh inner adapter. The view is
 * itself the Runnable for auto-sliding: it is posted on its handler when attached and when paging
 * goes idle, and each run reposts itself until detach removes it. Three flags (paused, swipePaused
 * and the touch-driven isPausable) suppress the page change without stopping the timer. Item taps
 * go to the outer OnItemClickListener, and play taps start the chosen episode with the whole list
 * as its playlist.
 */
package com.github.gallera.corelib.widgets.blocks.rubricslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.PodcastsLoadedEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.AudioPlayedObject;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.InfinitePagerAdapter;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastsPager extends LinearLayout implements ViewPager.OnPageChangeListener, Runnable {

    /**
     * Values compared against style in getLayout, where both lead to the same layout.
     */
    public class Style {
        public static final int NONE = 0;
        public static final int CARDS = 1;
    }

    /**
     * Milliseconds between automatic advances, used by every postDelayed call in this class.
     */
    private static final int SLIDE_DELAY = 5000;
    /**
     * Static, so the latest non-null pagination key from any instance's load is shared by all
     * instances.
     */
    public static String podcastsPaginationKey;
    private CoreTextView titleTextView;
    private SmartViewPager podcastsPagerView;
    private BaseListRequest.Builder builder;
    private PodcastsPagerAdapter podcastsPagerAdapter;
    /**
     * Bound to the looper of the thread that constructs the view; every post and removeCallbacks
     * for run goes through it.
     */
    private Handler handler = new Handler();
    private OnItemClickListener onItemClickListener;
    /**
     * Field initializers run after the LinearLayout super constructor, so getResources is already
     * usable here.
     */
    private int titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
    private int titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);
    public int style = Style.NONE;
    public int spanCount = 1;
    /**
     * Set by setPaused and cleared by refresh; while true, run skips the page change but keeps
     * rescheduling.
     */
    boolean paused = false;
    /**
     * Cleared when a SuccessEvent arrives; nothing in this class sets it to true.
     */
    public boolean swipePaused = false;
    /**
     * Fraction of the pager width each page takes; every new adapter recomputes it and
     * getPageWidth returns it for all positions.
     */
    private float pageWidth = 1f;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setText(String s) {
        if (titleTextView != null) titleTextView.setText(s);
    }

    /**
     * A null list throws here. An empty list still gets an adapter, so run later sees a count of
     * zero and leaves the page alone. Each call replaces the adapter instead of updating it.
     */
    public void setPodcasts(List<PodcastObject> articles) {
        if (articles.size() > 0)
            setVisibility(VISIBLE);
        else {
            setVisibility(GONE);
            // Posted only when the list is empty; a non-empty list posts nothing.
            EventBus.getDefault().post(new PodcastsLoadedEvent());
        }
        podcastsPagerAdapter = new PodcastsPagerAdapter(articles);
        podcastsPagerView.setAdapter(podcastsPagerAdapter);
        podcastsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Only this builder type is accepted, which is why the cast in loadPodcasts holds for any
     * builder set through this method.
     */
    public void setBuilder(AudioEpisodesRequest.Builder builder) {
        this.builder = builder;
    }


    public PodcastsPager(Context context) {
        super(context);
        init(null);
    }

    public PodcastsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array is recycled inside init once its values are read, so it must not be used
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesPager);
        init(a);
    }

    public PodcastsPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesPager);
        init(a);
    }

    public void setPodcastsTitle(String articlesTitle) {
        titleTextView.setText(articlesTitle);
    }


    /**
     * After the list is stored and shown, the optional listener gets the same list wrapped as an
     * EDITOR_CHOICE AudioPlaylist.
     */
    public void loadPodcasts(final ResponseCallback<AudioPlaylist> listener) {
        ContentManager.loadAudioEpisodes((AudioEpisodesRequest.Builder) builder, new ContextedResponseCallback<List<PodcastObject>>(getContext()) {
            @Override
            public void onSuccess(List<PodcastObject> data) {
                // Only episodes with a positive current time are written; a null or zero time
                // leaves any stored entry untouched.
                for (PodcastObject o : data) {
                    if (o.getCurrentTime() != null && o.getCurrentTime() > 0) {
                        // A stored time of -1 is treated as no entry, so an id that is already
                        // known is updated and an unknown id gets a new row.
                        if (DbWorker.getAudioPlayedObjectTime(o.getId()) != -1) {
                            DbWorker.updateAudioPlayedObject(o.getId(), o.getCurrentTime());
                        } else {
                            DbWorker.saveAudioPlayedObject(new AudioPlayedObject(o.getId(), o.getCurrentTime()));
                        }
                    }
                }
                setPodcasts(data);
                if (listener != null) listener.onSuccess(new AudioPlaylist(AudioPlaylist.EDITOR_CHOICE, -1, data));
            }

            @Override
            public void onSuccess(List<PodcastObject> data, int pageCount) {
                // Each overload with more arguments delegates to the one with fewer, so whichever
                // one the content manager calls, the database writes and setPodcasts run once.
                onSuccess(data);
            }

            @Override
            public void onSuccess(List<PodcastObject> data, int pageCount, int totalCount) {
                onSuccess(data, pageCount);
            }

            @Override
            public void onSuccess(List<PodcastObject> data, int pageCount, int totalCount, String paginationKey) {
                // Runs first so the list is shown before the key is stored; a null key keeps the
                // previous value.
                onSuccess(data, pageCount, totalCount);
                if (paginationKey != null) {
                    podcastsPaginationKey = paginationKey;
                }
            }

        });
    }

    /**
     * attrs is null for the single-argument constructor, and then resource defaults stand.
     * Registering on the EventBus here is why onAttachedToWindow checks isRegistered before
     * registering again.
     */
    private void init(final TypedArray attrs) {

        setOrientation(VERTICAL);
        titleTextView = new CoreTextView(getContext());
        EventBus.getDefault().register(this);

        @ColorInt int titlesTextColor = getResources().getColor(R.color.titles_text_color);
        boolean allCaps = getContext().getResources().getBoolean(R.bool.headersCaps);

        int height = getResources().getDimensionPixelOffset(com.github.gallera.corelib.R.dimen.article_height);
        int titleTextSize = getResources().getDimensionPixelSize(com.github.gallera.corelib.R.dimen.title_size);

        if (attrs != null) {
            style = attrs.getLayoutDimension(R.styleable.ArticlesPager_artStyle, style);
            spanCount = attrs.getInt(R.styleable.ArticlesPager_artColumnCount, spanCount);
            titlesTextColor = attrs.getColor(R.styleable.ArticlesPager_artTitleTextColor, titlesTextColor);
            titleTextSize = attrs.getInt(R.styleable.ArticlesPager_artTitleTextSize, titleTextSize);
            allCaps = attrs.getBoolean(R.styleable.ArticlesPager_artTitleTextAllCaps, allCaps);
            attrs.recycle();
        }

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setTextColor(titlesTextColor);
        titleTextView.setCustomFont(getContext(), getResources().getString(R.string.custom_font_titles), Typeface.NORMAL);
        titleTextView.setAllCaps(allCaps);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin uses titlesLeftPadding and the other three sides use titlesPadding.
        lp.setMargins(titlesLeftPadding, titlesPadding, titlesPadding, titlesPadding);
        titleTextView.setLayoutParams(lp);

        podcastsPagerView = new SmartViewPager(getContext());
        podcastsPagerView.addOnPageChangeListener(this);
        // parallax shift of the article image while paging
        podcastsPagerView.setPageTransformer(false, (page, position) -> {
            // Only pages within one page width of the centre are shifted; at position 0.5 the
            // image moves by -0.5 × 64 dp, i.e. 32 dp left. Each page layout must contain
            // article_image_view, or findViewById returns null here.
            if (position >= -1 && position <= 1)
                page.findViewById(com.github.gallera.corelib.R.id.article_image_view).setTranslationX(-position * Sizes.dpToPxExt(64));
        });
        addView(titleTextView);
        // With clipping off, the 8 dp side padding lets neighbouring pages show at the edges,
        // separated by the 8 dp page margin.
        podcastsPagerView.setClipToPadding(false);
        podcastsPagerView.setPadding(Sizes.dpToPxExt(8), 0, Sizes.dpToPxExt(8), 0);
        podcastsPagerView.setPageMargin(Sizes.dpToPxExt(8));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = Sizes.dpToPxExt(0);
        layoutParams.rightMargin = Sizes.dpToPxExt(0);
        podcastsPagerView.setLayoutParams(layoutParams);
        addView(podcastsPagerView);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the auto-slide loop each time the view is attached.
        handler.postDelayed(this, SLIDE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, run would keep reposting itself after detach.
        handler.removeCallbacks(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag or settle cancels the pending advance and a return to idle schedules the next one
        // a full delay later, so a manual swipe restarts the countdown.
        boolean idle = state == SmartViewPager.SCROLL_STATE_IDLE;
        if (idle) {
            handler.postDelayed(this, SLIDE_DELAY);
        } else {
            handler.removeCallbacks(this);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    boolean isPausable = false;

    @Override
    public void run() {
        // Each skip condition falls through to the repost at the end, so the timer keeps running
        // while attached and only the page change is skipped.
        if (swipePaused == false) {
            if (!(isPausable || paused)) {
                try {
                    // Before any adapter exists the method retries later, returning before the
                    // final repost so one run posts only once.
                    if (podcastsPagerAdapter == null) {
                        handler.postDelayed(this, SLIDE_DELAY);
                        return;
                    }
                    // With several items the pager moves one page forward; with exactly one it
                    // returns to item 0 if not already there; with none it does nothing.
                    if (podcastsPagerAdapter.getActualCount() > 1) {
                        podcastsPagerView.setCurrentItem(podcastsPagerView.getCurrentItem() + 1, true);
                    } else if (podcastsPagerAdapter.getActualCount() == 1) {
                        if (podcastsPagerView.getCurrentItem() != 0)
                            podcastsPagerView.setCurrentItem(0, true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.postDelayed(this, SLIDE_DELAY);
    }

    /**
     * Delivered on the main thread, the same thread that runs the handler's callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccessEvent(SuccessEvent event) {
        swipePaused = false;
    }


    public class PodcastsPagerAdapter extends InfinitePagerAdapter implements OnUnfavClickListener {

        public final List<PodcastObject> podcasts;

        public List<PodcastObject> getArticles() {
            return podcasts;
        }

        PodcastsPagerAdapter(List<PodcastObject> articles) {
            this.podcasts = articles;
            // Two items or more with several columns give about half-width pages: on a 1080 px
            // screen where 6 dp comes to 18 px, (1080 - 18) / 2160 ≈ 0.49. Otherwise each page
            // fills the width.
            if (spanCount > 1 && articles.size() > 1) {
                pageWidth = (float) (Sizes.getScreenSize().x - Sizes.dpToPxExt(6)) / (Sizes.getScreenSize().x * 2f);
            } else {
                pageWidth = 1f;
            }
        }

        @Override
        public float getPageWidth(int position) {
            return pageWidth;
        }

        /**
         * Linear scan returning the first index with a matching id, or -1 when none matches.
         */
        private int findIndexById(int id) {
            for (int i = 0; i < podcasts.size(); i++) {
                if (podcasts.get(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void bind(View v, final int i) {
            // A new holder wraps the page view on every bind.
            PodcastHolder holder = new PodcastHolder(v, getContext());
            holder.setPlayButtonClickListener(v1 -> {
                // Uses the bound index i, so the tapped page's episode starts with the full list
                // as its playlist.
                PodcastsManager.getInstance().loadPodcast(podcasts.get(i), new AudioPlaylist(AudioPlaylist.EDITOR_CHOICE, -1, podcasts));

            });
            // pause auto-sliding while the item is being touched
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isPausable = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            isPausable = false;
                            break;
                    }
                    return false;
                }
            });
            holder.bind(podcasts.get(i));
            // Forwards the holder's podcastObject to onItemClick, which reaches the outer listener
            // only if one is set.
            holder.setOnClickListener(v1 -> onItemClick(holder.podcastObject));
            v.setTag(i);
        }

        @Override
        public int getActualCount() {
            return podcasts.size();
        }

        @Override
        protected int getLayout(int position) {
            // Every style, NONE included through default, returns the same layout.
            switch (style) {
                case Style.CARDS:
                default:
                    return R.layout.item_podcast_article;

            }
        }

        @Override
        public void onItemClick(Object item) {
            if (onItemClickListener != null) onItemClickListener.onItemClick(item);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, which refresh and setPodcasts rely on.
            return POSITION_NONE;
        }

        @Override
        public boolean hasGift() {
            return false;
        }

        @Override
        public void unfavClick(Object object) {

        }
    }

    public PodcastsPagerAdapter getAdapter() {
        return podcastsPagerAdapter;
    }

    /**
     * Clears only the paused flag, not swipePaused or isPausable, then rebuilds the pages if an
     * adapter exists.
     */
    public void refresh() {
        setPaused(false);
        if (podcastsPagerAdapter != null) {
            podcastsPagerAdapter.notifyDataSetChanged();
        }
    }
}
