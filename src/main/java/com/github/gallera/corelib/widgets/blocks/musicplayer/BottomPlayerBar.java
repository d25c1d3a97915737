/*
 * Compact player bar that inflates its own layout, binds its child views and then mirrors playback
 * state from EventBus events. Play and pause events swap the button icon, progress and slider
 * events move the progress bar, and the set-podcast event refreshes title, progress and icon from
 * PodcastsManager. A tap on the play button only asks the manager to toggle playback; the icon
 * changes later, when the resulting play or pause event arrives. The close button posts
 * PodcastPlayerHideEvent, which BottomExpandableSpace answers by animating its height to 0.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.backlib.events.PodcastPlayerClearPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerProgressEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastSliderProgressEvent;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomPlayerBar extends LinearLayout {
    @BindView(R2.id.play_button)
    AppCompatImageView playButton;
    @BindView(R2.id.play_progress)
    CoreIndeterminateProgressBar playProgress;
    @BindView(R2.id.title)
    CoreTextView title;
    @BindView(R2.id.subtitle)
    CoreTextView subtitle;
    @BindView(R2.id.close_button)
    RelativeLayout closeButton;

    BottomPlayerBarListener listener;
    PodcastObject podcastObject;
    boolean isPaused = false;

    public BottomPlayerBar(Context context) {
        super(context);
        init();
    }

    public BottomPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPlayerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setBottomPlayerBarListener(BottomPlayerBarListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks a host can supply through setBottomPlayerBarListener.
     */
    public interface BottomPlayerBarListener {
        void onPlay();

        void onPause();

        void onClose();
    }

    @OnClick(R2.id.play_button)
    public void playPause() {
        PodcastsManager.getInstance().playPause();
    }

    /**
     * Stores the podcast and resets progress to 0; the title is not touched here and is filled by
     * playerSetEvent instead.
     */
    public void setPodcast(PodcastObject podcastObject) {
        this.podcastObject = podcastObject;
        playProgress.setProgress(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerClearEvent(PodcastPlayerClearPodcastEvent event) {
        playProgress.setProgress(0);
    }

    /**
     * Leaves the previous title in place when the manager has no current podcast. Any exception
     * while reading progress is printed and skipped, so the play/pause icon is still brought in
     * line with isPlaying().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;
        title.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
        try {
            playProgress.setProgress(PodcastsManager.getInstance().getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        playButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));

    }

    /**
     * Turns the slider's current time into a percentage of the podcast length, with the length
     * scaled by 1000 to match the event's time units. Example: length 180 gives allTime 180000;
     * currentTime 45000 gives 45000 * 100 / 180000 = 25. Integer division truncates, and any
     * exception, such as no current podcast or a length of 0, leaves the bar unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event) {
        try {
            int allTime = (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000);
            int progressInPercent = event.getCurrentTime() * 100 / allTime;
            playProgress.setProgress(progressInPercent);
        } catch (Exception ignore) {

        }
    }

    /**
     * The event's progress value is passed through without scaling, unlike the slider event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event) {
        playProgress.setProgress(event.getProgress());
    }

    /**
     * Inflating with attachToRoot true makes the layout this LinearLayout's children, and
     * ButterKnife then fills the annotated fields. Binding must come before playProgress and
     * closeButton are used below, or they would still be null. The initial progress comes from the
     * manager, so a bar created mid-playback starts at the right position.
     */
    public void init() {
        ButterKnife.bind(this, ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_player_bar, this, true));
        EventBus.getDefault().register(this);
        playProgress.setIndeterminate(false);
        playProgress.setDrawProgress(true);
        playProgress.setProgress(PodcastsManager.getInstance().getProgress());
        // Closing only posts the hide event; nothing here pauses or clears playback.
        closeButton.setOnClickListener(view -> EventBus.getDefault().post(new PodcastPlayerHideEvent()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registered, and a second register would throw, so this only re-registers
        // after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guarded so a detach without a matching registration does not throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
