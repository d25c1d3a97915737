/*
 * Shows one podcast in a RecyclerView list and keeps that row in step with playback, rating and
 * offline-download state. bind fills the views from a PodcastObject and reads the current state
 * from PodcastsManager, DbWorker and DownloadManager. It also wires the play, like, dislike,
 * download and cancel taps, which call those managers and the content API. The subscriber methods
 * match incoming EventBus events against the bound podcast's id and then flip icons, visibility
 * and progress. They also clear the waitingForEvent and waitingForFavEvent flags that the tap
 * handlers set. The views exist only when the two-argument constructor built the holder, so bind
 * and every handler depend on that constructor.
 */
package com.github.gallera.corelib.widgets.blocks.rubricslist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One row of a podcast list. While its row is attached, each holder is registered with the default
 * EventBus and updates its own views from player, like and download events whose id matches the
 * bound podcast. The main-thread subscription mode keeps those view changes on the UI thread.
 */
public class PodcastHolder extends RecyclerView.ViewHolder {

    /**
     * Views looked up by id in the two-argument constructor; the footer constructor leaves all of
     * them null.
     */
    private final CoreTextView title;
    private final CoreTextView source;
    /**
     * The download handlers set this bar's value but always leave it GONE; the percentage the user
     * sees is drawn by downloadProgress.
     */
    private final ProgressBar progressBar;
    private final CoreTextView description;
    private final CoreTextView timeText;
    private final AppCompatImageView playButton;
    private final AppCompatImageView favButton;
    private final AppCompatImageView thumbsDown;
    private final AppCompatImageView thumbsUp;
    private final AppCompatImageView downloadButton;
    /**
     * setDrawProgress(true) is called on it whenever a download for this podcast is shown as
     * running.
     */
    private final CoreIndeterminateProgressBar downloadProgress;
    /**
     * Shown in place of downloadButton while this podcast's download is shown as running, and
     * hidden again when the row returns to idle.
     */
    private final View cancelDownload;
    private final UniversalImageView articleImage;
    /**
     * Set by a play tap and cleared by a matching play or pause event, or by any stop event. While
     * it is true, play, like and dislike taps are ignored.
     */
    public boolean waitingForEvent = false;
    /**
     * Set by a like or dislike tap and cleared by the matching like, dislike or unlike event; no
     * method of this class reads it.
     */
    public boolean waitingForFavEvent = false;
    Context context;
    /**
     * Debounce flag for whole-row taps; it resets 400 ms after an accepted tap.
     */
    boolean clicked = false;
    /**
     * The podcast last passed to bind, null until then; each handler except stopEvent compares its
     * id with the event's id.
     */
    public PodcastObject podcastObject;

    /**
     * Leaves every view and context null and adds no attach listener, so this holder never
     * registers with the event bus; isFooter is not read.
     */
    public PodcastHolder(View v, Context mContext, boolean isFooter) {
        super(v);
        title = null;
        source = null;
        progressBar = null;
        description = null;
        timeText = null;
        playButton = null;
        favButton = null;
        thumbsDown = null;
        thumbsUp = null;
        downloadButton = null;
        downloadProgress = null;
        cancelDownload = null;
        articleImage = null;
    }

    public PodcastHolder(View v, Context mContext) {
        super(v);
        context = mContext;
        // The holder hears the bus only while its row is on screen, so a dropped row is released.
        // Every handler reads podcastObject, which only bind assigns; a row that comes back is
        // bound again for the events it missed.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus.register throws if the subscriber is already registered, so the check
                // comes first; the re-bind only runs when registration is new.
                if (!EventBus.getDefault().isRegistered(PodcastHolder.this)) {
                    EventBus.getDefault().register(PodcastHolder.this);
                    if (podcastObject != null)
                        bind(podcastObject);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(PodcastHolder.this);
            }
        });
        title = itemView.findViewById(R.id.podcast_title_text_view);
        source = itemView.findViewById(R.id.podcast_source_text_view);
        progressBar = itemView.findViewById(R.id.downloadProgress);
        description = itemView.findViewById(R.id.podcast_description_text_view);
        timeText = itemView.findViewById(R.id.podcast_time_text);
        playButton = itemView.findViewById(R.id.podcastPlay);
        favButton = itemView.findViewById(R.id.article_check_box);
        thumbsDown = itemView.findViewById(R.id.thumbsDown);
        thumbsUp = itemView.findViewById(R.id.thumbsUp);
        downloadButton = itemView.findViewById(R.id.download_image_view);
        downloadProgress = itemView.findViewById(R.id.download_indeterminate_progress);
        cancelDownload = itemView.findViewById(R.id.cancel_download);
        articleImage = itemView.findViewById(R.id.article_image_view);
        // Switched out of indeterminate mode so the percent values pushed by the download handlers
        // are what it draws.
        downloadProgress.setIndeterminate(false);
    }

    /**
     * Null hides the bar, and -1 selects indeterminate mode. Any other value is a determinate
     * percent, for example 40 calls setProgress(40). Every branch sets the bar GONE, so only its
     * mode and value change.
     */
    public void setProgress(Integer progress) {
        if (progress == null)
            progressBar.setVisibility(View.GONE);
        else {
            progressBar.setVisibility(View.GONE);
            if (progress == -1)
                progressBar.setIndeterminate(true);
            else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
            }
        }
    }

    public View.OnClickListener onClickListener;

    public void setOnClickListener(final View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps for a short period
                if (!clicked) {
                    clicked = true;
                    onClickListener.onClick(view);
                    // new Handler() binds to the calling thread's Looper, here the main thread, so
                    // the reset runs on the thread that reads clicked. For example, taps at 0 ms
                    // and 300 ms give one callback, and a third tap at 450 ms gives another.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clicked = false;
                        }
                    }, 400);
                }
            }
        });
    }

    public View.OnClickListener playButtonClickListener;

    /**
     * Only stored here; the play lambda installed by bind reads it at tap time, so it can be set
     * before or after bind.
     */
    public void setPlayButtonClickListener(View.OnClickListener playButtonClickListener) {
        this.playButtonClickListener = playButtonClickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastLikeEvent(final PodcastLikeEvent event) {
        // Like and dislike are exclusive: a like activates thumbsUp and deactivates thumbsDown.
        if (podcastObject != null && podcastObject.getId() == event.getPodcastId()) {
            thumbsUp.setActivated(true);
            thumbsDown.setActivated(false);
            waitingForFavEvent = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastDislikeEvent(final PodcastDislikeEvent event) {
        if (podcastObject != null && podcastObject.getId() == event.getPodcastId()) {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(true);
            waitingForFavEvent = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastUnlikeEvent(final PodcastUnlikeEvent event) {
        // Unlike clears both buttons, leaving the row unrated.
        if (podcastObject != null && podcastObject.getId() == event.getPodcastId()) {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(false);
            waitingForFavEvent = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadProgress(final ProgressEvent event) {
        // Matches on both id and source type, so progress for another kind of download that shares
        // the id is ignored. The row switches to its cancel state, and the percent goes into
        // downloadProgress.
        if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(event.getProgressPercent());
            downloadProgress.setDrawProgress(true);
            downloadProgress.setProgress(event.getProgressPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(final ErrorEvent event) {
        // Returns the row to its idle look after a failed download and resets the bar value to 0;
        // the download icon is not changed.
        if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            //Вернули кнопку на место
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(final CancelEvent event) {
        // Same reset as an error. The cancel tap in bind posts this event itself from the main
        // thread, so a registered row runs this at once.
        if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            //Вернули кнопку на место
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(final SuccessEvent event) {
        // Swaps the icon to the delete drawable tinted remove_color, the look bind gives a stored
        // podcast; the next tap on downloadButton still decides by DbWorker.hasPodcast.
        if (podcastObject != null && podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            //Вернули кнопку на место
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_articles_delete);
            if (drawable != null) {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.remove_color), PorterDuff.Mode.SRC_ATOP);
            }
            downloadButton.setImageDrawable(drawable);
            progressBar.setProgress(0);
            downloadProgress.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(final RemovePodcastEvent event) {
        // Unlike the download handlers, this one checks only the id, not the source type. It
        // restores the download icon tinted operator_color, as bind shows an unstored podcast.
        if (podcastObject != null && podcastObject.getId() == event.getObjectId()) {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_articles_download);
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_ATOP);
            }
            downloadButton.setImageDrawable(drawable);
            downloadProgress.setProgress(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playEvent(final PodcastPlayerPlayEvent event) {
        // Every attached row reacts to every play event. The matching row shows pause and clears
        // waitingForEvent, and all other rows show play.
        if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            waitingForEvent = false;
        } else {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(final PodcastDownloadStartEvent event) {
        // Puts the row into the downloading state at 0 percent before any ProgressEvent arrives;
        // no source type is checked here.
        if (podcastObject != null && podcastObject.getId() == event.getPodcastId()) {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            downloadProgress.setDrawProgress(true);
            downloadProgress.setProgress(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopEvent(final PodcastPlayerStopEvent event) {
        // Not filtered by id: every attached row shows play and clears waitingForEvent.
        try {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            waitingForEvent = false;
        } catch (Exception ex) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(final PodcastPlayerPauseEvent event) {
        // Only the row bound to the paused podcast changes its icon and clears waitingForEvent.
        if (podcastObject != null && event.getPodcastId() == podcastObject.getId()) {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            waitingForEvent = false;
        }
    }

    /**
     * Replaces podcastObject and installs every listener again, so a recycled holder acts for the
     * new podcast at once; the two waiting flags are not reset here.
     */
    public void bind(PodcastObject podcast) {
        podcastObject = podcast;
        thumbsUp.setActivated(podcast.liked());
        thumbsDown.setActivated(podcast.disliked());
        // Shows pause only if the player has a current podcast, is playing, and that podcast has
        // this id; otherwise it shows play.
        playButton.setImageDrawable(context.getResources().getDrawable(PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().isPlaying() && PodcastsManager.getInstance().getCurrentPodcast().getId() == podcast.getId() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp));
        // Stored podcasts get the delete icon tinted remove_color, and the rest get the download
        // icon tinted operator_color; the same DbWorker lookup runs again for the color.
        Drawable drawable = context.getResources().getDrawable(DbWorker.hasPodcast(podcastObject.getId(), true, true) ? R.drawable.ic_articles_delete : R.drawable.ic_articles_download);
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(context.getResources().getColor(DbWorker.hasPodcast(podcastObject.getId(), true, true) ? R.color.remove_color : R.color.operator_color), PorterDuff.Mode.SRC_ATOP);
        }
        downloadButton.setImageDrawable(drawable);

        if (Connectivity.isConnected()) {
            articleImage.setImageURI(ImageSet.getProperImage(podcast.getImage()));
        } else {
            // Offline: try the downloaded image first, then the temporary cache
            File image = FileCache.INSTANCE.getStoredFile(context, ImageSet.getProperImage(podcast.getImage()), "audio_episodes_media", podcast.getId());
            if (!image.exists()) {
                image = FileCache.INSTANCE.getStoredFile(context, ImageSet.getProperImage(podcast.getImage()), "tmp", podcast.getId());
            }
            // Decodes at full ARGB_8888 color; when neither stored file exists, the image URI is
            // passed to the view anyway.
            if (image.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                articleImage.setImageBitmap(bitmap);
            } else {
                articleImage.setImageURI(ImageSet.getProperImage(podcast.getImage()));
            }
        }

        title.setText(podcast.getTitle());
        if (podcast.getSource() != null) {
            source.setText(podcast.getSource());
            source.setVisibility(View.VISIBLE);
        } else {
            source.setVisibility(View.GONE);
        }
        description.setText(podcast.getDescription());

        SimpleDateFormat sdf;
        final TimeZone utc = TimeZone.getTimeZone("UTC");

        // getVoiceTime counts seconds: an hour or more uses HH:mm:ss, and less uses mm:ss. For
        // example, 3725 s gives 01:02:05 and 125 s gives 02:05.
        if (podcast.getVoiceTime() >= 60 * 60) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("mm:ss");
        }
        // With UTC there is no local offset, so a Date built from the duration formats as the
        // elapsed clock time.
        sdf.setTimeZone(utc);

        // Seconds times 1000 gives milliseconds from the epoch; 3725 becomes 3,725,000.
        int time = podcast.getVoiceTime().intValue() * 1000;
        timeText.setText(sdf.format(new Date(time)));
        // Ignores taps while a play request is pending. A custom playButtonClickListener, when
        // set, replaces the default of loading this podcast as a one-item playlist.
        playButton.setOnClickListener(view -> {
            if (waitingForEvent)
                return;
            waitingForEvent = true;
            if (playButtonClickListener != null) {
                playButtonClickListener.onClick(playButton);
            } else {
                // Play this podcast as a single-item playlist
                PodcastsManager.getInstance().loadPodcast(podcastObject, new AudioPlaylist(AudioPlaylist.SINGLE,
                        podcastObject.getId(),
                        new ArrayList<PodcastObject>() {{
                            add(podcastObject);
                        }}));
            }
        });

        thumbsDown.setOnClickListener(view -> {
            // An offline tap shows the no-connection dialog and sends nothing; the result of a
            // sent request comes back as a like, dislike or unlike event.
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            if (waitingForEvent)
                return;
            waitingForFavEvent = true;
            ContentManager.addPodcastToDislike(podcastObject, null);
        });

        thumbsUp.setOnClickListener(view -> {
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            if (waitingForEvent)
                return;
            waitingForFavEvent = true;
            ContentManager.addPodcastToLike(podcastObject, null);
        });

        downloadButton.setOnClickListener(view -> {
            // The tap decides by the database, not by the icon shown: a stored podcast is removed,
            // and otherwise a download starts when online.
            if (DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                //Удаление
                DownloadManager.removePodcast(context, podcastObject.getId());
            } else {
                //Добавление
                if (Connectivity.isConnected()) {
                    DownloadManager.downloadPodcastObject(context, podcastObject, Sizes.getScreenSize(), null);
                    // 100 ms later the row shows the cancel state only if DownloadManager reports
                    // the job running; downloadStart and downloadProgress events also set that
                    // state.
                    new Handler().postDelayed(() -> {
                        if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                            cancelDownload.setVisibility(View.VISIBLE);
                            downloadButton.setVisibility(View.GONE);
                            downloadProgress.setDrawProgress(true);
                        }
                    }, 100);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            }
        });

        downloadProgress.setOnClickListener(view -> {
            // Cancels only a running job. It posts a stop event, cancels the job, then posts a
            // CancelEvent with a download_canceled message that reaches downloadCancel in each
            // attached row bound to this id.
            if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
                EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled, podcastObject.getTitle()), podcastObject.getId(), SourceTypes.PODCAST_TYPE));
            }
            // Runs whether or not a job was running, so even a tap with no job returns the row to
            // the download button once nothing is running.
            new Handler().postDelayed(() -> {
                if (!DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                    cancelDownload.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }, 100);
        });

        // Syncs a reused row with the real download state, since visibility left by events for the
        // previous podcast would otherwise stay.
        if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
            cancelDownload.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setDrawProgress(true);
        } else {
            cancelDownload.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
