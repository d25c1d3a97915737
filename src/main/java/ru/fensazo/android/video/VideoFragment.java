/*
 * Plays one trailer as a pager page. onViewCreated parses a PodcastObject from the "owner" JSON,
 * fits the container to a 9:16 frame, fills the titles and still image, loads the first trailer
 * URL, and starts playback only when the "active" argument is true. The pager switches pages
 * through setActive, which either fades the titles in, starts the video and the progress poll, or
 * hides the titles, rewinds and pauses. A main-looper Runnable copies the position into the
 * progress bar every 25 ms and hides the still frame once playback moves; completion posts
 * NextVideoEvent.
 */
package ru.fensazo.android.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class VideoFragment extends BaseFragment {

    @BindView(R.id.videoContainer)
    VideoView videoView;
    @BindView(R.id.outerContainer)
    View outerContainer;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.rightholder)
    CoreTextView rightholder;
    @BindView(R.id.subscribe_text)
    CoreTextView subscribeText;
    @BindView(R.id.video_progress)
    ProgressBar videoProgress;
    @BindView(R.id.subscribe)
    AppCompatImageView subscribe;
    @BindView(R.id.firstFrame)
    UniversalImageView firstFrame;
    /**
     * While true, the listen and info buttons do nothing.
     */
    boolean loading = false;
    PodcastObject owner;
    String tag;
    /**
     * Marks the selected page; set from the "active" argument and by setActive, and checked in
     * onPause and onResume so off-screen pages stay paused.
     */
    public boolean isActive = false;
    boolean onViewCreated;

    /**
     * Including the podcast id keeps each page's tag distinct: id 42 gives "VideoFragment42".
     * Before owner is parsed the tag is plain "VideoFragment".
     */
    @Override
    public String getFragmentTag() {
        if (owner != null) {
            return "VideoFragment" + owner.getId();
        }
        return "VideoFragment";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_video;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @OnClick(R.id.listen)
    void clickListen() {
        if (loading) return;

        // Passes the podcast id to the shared PodcastsManager, then finishes the hosting activity,
        // even when the page sits in a tablet dialog.
        PodcastsManager.getInstance().loadPodcast(owner.getId(), null);
        getActivity().finish();
    }

    @OnClick(R.id.info)
    void clickInfo() {
        if (loading) return;

    }

    @OnClick(R.id.close)
    void clickClose() {
        // On tablets the page lives in VideoDialogFragment, which closes on CloseVideoEvent; on
        // phones the hosting VideoActivity is finished directly.
        if (GuiUtils.isTablet()) {
            EventBus.getDefault().post(new CloseVideoEvent());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Called by VideoMainFragment on page changes. The flag is stored before the null check, so
     * onPause and onResume see it even when there is no bound view.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (videoView == null) return;
        if (isActive) {
            showTitles();
            // Covers media that is not yet prepared: VideoView.getDuration returns -1 until then,
            // so onPrepared resets the max and restarts the poll.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoProgress.setMax(videoView.getDuration());
                    videoProgress.setProgress(0);
                    try {
                        // Removing before posting keeps at most one pending copy of the runnable,
                        // so repeated activation does not multiply the 25 ms poll.
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.post(runnable);
                }
            });
            videoProgress.setProgress(0);
            videoView.start();
            // If the media is already prepared, this sets the real duration at once; otherwise
            // onPrepared corrects it later.
            videoProgress.setMax(videoView.getDuration());
            videoProgress.setVisibility(View.VISIBLE);
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception e) {
            }
            handler.post(runnable);
        } else {
            initTitlesAlpha();

            // Inactive pages swap in a listener that only records the duration, so a late prepare
            // does not start polling.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoProgress.setMax(videoView.getDuration());
                }
            });
            // Rewinding before pausing makes the page show its start when it is selected again.
            videoView.seekTo(0);
            videoView.pause();
            videoProgress.setProgress(0);
            videoProgress.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onPause() {
        // Only the active page plays, so only it needs pausing.
        if (isActive && videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning to the screen restarts the active video from the beginning rather than
        // resuming it, and re-arms the progress poll.
        if (isActive && videoView != null) {
            videoProgress.setProgress(0);
            videoView.seekTo(0);
            videoView.start();
            if (handler != null) {
                try {
                    handler.removeCallbacks(runnable);
                } catch (Exception e) {
                }
                handler.post(runnable);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showTitles() {
        // Fades both texts to full opacity over 300 ms; initTitlesAlpha hides them instantly, so a
        // newly selected page's titles appear gradually.
        rightholder.animate().setDuration(300).alpha(1f);
        title.animate().setDuration(300).alpha(1f);
    }

    public void initTitlesAlpha() {
        rightholder.setAlpha(0f);
        title.setAlpha(0f);
    }

    /**
     * Poll loop: copies the position in milliseconds into the bar, whose max is the duration in
     * milliseconds. It reschedules every 25 ms while position <= duration - 25. With a duration of
     * 30000, position 29975 continues and 29980 stops; completion then takes over through
     * NextVideoEvent.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Lets a run that is still pending exit quietly after unbind has nulled the views.
            if (videoProgress != null && videoView != null) {
                videoProgress.setProgress(videoView.getCurrentPosition());
                if (videoView.getCurrentPosition() > 0) {
                    // A position above 0 means frames are rendering, so the still trailer image
                    // over the video is removed.
                    firstFrame.setVisibility(View.GONE);
                }
                if (videoView.getCurrentPosition() <= (videoView.getDuration() - 25)) {
                    try {
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 25);
                }
            }
        }
    };

    /**
     * Bound to the main looper so the runnable may touch views; every start and stop of the poll
     * goes through this one handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated = true;
        // Fits a 9:16 portrait frame. A screen taller than 16:9 caps the height at width × 16/9;
        // otherwise the width is capped at height × 9/16. For example, 1080×2400 gives a height of
        // 1920, and 1080×1800 gives a width of 1012.
        if (((float) Sizes.getScreenSize().y / (float) Sizes.getScreenSize().x) > 16.0f / 9.0f) {
            outerContainer.getLayoutParams().height = (int) ((float) Sizes.getScreenSize().x * (16.0f / 9.0f));
        } else {
            outerContainer.getLayoutParams().width = (int) ((float) Sizes.getScreenSize().y * 9.0f / 16.0f);
        }
        // The layout params were changed in place, so a new layout pass is needed to apply them.
        outerContainer.requestLayout();
        initTitlesAlpha();
        Gson gson = new Gson();
        // "owner" holds a single PodcastObject as JSON, written by VideoMainFragment's adapter.
        owner = gson.fromJson(getArguments().getString("owner"), PodcastObject.class);
        // The still image is set only when trailer images exist.
        if (owner.getVideoTrailerImages() != null && owner.getVideoTrailerImages().size() > 0)
            firstFrame.setImageURI(ImageSet.getProperImage(owner.getVideoTrailerImages()));
        isActive = getArguments().getBoolean("active");
        title.setText(owner.getTitle());
        rightholder.setText(owner.getAuthor());
        // Only the first trailer is played; at least one trailer is required.
        Uri uri = Uri.parse(owner.getVideoTrailers().get(0).getUrl());
        videoView.setVideoURI(uri);
        if (videoView == null) return;
        // The bar is first hidden as GONE, then set VISIBLE for the active page or INVISIBLE for
        // the others, which keep its layout space.
        videoProgress.setVisibility(View.GONE);
        if (isActive) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoProgress.setMax(videoView.getDuration());
                    videoProgress.setProgress(0);
                    // The poll starts once the media is prepared, because the duration was unknown
                    // when start() was called.
                    new Handler().post(runnable);
                }
            });
            videoView.start();
            videoProgress.setVisibility(View.VISIBLE);
        } else {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoProgress.setMax(videoView.getDuration());
                }
            });
            videoProgress.setVisibility(View.INVISIBLE);
        }
        videoView.setClickable(false);
        // Completion sends NextVideoEvent, so VideoMainFragment can advance the pager or close it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                EventBus.getDefault().post(new NextVideoEvent());
            }
        });
    }
}
