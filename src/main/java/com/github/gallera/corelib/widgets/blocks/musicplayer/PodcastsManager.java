/*
 * Keeps one app-wide podcast player: it chooses the episode, hands its first audio track to
 * AudioStreamingManager, mirrors playback into a MediaSessionCompat for media buttons and reports
 * changes to the UI through EventBus events. init(Context) must run before any playback call,
 * because it wires the streamer, reloads the saved speed and builds the session. The loadPodcast
 * overloads get an episode from the API, the local database or an object already in hand. In most
 * paths they then notify the listener, reset progress, pause, install the episode through
 * setCurrentPodcast (which builds currentSong), load the playlist and call playCurrent. Streamer
 * callbacks feed position and state back in, updating curValue, the percentage progress and the
 * session state, and playSongComplete decides whether to stop, reload or advance. The shared state
 * sits on the singleton: currentPodcast, currentSong, the playlist, the progress counters and the
 * isLoading and phonePause flags.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.audiostreamer.core.AudioStreamingManager;
import com.github.gallera.corelib.audiostreamer.core.CurrentSessionCallback;
import com.github.gallera.corelib.audiostreamer.core.MediaMetaData;
import com.github.gallera.corelib.audiostreamer.widgets.customviews.Slider;
import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.backlib.events.ForceOpenPlayerEvent;
import com.github.gallera.corelib.backlib.events.LollipopNeedToDownloadEvent;
import com.github.gallera.corelib.backlib.events.OpenPodcastSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionDialogEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerClearPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerProgressEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerRefreshPlaylistEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetSpeedAutoEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerShowEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.PodcastSessionEvent;
import com.github.gallera.corelib.backlib.events.PodcastSliderProgressEvent;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements two interfaces. The streamer's session callback delivers playback state, position
 * ticks and track completion, and the slider listener delivers user seeks.
 */
public class PodcastsManager implements CurrentSessionCallback, Slider.OnValueChangedListener {

    /**
     * Preference keys for the persisted rate and its label. setSpeed writes them and init reads
     * them.
     */
    public static final String AUDIO_SPEED = "audio_speed";
    public static final String AUDIO_SPEED_TEXT = "audio_speed_text";

    /**
     * Playback rate, held in a static field so getSpeed() works without an instance. init replaces
     * this default with the saved value, or with 1.0 when nothing is saved.
     */
    private static float speed = 1.001f;
    private static String speedText = "1x";

    /**
     * Changes only the in-memory rate and label. Unlike setSpeed, it saves nothing and does not
     * tell the streamer. The new rate takes effect at the next setSpeed(speed, speedText) call,
     * which the loadPodcast paths make when they install an episode.
     */
    public  void setSpeedVals(float speedV, String speedTextV) {
        PodcastsManager.getInstance().speed = speedV;
        PodcastsManager.getInstance().speedText = speedTextV;
    }

    private PodcastsManager() {
        EventBus.getDefault().register(this);
    }

    public Context context;

    private static PodcastsManager INSTANCE;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PodcastsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PodcastsManager();
        return INSTANCE;
    }

    /**
     * Episode being played or prepared, or null when nothing is loaded. Most controls return early
     * while it is null.
     */
    private PodcastObject currentPodcast;

    /**
     * Queue that playSongComplete uses to find the next episode. setCurrentPodcast(null) clears
     * it, and only loadPlaylist replaces it.
     */
    public AudioPlaylist podcastPlaylist;

    private AudioStreamingManager streamingManager;

    public AudioStreamingManager getStreamingManager() {
        return streamingManager;
    }

    /**
     * Callbacks for whoever tracks listening. onStop receives a percentage: the highest one
     * reached when an episode is replaced, or 100 when an episode ends.
     */
    public interface PodcastManagerListener {
        void onStop(int progress);
        void onStop(int progress, long position);
        void onPlay();
        void onPause();
        void onResume();
        void run();
    }

    /**
     * Optional. Every call site checks it for null before use.
     */
    public PodcastManagerListener podcastManagerListener;
    /**
     * Streamer descriptor for currentPodcast, rebuilt by setCurrentPodcast. It is null when the
     * episode has no audio tracks. playCurrent, resumeCurrent and playPause pass it to the
     * streamer, and the session title is read from it.
     */
    private MediaMetaData currentSong;

    /**
     * Full teardown: stop playback, forget the episode, deactivate the session and hide the UI.
     * currentPodcast is already null when PodcastPlayerHideEvent is posted, so hidePlayer returns
     * at once and this path posts no PodcastPlayerStopEvent.
     */
    public void stopPlayer() {
        PodcastsManager.getInstance().stop();
        PodcastsManager.getInstance().setCurrentPodcast(null);
        if (session != null)
            session.setActive(false);
        EventBus.getDefault().post(new PodcastPlayerHideEvent());
        // Runs a second cleanup 150 ms after the one stop() already did. Handler() binds to the
        // calling thread's Looper, so this must be called from a thread that has one, such as the
        // main thread.
        new Handler().postDelayed(() -> streamingManager.cleanupPlayer(context, true, true), 150);
    }

    /**
     * Runs on the main thread and only clears the phone-player flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent event) {
        PodcastsManager.getInstance().phonePlayerIsOpened = false;
    }

    private MediaSessionCompat session;

    public MediaSessionCompat getSession() {
        return session;
    }

    /**
     * Builds the action bitmask for the media session. Skip previous and next are always offered;
     * MySessionCallback turns them into 15-second seeks. When playing, PAUSE is added; otherwise
     * PLAY is added, so system controls show the matching button.
     */
    private long getAvailableActions() {
        long res = 0;
        res = res | (PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        if (PodcastsManager.getInstance().isPlaying())
            res = res | (PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH);
        else
            res = res | (PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH);
        return res;
    }

    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * Last playback state reported by the streamer. It starts at 0, which is
     * PlaybackStateCompat.STATE_NONE, so a first STOPPED report does not count as a finished
     * track.
     */
    int currensState;
    PendingIntent pendingIntent;

    /**
     * Must run once before any playback call, because streamingManager, context and session stay
     * null until then. Subscribing this object to the streamer routes state, progress and
     * completion back into updatePlaybackState, currentSeekBarPosition and playSongComplete.
     */
    public void init(Context context) {
        this.context = context;

        streamingManager = AudioStreamingManager.getInstance(context);
        streamingManager.subscribesCallBack(this);

        streamingManager.setShowPlayerNotification(true);
        // Restores the persisted rate. If none is saved, the rate becomes 1.0 and the label 1x.
        speed = SharedPreferencesAPI.getFloat(AUDIO_SPEED, 1.0f);
        speedText = SharedPreferencesAPI.getString(AUDIO_SPEED_TEXT, "1x");

        // Any failure while building the session is swallowed and leaves session null. Every use
        // of session in this class checks for null first, and mStateBuilder is only used behind
        // that same check.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                session = new MediaSessionCompat(context, this.getClass().getSimpleName());
                mStateBuilder = new PlaybackStateCompat.Builder()
                        .setActions(getAvailableActions());
                session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                session.setPlaybackToLocal(AudioManager.STREAM_MUSIC);

                // A failure here is ignored so the rest of the session setup still runs.
                try {
                    session.setMediaButtonReceiver(null);
                } catch (Exception ex) {
                }

                session.setPlaybackState(mStateBuilder.build());
                session.setCallback(new MySessionCallback());

                // The session starts inactive. podcastSessionEvent activates it once an episode
                // with audio is installed, and stopPlayer and hidePlayer deactivate it again.
                session.setActive(false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Routes media-button and transport commands back into the singleton. Next and previous become
     * 15-second seeks within the episode, not changes of track.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            // Resumes without restoring a saved position, unlike playCurrent.
            PodcastsManager.getInstance().resumeCurrent();
        }

        @Override
        public void onSkipToNext() {
            // Ignored while phonePause is set, like the other controls.
            if (PodcastsManager.getInstance().phonePause) return;
            if (PodcastsManager.getInstance().getCurrentPodcast() != null &&
                    PodcastsManager.getInstance().getCurrentPodcast().getVoiceTime() != null) {
                // getVoiceTime() is in seconds and curValue in milliseconds. Example: curValue
                // 100000 and a 110 s episode give min(115000, 110000) = 110000, so the seek stops
                // at the end. With no voice time, nothing happens.
                int maxTime = (int) (PodcastsManager.getInstance().getCurrentPodcast().getVoiceTime() * 1000);
                PodcastsManager.getInstance().onValueChanged(Math.min(PodcastsManager.getInstance().curValue + 15000, maxTime));
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (PodcastsManager.getInstance().phonePause) return;
            // Clamped at 0. From curValue 10000 the target is max(-5000, 0) = 0.
            PodcastsManager.getInstance().onValueChanged(Math.max(PodcastsManager.getInstance().curValue - 15000, 0));
        }

        @Override
        public void onPause() {
            PodcastsManager.getInstance().pauseCurrent();
        }
    }

    /**
     * Runs on an EventBus background thread. The session is activated if needed, and the metadata
     * is pushed 1 s later on the main looper on every event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void podcastSessionEvent(PodcastSessionEvent event) {
        if (session != null) {
            if (!session.isActive())
                session.setActive(true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSessionMetadata();
                }
            }, 1000);


        }
    }

    /**
     * Reads currentSong and does nothing if setCurrentPodcast() has not built one. Only the title
     * is published.
     */
    public void setSessionMetadata() {
        MediaMetaData song = currentSong;
        if (session == null || song == null) return;
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, song.getMediaTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getMediaTitle());

        session.setMetadata(builder.build());
    }


    /**
     * Installs obj as the current episode and builds currentSong from its first audio track.
     * Passing null, or an episode with no tracks, leaves currentSong null (so later play calls
     * have nothing to stream) and clears isLoading. Exceptions are printed and swallowed, and
     * currentPodcast keeps the new value even then.
     */
    public void setCurrentPodcast(PodcastObject obj) {
        try {
            currentPodcast = obj;
            // Clearing the episode also drops the queue, so playSongComplete cannot advance after
            // this.
            if (obj == null && podcastPlaylist != null)
                podcastPlaylist = null;
            if (obj == null || obj.getVoices() == null || obj.getVoices().isEmpty()) {
                currentSong = null;
                isLoading = false;
                return;
            }

            currentSong = new MediaMetaData();
            currentSong.setMediaId(Integer.toString(obj.getId()));
            // getRealVoiceTime() is cut to whole seconds, so 125.7 becomes "125".
            currentSong.setMediaDuration(Integer.toString(obj.getRealVoiceTime().intValue()));
            currentSong.setMediaTitle(obj.getTitle());

            // A copy in the audio_episodes_media cache for this episode id is used first, so
            // playback can work offline. Otherwise the first track's remote URL is streamed.
            File f = FileCache.INSTANCE.getStoredFile(context, Downloader.cropUrl(obj.getVoices().get(0).getUrl()), "audio_episodes_media", obj.getId());
            if (f == null || !f.exists())
                currentSong.setMediaUrl(obj.getVoices().get(0).getUrl());
            else {
                currentSong.setMediaUrl(f.getAbsolutePath());
            }

            // Square artwork is used first. The general image is used when the square one is null
            // or empty.
            String url = ImageSet.getSquareImage(obj.getImage());
            if (url == null || url.equals("")) url = ImageSet.getProperImage(obj.getImage());

            currentSong.setMediaArt(url);

            // Triggers podcastSessionEvent, which activates the media session and publishes this
            // song's title a second later. It is posted only on the path where currentSong was
            // built.
            EventBus.getDefault().post(new PodcastSessionEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PodcastObject getCurrentPodcast() {
        return currentPodcast;
    }

    /**
     * Called by the streamer with PlaybackStateCompat codes. Moving from any state above
     * STATE_STOPPED to STATE_STOPPED is treated as the track finishing. currensState must be
     * updated after that check, or the transition would never be seen.
     */
    @Override
    public void updatePlaybackState(int state) {

        if (currensState > PlaybackStateCompat.STATE_STOPPED && state == PlaybackStateCompat.STATE_STOPPED) {
            Log.e("updatePlaybackState", "complete");
            playSongComplete();
        }

        currensState = state;
        if (session != null) {
            // 1 is normal rate. The actions are recomputed so play and pause swap with the state.
            mStateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1).setActions(getAvailableActions());
            session.setPlaybackState(mStateBuilder.build());
        }
    }

    /**
     * Called when the user moves the seek slider; the value is in milliseconds. Besides seeking,
     * it posts PodcastSliderProgressEvent so other views follow the slider. The skip commands in
     * MySessionCallback also come through here.
     */
    @Override
    public void onValueChanged(int value) {
        Log.e("nextTime", "OnValueChanged " + value);
        this.curValue = value;
        EventBus.getDefault().post(new PodcastSliderProgressEvent(value));
        Log.e("seekTo", "OnValueChanged " + value);
        streamingManager.onSeekTo(value);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Latest known position in milliseconds, updated by seeks and by currentSeekBarPosition. The
     * skip handlers add or subtract 15000 from it.
     */
    public int curValue;

    /**
     * Same seek as onValueChanged but without the slider event. playCurrent uses it to restore a
     * saved position.
     */
    public void valueChanged(int value) {
        Log.e("nextTime", "valueChanged " + value);
        this.curValue = value;
        Log.e("seekTo", "valueChanged " + value);
        streamingManager.onSeekTo(value);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Called from updatePlaybackState when playback drops to STOPPED. A shortened episode ends
     * with a subscription prompt. Otherwise the queue decides between stopping, reloading the
     * entry at the current index and moving to the next one. The branches that reset progress call
     * setProgress(0, true) and report 100 to the listener.
     */
    @Override
    public void playSongComplete() {
        if (getCurrentPodcast() == null) return;

        // For shortened content, offers a subscription and resets progress to 0 instead of
        // advancing. It posts its own pause event and returns before the final one.
        if (getCurrentPodcast().isContentShortened()) {
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(true));
            EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getId(), 0));

            setProgress(0, true);

            if (podcastManagerListener != null)
                podcastManagerListener.onStop(100);

            EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getId()));

            return;
        }

        // Index of the current episode in the queue. 99 is used when there is no queue, and the
        // next condition catches that case first.
        int pos = podcastPlaylist != null ? podcastPlaylist.getPositionById(currentPodcast.getId()) : 99;


        // Stops at the end of the queue. Example: with three entries and the current one at index
        // 2, 2 + 1 >= 3, so no next episode is loaded.
        if (podcastPlaylist == null || podcastPlaylist.podcasts == null || pos + 1 >= podcastPlaylist.podcasts.size()) {
            EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getId(), 0));

            setProgress(0, true);

            if (podcastManagerListener != null)
                podcastManagerListener.onStop(100);
        } else {
            // Below 99 percent, after 200 ms the streamer is set back to its last position with
            // retry flagged, and the entry at the current index is loaded again. At 99 percent or
            // more, the episode counts as finished.
            if (getCurrentPodcast() != null && getProgress() < 99) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        streamingManager.getAudioPlayback().setCurrentStreamPosition(streamingManager.getAudioPlayback().lastPos);
                        streamingManager.getAudioPlayback().retry = true;
                        loadPodcast(podcastPlaylist.getPodcast(pos), podcastPlaylist);
                    }
                }, 200);
            } else {
                EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getId(), 0));

                setProgress(0, true);

                if (podcastManagerListener != null)
                    podcastManagerListener.onStop(100);

                // Loads the following entry 200 ms later, after the reset above has cleared the
                // finished episode's progress.
                new Handler().postDelayed(() -> PodcastsManager.getInstance().loadPodcast(podcastPlaylist.getPodcast(pos + 1), null), 200);
            }
        }

        // Posted on every non-shortened path, so the UI shows the finished episode as paused even
        // while another one loads.
        EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getId()));
    }


    /**
     * Streamer progress tick, with the position in milliseconds. The percentage is (ms / 10) /
     * seconds: 30000 ms into a 120 s episode gives 3000 / 120 = 25.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        if (currentPodcast == null) return;
        curValue = progress;
        EventBus.getDefault().post(new PodcastPlayerProgressEvent((int) (((progress / 10.0f)) / (currentPodcast.getRealVoiceTime())), currentPodcast.getId(), progress));
    }

    /**
     * Left empty. Moving between episodes is driven by playSongComplete.
     */
    @Override
    public void playNext(int currentIndex, MediaMetaData currentAudio) {

    }

    @Override
    public void playPrevious(int currentIndex, MediaMetaData currentAudio) {

    }

    @Override
    public void playCurrent(int currentIndex, MediaMetaData currentAudio) {

    }

    /**
     * Pauses only when something is playing, and posts the pause event with the id of the episode
     * that is current at call time. The loadPodcast paths rely on this by calling it before they
     * replace currentPodcast. Exceptions, including a missing streamer before init, are swallowed.
     */
    public void pauseCurrent() {
        try {
            if (currentPodcast == null) return;

            if (streamingManager.isPlaying()) {
                streamingManager.onPause();
                EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getId()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Highest percentage reached since the last reset. The listener's onStop receives this value
     * when an episode is replaced or stopped.
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Returns the cached percentage, working it out once while it is still 0. The divisor is
     * seconds * 10, with a minimum of 1: 60000 ms into a 300 s episode gives 60000 / 3000 = 20.
     * The result is stored, so later calls return it until setProgress changes it.
     */
    public int getProgress() {
        if (progress == 0 && PodcastsManager.getInstance().getCurrentPodcast() != null) {
            float time = Math.max(PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 10, 1);
            progress = (int) (PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() / time);
        }
        return progress;
    }

    /**
     * Returns the stored rate times 1.001, so a stored 1.0 gives 1.001.
     */
    public static float getSpeed() {
        return speed * 1.001f;
    }

    public static String getSpeedText() {
        return speedText;
    }

    /**
     * Saves the rate and its label, updates the static fields and applies the rate to the
     * streamer. It needs init first, because the streamer is null before that. The loadPodcast
     * paths call it with the current values to reapply the rate to each new episode.
     */
    public void setSpeed(float speed, String text) {
        SharedPreferencesAPI.saveFloat(AUDIO_SPEED, speed);
        SharedPreferencesAPI.saveString(AUDIO_SPEED_TEXT, text);

        PodcastsManager.speed = speed;
        PodcastsManager.speedText = text;

        getStreamingManager().setSpeed(speed);
    }

    /**
     * True while an episode request is outstanding. The same-episode branches of loadPodcast skip
     * playPause while it is set, so repeated taps during loading do not toggle playback.
     */
    boolean isLoading = false;

    /**
     * progress is a percentage from 0 to 100. maxTime tracks the furthest point in whole seconds:
     * a 300 s episode at 40 percent gives 300 * 0.40 = 120. With end set, the maxima and
     * currentTime are zeroed after the update, but progress keeps the value passed in; every call
     * here passes 0.
     */
    public void setProgress(int progress, boolean end) {
        this.progress = progress;
        maxProgress = Math.max(progress, maxProgress);

        maxTime = Math.max(maxTime, (int) (PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() != null ?
                PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * (progress / 100.0f) : 0));

        if (end) {
            maxProgress = 0;
            maxTime = 0;
            currentTime = 0;
        }
    }

    /**
     * Same as setProgress, but the position is given in milliseconds. time / 1000 feeds maxTime in
     * seconds, and currentTime keeps the raw milliseconds; 45500 ms raises maxTime to at least 45.
     * Unlike setProgress, end leaves currentTime as passed.
     */
    public void setProgressWithTime(int progress, boolean end, int time) {
        this.progress = progress;
        maxProgress = Math.max(progress, maxProgress);

        maxTime = Math.max(maxTime, time / 1000);
        currentTime = time;

        if (end) {
            maxProgress = 0;
            maxTime = 0;
        }
    }


    private int progress = 0;
    private int maxProgress = 0;

    private int currentTime = 0;
    private int maxTime = 0;

    public int getCurrentTime() {
        return currentTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    /**
     * While true, load, play, resume and skip requests return at once, and playPause only records
     * the current stream position as pausePos.
     */
    public boolean phonePause = false;

    /**
     * Toggles playback of the current episode and sets wasPlayed. If the episode is shortened and
     * the user now has a catalog subscription, the episode is reloaded in full instead of toggled.
     * Exceptions are swallowed.
     */
    public void playPause() {
        wasPlayed = true;

        if (phonePause) {
            try {
                streamingManager.getAudioPlayback().pausePos = streamingManager.getAudioPlayback().getCurrentStreamPosition();
            }
            catch (Exception e) {}
            return;
        }

        try {
            if (currentPodcast == null) return;
            if (currentPodcast.isContentShortened() && ProfileObject.getInstance().catalogSubscription()) {
                loadPodcast(currentPodcast.getId(), podcastPlaylist);
                return;
            }

            if (streamingManager.isPlaying()) {
                if (podcastManagerListener != null) {
                    // When pausing, the listener receives onPlay if progress is still 0, and
                    // onPause otherwise.
                    if (getProgress() == 0) {
                        podcastManagerListener.onPlay();
                    }
                    else
                        podcastManagerListener.onPause();
                }
                streamingManager.onPause();
                // Saving the position lets the resume branch below seek back to it.
                streamingManager.getAudioPlayback().pausePos = streamingManager.getAudioPlayback().getCurrentStreamPosition();
                EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getId()));
            } else {
                if (podcastManagerListener != null)
                    podcastManagerListener.onResume();

                streamingManager.onPlay(currentSong);
                // Resume target, in order: pausePos if set, else lastPos plus one second, else 0.
                // Example: pausePos 0 and lastPos 45000 seek to 46000. Both are then zeroed so a
                // later resume does not reuse them.
                streamingManager.onSeekTo(streamingManager.getAudioPlayback().pausePos > 0 ? streamingManager.getAudioPlayback().pausePos : streamingManager.getAudioPlayback().lastPos > 0 ? streamingManager.getAudioPlayback().lastPos + 1000 : 0);
                streamingManager.getAudioPlayback().pausePos = 0;
                streamingManager.getAudioPlayback().lastPos = 0;
                streamingManager.scheduleSeekBarUpdate();
                EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getId()));
            }
        } catch (Exception e) {

        }
    }

    public boolean phonePausePlayed = false;

    /**
     * Starts the current episode from its saved position. It does nothing while phonePause is set,
     * with no episode, or while already playing. The position comes from the local database first,
     * then from the episode's own currentTime, both in seconds.
     */
    public void playCurrent() {
        if (phonePause) return;
        if (currentPodcast == null) return;
        if (streamingManager.isPlaying()) return;
        if (podcastManagerListener != null) podcastManagerListener.onPlay();

        // A negative value from the database means no record, so the server-provided time is used
        // if there is one.
        int startTime = DbWorker.getAudioPlayedObjectTime(currentPodcast.getId());
        if (startTime < 0 && currentPodcast.getCurrentTime() != null)
            startTime = currentPodcast.getCurrentTime().intValue();

        // Seconds to milliseconds. A missing record of -1 becomes -1000, which the check below
        // rejects.
        startTime *= 1000;
        streamingManager.onPlay(currentSong);
        int finalStartTime = startTime;

        EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getId()));

        new Handler().postDelayed(() -> {
            // Waits 100 ms for the streamer to start, then seeks only if the saved point is past
            // 10 s and at least 5 s before the end. Example: 200 s saved in a 600 s episode gives
            // 200000, which lies between 10000 and 595000, so playback resumes there; 8 s saved
            // starts from the beginning.
            if (finalStartTime != -1 && finalStartTime > 10000 && finalStartTime < currentPodcast.getRealVoiceTime() * 1000 - 5000) {
                streamingManager.getAudioPlayback().setCurrentStreamPosition(finalStartTime);
                valueChanged(finalStartTime);
            }
        }, 100);
    }

    /**
     * Like playCurrent but without restoring a saved position. The media session's play command
     * uses it.
     */
    public void resumeCurrent() {
        if (phonePause) return;

        if (currentPodcast == null) return;
        if (streamingManager.isPlaying()) return;
        if (podcastManagerListener != null) podcastManagerListener.onPlay();

        streamingManager.onPlay(currentSong);
        EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getId()));
    }

    /**
     * Ignored before init or for a null intent. Otherwise the intent is stored and passed to the
     * streamer.
     */
    public void setPendingIntent(PendingIntent oneShotPI) {
        if (streamingManager == null) return;
        if (oneShotPI == null) return;

        pendingIntent = oneShotPI;
        streamingManager.setPendingIntentAct(pendingIntent);
    }

    /**
     * Runs on an EventBus background thread. It returns when no episode is loaded, so a repeat of
     * the event does nothing. Otherwise it stops playback, clears the episode and queue,
     * deactivates the session and posts PodcastPlayerStopEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void hidePlayer(PodcastPlayerHideEvent hideEvent) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;

        Log.e("Analytics", "PodcastPlayerHideEvent");

        PodcastsManager.getInstance().stop();
        PodcastsManager.getInstance().setCurrentPodcast(null);

        if (session != null)
            session.setActive(false);

        EventBus.getDefault().post(new PodcastPlayerStopEvent());
    }

    /**
     * Stops playback and releases the player. It reports the furthest progress to the listener
     * first, because setProgress(0, true) then zeroes it. It clears currentPodcast directly but
     * leaves currentSong and the queue, which is why the callers here follow it with
     * setCurrentPodcast(null).
     */
    public void stop() {
        wasPlayed = false;

        try {

        if (currentPodcast != null && podcastManagerListener != null)
            podcastManagerListener.onStop(getMaxProgress());

        setProgress(0, true);
        currentPodcast = null;
        // The stream is stopped and audio focus dropped only while playing. cleanupPlayer runs
        // either way.
        if (streamingManager.isPlaying()) {
            streamingManager.onStop();
            streamingManager.stopFocus();
        }
        streamingManager.cleanupPlayer(context, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the queue and tells the UI the old and new sizes. A null or equal playlist is
     * ignored. An empty playlist gets the current episode added, which changes the passed list
     * itself. Example: replacing a 5-item queue with an empty one posts (5, 1).
     */
    public void loadPlaylist(AudioPlaylist playlist) {
        if (playlist == null) return;
        if (playlist.equals(podcastPlaylist)) return;

        int prevCount = 0;
        if (podcastPlaylist != null)
            prevCount = podcastPlaylist.podcasts.size();

        if (playlist.podcasts.size() == 0)
            playlist.podcasts.add(PodcastsManager.getInstance().getCurrentPodcast());

        podcastPlaylist = playlist;

        int newCount = podcastPlaylist.podcasts.size();

        EventBus.getDefault().post(new PodcastPlayerRefreshPlaylistEvent(prevCount, newCount));
    }

    /**
     * The shorter overloads fill in defaults: needSubs true, readyToPlay false and openPlayer
     * false. A plain call therefore loads and starts the episode without forcing the player open.
     */
    public void loadPodcast(int episodeId) {
        loadPodcast(episodeId, null, true);
    }

    public void loadPodcast(int episodeId, AudioPlaylist podcastPlaylist) {
        loadPodcast(episodeId, podcastPlaylist, true);
    }

    public void loadPodcast(int episodeId, AudioPlaylist podcastPlaylist, boolean needSubs) {
        loadPodcast(episodeId, podcastPlaylist, needSubs, false);
    }

    public void loadPodcast(int episodeId, AudioPlaylist podcastPlaylist, boolean needSubs, boolean readyToPlay) {
        loadPodcast(false, episodeId, podcastPlaylist, needSubs, readyToPlay);
    }

    /**
     * UI visibility flags kept on the singleton. Only phonePlayerIsOpened is written in this
     * class, and collapsePlayer clears it.
     */
    public boolean playerIsOpened = false;
    public boolean phonePlayerIsOpened = false;
    public boolean playerIsVisible = false;

    private boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On Android 9 and later, requests FOREGROUND_SERVICE if it is not granted and returns false.
     * The load that asked is then abandoned and must be repeated after the user answers. context
     * must be an Activity for the request; any exception, such as a failed cast, also returns
     * false.
     */
    public boolean checkPermissions()
    {
        try {
            List<String> permissions = new ArrayList<>();

            if (!checkPermission(Manifest.permission.FOREGROUND_SERVICE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissions.add(Manifest.permission.FOREGROUND_SERVICE);
            }

            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions((Activity)context, permissions.toArray(new String[permissions.size()]), 1);
                return false;
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads an episode by numeric id. It first applies the phonePause, permission and
     * offline-without-subscription checks. If the requested episode is already current and not
     * shortened, it just toggles playback. Otherwise, on Lollipop and later with a connection, the
     * episode is fetched from the API, and in other cases it comes from the local database.
     * readyToPlay true installs the episode and shows the player without starting it; false also
     * loads the playlist, starts playback and may force the player open.
     */
    public void loadPodcast(boolean openPlayer, int episodeId, AudioPlaylist podcastPlaylist, boolean needSubs, boolean readyToPlay) {
        if (phonePause) return;
        if (!checkPermissions()) return;
        // Offline without a catalog subscription there is nothing to play, so the subscription
        // screen is shown instead.
        if (!Connectivity.isConnected() && ProfileObject.getInstance().getCatalogSubscription() == null) {
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(false));
            return;
        }
        // With equal ids the inner inequality is false, so this branch runs only when the current
        // episode is not shortened. A shortened one is fetched again.
        if (currentPodcast != null && currentPodcast.getId() == episodeId && ((currentPodcast.getId() != episodeId) || !currentPodcast.isContentShortened())) {
            if (!isLoading) {
                playPause();
                // Loads the playlist after toggling. loadPlaylist ignores a null or identical
                // playlist.
                loadPlaylist(podcastPlaylist);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Connectivity.isConnected()) {
                isLoading = true;

                // With no playlist, a single-episode one is made; the fetched episode is added to
                // it below.
                if (podcastPlaylist == null) podcastPlaylist = new AudioPlaylist(AudioPlaylist.SINGLE, episodeId, new ArrayList<>());


                // Empties the player UI before the request, so it shows no old episode while
                // loading.
                EventBus.getDefault().post(new PodcastPlayerClearPodcastEvent());

                AudioPlaylist finalPodcastPlaylist1 = podcastPlaylist;
                // Requests the current_time and user_score fields along with the episode. The
                // returned currentTime is the fallback start point in playCurrent.
                ApiClient.getApi().audioEpisode(Integer.toString(episodeId), ProfileObject.getCurrentToken(), "current_time,user_score", null, 1).enqueue(new ResponseCallback<PodcastObject>() {
                    @Override
                    public void onSuccess(PodcastObject response) {
                        isLoading = false;

                        // No audio tracks means no access. Subscribers get nothing. For others,
                        // the else binds to the inner if, so a prompt appears only when needSubs
                        // is set: the dialog for an expired bundle limit, otherwise the
                        // subscription screen.
                        if (response.getVoices() == null || response.getVoices().isEmpty()) {
                            if (ProfileObject.getInstance().getCatalogSubscription() != null)
                                return;
                            if (needSubs)
                            if (response.showDialog().contains("bundle_limit_expire"))
                                EventBus.getDefault().post(new OpenSubscriptionDialogEvent(response.showDialog()));
                            else
                                EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(false));
                            return;
                        }

                        // Keeps the playlist non-empty, so loadPlaylist will not add anything to
                        // it.
                        if (finalPodcastPlaylist1.podcasts.isEmpty())
                            finalPodcastPlaylist1.podcasts.add(response);

                        if (readyToPlay) {
                            // The listener gets the outgoing episode's furthest progress before
                            // setProgress(0, true) zeroes it.
                            if (currentPodcast != null && podcastManagerListener != null)
                                podcastManagerListener.onStop(getMaxProgress());

                            getInstance().setProgress(0, true);
                            getInstance().setSpeed(speed, speedText);
                            // currentPodcast is set before the set and show events so their
                            // subscribers see the new episode. setCurrentPodcast then builds
                            // currentSong and posts the session event.
                            currentPodcast = response;
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());

                            EventBus.getDefault().post(new PodcastPlayerShowEvent());

                            PodcastsManager.getInstance().setProgress(0, true);
                            currentPodcast.setVoices(response.getVoices());
                            PodcastsManager.getInstance().setCurrentPodcast(response);
                        }
                        else {
                            if (currentPodcast != null && podcastManagerListener != null)
                                podcastManagerListener.onStop(getMaxProgress());

                            PodcastsManager.getInstance().setProgress(0, true);
                            // Pauses before currentPodcast is replaced, so the pause event carries
                            // the outgoing episode's id.
                            PodcastsManager.getInstance().pauseCurrent();
                            getInstance().setSpeed(speed, speedText);
                            currentPodcast = response;
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());

                            EventBus.getDefault().post(new PodcastPlayerShowEvent());

                            PodcastsManager.getInstance().setProgress(0, true);
                            currentPodcast.setVoices(response.getVoices());
                            PodcastsManager.getInstance().setCurrentPodcast(response);

                            // Order matters: the playlist and currentSong must be in place before
                            // playCurrent, which streams currentSong and reads currentPodcast for
                            // its start time.
                            PodcastsManager.getInstance().loadPlaylist(finalPodcastPlaylist1);
                            PodcastsManager.getInstance().playCurrent();
                            EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());

                            if (openPlayer)
                                EventBus.getDefault().post(new ForceOpenPlayerEvent());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        isLoading = false;
                        super.onError(code, message);
                    }
                });
            } else {
                // Database fallback. It is used offline, which the check above allows only with a
                // subscription, or before Lollipop.
                PodcastObject pdcast = DbWorker.getPodcast(episodeId);
                if (podcastPlaylist == null) podcastPlaylist = new AudioPlaylist(AudioPlaylist.SINGLE, episodeId, new ArrayList<>());
                if (pdcast != null && podcastPlaylist.podcasts.isEmpty()) podcastPlaylist.podcasts.add(pdcast);
                if (pdcast != null) {
                    isLoading = false;

                    // The nested ifs mean the subscription prompt appears only when there is no
                    // subscription and needSubs is set.
                    if (ProfileObject.getInstance().getCatalogSubscription() == null)
                        if (needSubs) {
                            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(false));
                            return;
                        }


                    // A stored episode without tracks cannot be played, so nothing more happens.
                    if (pdcast.getVoices() == null || pdcast.getVoices().isEmpty())
                        return;
                }

                if (pdcast != null) {
                    if (readyToPlay) {
                        if (currentPodcast != null && podcastManagerListener != null)
                            podcastManagerListener.onStop(getMaxProgress());

                        getInstance().setSpeed(speed, speedText);
                        currentPodcast = pdcast;
                        EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                        EventBus.getDefault().post(new PodcastPlayerShowEvent());

                        PodcastsManager.getInstance().setProgress(0, true);
                        currentPodcast.setVoices(pdcast.getVoices());
                        PodcastsManager.getInstance().setCurrentPodcast(pdcast);
                    } else {
                        if (currentPodcast != null && podcastManagerListener != null)
                            podcastManagerListener.onStop(getMaxProgress());

                        PodcastsManager.getInstance().pauseCurrent();
                        getInstance().setSpeed(speed, speedText);
                        currentPodcast = pdcast;
                        EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                        EventBus.getDefault().post(new PodcastPlayerShowEvent());

                        PodcastsManager.getInstance().setProgress(0, true);
                        currentPodcast.setVoices(pdcast.getVoices());
                        PodcastsManager.getInstance().setCurrentPodcast(pdcast);

                        PodcastsManager.getInstance().loadPlaylist(podcastPlaylist);
                        PodcastsManager.getInstance().playCurrent();
                        EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());

                        if (openPlayer)
                            EventBus.getDefault().post(new ForceOpenPlayerEvent());
                    }
                }
                else {
                    // Nothing stored: offline shows the no-connection dialog. Online, which here
                    // means below Lollipop, posts LollipopNeedToDownloadEvent.
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        isLoading = false;
                    }
                    else {
                        EventBus.getDefault().post(new LollipopNeedToDownloadEvent());
                    }
                }
            }
        }
    }

    /**
     * String-id variant, with these differences from the numeric one. The playlist is created up
     * front with id -3, needSubs chooses the no-access prompt instead of gating it, and the
     * listener's onStop is not called when switching. An id that does not parse becomes -1, which
     * cannot use the database fallback, so without the API it leads to the no-connection dialog.
     */
    public void loadPodcast(boolean openPlayer, String episodeId, AudioPlaylist podcastPlaylist, boolean needSubs, boolean readyToPlay) {
        if (phonePause) return;
        if (!checkPermissions()) return;
        if (!Connectivity.isConnected() && ProfileObject.getInstance().getCatalogSubscription() == null) {
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(false));
            return;
        }

        if (podcastPlaylist == null) podcastPlaylist = new AudioPlaylist(AudioPlaylist.SINGLE, -3, new ArrayList<>());

        int episodeInt = -1;
        try {
            episodeInt = Integer.parseInt(episodeId);
        }
        catch (Exception e) {}

        if (currentPodcast != null && currentPodcast.getId() == episodeInt && ((currentPodcast.getId() != episodeInt) || !currentPodcast.isContentShortened())) {
            if (!isLoading) {
                playPause();
                loadPlaylist(podcastPlaylist);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Connectivity.isConnected()) {
                isLoading = true;

                AudioPlaylist finalPodcastPlaylist1 = podcastPlaylist;
                ApiClient.getApi().audioEpisode(episodeId, ProfileObject.getCurrentToken(), "current_time,user_score", null, 1).enqueue(new ResponseCallback<PodcastObject>() {
                    @Override
                    public void onSuccess(PodcastObject response) {
                        isLoading = false;
                        // Responses for the episode already current are dropped unless it is
                        // shortened. The clear event is posted only after this check, so the
                        // player is not emptied for a duplicate.
                        if (currentPodcast != null && currentPodcast.getId() == response.getId() && !currentPodcast.isContentShortened())
                            return;

                        EventBus.getDefault().post(new PodcastPlayerClearPodcastEvent());

                        if (response.getVoices() == null || response.getVoices().isEmpty()) {
                            if (ProfileObject.getInstance().getCatalogSubscription() != null)
                                return;
                            // An expired bundle limit shows its dialog. Otherwise needSubs true
                            // gives the podcast subscription screen, and false gives the general
                            // one with the episode title and the audio type.
                            if (response.showDialog().contains("bundle_limit_expire"))
                                EventBus.getDefault().post(new OpenSubscriptionDialogEvent(response.showDialog()));
                            else
                                EventBus.getDefault().post(needSubs ? (new OpenPodcastSubscriptionEvent(false)) : new OpenSubscriptionEvent().setContent(response.getTitle()).setContentType("audio"));
                            return;
                        }

                        if (finalPodcastPlaylist1.podcasts.isEmpty())
                            finalPodcastPlaylist1.podcasts.add(response);

                        if (readyToPlay) {
                            getInstance().setSpeed(speed, speedText);
                            currentPodcast = response;
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());

                            EventBus.getDefault().post(new PodcastPlayerShowEvent());

                            PodcastsManager.getInstance().setProgress(0, true);
                            currentPodcast.setVoices(response.getVoices());
                            PodcastsManager.getInstance().setCurrentPodcast(response);
                        } else {
                            PodcastsManager.getInstance().pauseCurrent();
                            getInstance().setSpeed(speed, speedText);
                            currentPodcast = response;
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());

                            EventBus.getDefault().post(new PodcastPlayerShowEvent());

                            PodcastsManager.getInstance().setProgress(0, true);
                            currentPodcast.setVoices(response.getVoices());
                            PodcastsManager.getInstance().setCurrentPodcast(response);

                            PodcastsManager.getInstance().loadPlaylist(finalPodcastPlaylist1);
                            PodcastsManager.getInstance().playCurrent();
                            EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());

                            if (openPlayer)
                                EventBus.getDefault().post(new ForceOpenPlayerEvent());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        isLoading = false;
                        super.onError(code, message);
                    }
                });
            } else if (episodeInt > 0) {
                // The database fallback needs a positive parsed id; other ids go to the final
                // else.
                PodcastObject pdcast = DbWorker.getPodcast(episodeInt);
                if (pdcast != null) {
                    isLoading = false;

                    if (ProfileObject.getInstance().getCatalogSubscription() == null)
                        if (needSubs) {
                            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(false));
                            return;
                        }

                    if (pdcast.getVoices() == null || pdcast.getVoices().isEmpty())
                        return;
                }

                if (pdcast != null) {
                    if (podcastPlaylist.podcasts.isEmpty())
                        podcastPlaylist.podcasts.add(pdcast);

                    if (readyToPlay) {
                        getInstance().setSpeed(speed, speedText);
                        currentPodcast = pdcast;
                        EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                        EventBus.getDefault().post(new PodcastPlayerShowEvent());

                        PodcastsManager.getInstance().setProgress(0, true);
                        currentPodcast.setVoices(pdcast.getVoices());
                        PodcastsManager.getInstance().setCurrentPodcast(pdcast);
                    } else {
                        PodcastsManager.getInstance().pauseCurrent();
                        getInstance().setSpeed(speed, speedText);
                        currentPodcast = pdcast;
                        EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                        EventBus.getDefault().post(new PodcastPlayerShowEvent());

                        PodcastsManager.getInstance().setProgress(0, true);
                        currentPodcast.setVoices(pdcast.getVoices());
                        PodcastsManager.getInstance().setCurrentPodcast(pdcast);

                        PodcastsManager.getInstance().loadPlaylist(podcastPlaylist);
                        PodcastsManager.getInstance().playCurrent();
                        EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());

                        if (openPlayer)
                            EventBus.getDefault().post(new ForceOpenPlayerEvent());
                    }
                }
                else {
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        isLoading = false;
                    }
                    else {
                        EventBus.getDefault().post(new LollipopNeedToDownloadEvent());
                    }
                }
            } else {
                // Reached when the API cannot be used and the id is not a positive number.
                AccessibilityManager.getInstance().showNoConnectionDialog();
                isLoading = false;
            }
        }
    }

    /**
     * Object variant: plays the given episode directly if it already carries audio, and fetches it
     * otherwise.
     */
    public void loadPodcast(PodcastObject episodeObj, AudioPlaylist podcastPlaylist) {
        loadPodcast(episodeObj, podcastPlaylist, true);
    }

    /**
     * The parameter currentPodcast shadows the field, so the field is reached as
     * PodcastsManager.getInstance().currentPodcast throughout. Unlike the id variants, offline
     * without a subscription shows the no-connection dialog.
     */
    public void loadPodcast(PodcastObject currentPodcast, AudioPlaylist podcastPlaylist, boolean needSubs) {
        if (phonePause) return;
        if (!checkPermissions()) return;
        if (!Connectivity.isConnected() && ProfileObject.getInstance().getCatalogSubscription() == null) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        // Toggles instead of loading when the same episode is current and the user has no
        // subscription or the episode is not shortened. The trailing id inequality cannot hold
        // once the ids match. A subscriber asking for a shortened current episode therefore falls
        // through and reloads it.
        if (PodcastsManager.getInstance().currentPodcast != null && PodcastsManager.getInstance().currentPodcast.getId() == currentPodcast.getId() &&
                (ProfileObject.getInstance().getCatalogSubscription() == null || !currentPodcast.isContentShortened() || PodcastsManager.getInstance().currentPodcast.getId() != currentPodcast.getId())) {
            if (!isLoading)
                PodcastsManager.getInstance().playPause();
        } else {
            // Plays without a network call when the object has tracks, unless it is shortened and
            // the user now has a subscription. In that case the full episode is fetched.
            if (currentPodcast.getVoices() != null && !currentPodcast.getVoices().isEmpty()
                    && !(currentPodcast.isContentShortened() && ProfileObject.getInstance().catalogSubscription())
                    ) {
                if (PodcastsManager.getInstance().currentPodcast != null && podcastManagerListener != null)
                    podcastManagerListener.onStop(getMaxProgress());


                PodcastsManager.getInstance().setProgress(0, true);
                // setProgress resets first, then pauseCurrent posts the pause event for the
                // outgoing episode. Only after that is the field replaced.
                PodcastsManager.getInstance().pauseCurrent();
                getInstance().setSpeed(speed, speedText);
                PodcastsManager.getInstance().currentPodcast = currentPodcast;
                PodcastsManager.getInstance().setProgress(0, true);
                EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());

                EventBus.getDefault().post(new PodcastPlayerShowEvent());

                PodcastsManager.getInstance().setCurrentPodcast(currentPodcast);
                // This path makes no request, so isLoading is cleared directly.
                isLoading = false;

                PodcastsManager.getInstance().loadPlaylist(podcastPlaylist);
                PodcastsManager.getInstance().playCurrent();
                EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
            } else {
                // Set before branching. The API path clears it on success or error, and the
                // database path clears it when a record is found or the user is offline.
                isLoading = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Connectivity.isConnected()) {
                    EventBus.getDefault().post(new PodcastPlayerClearPodcastEvent());

                    ApiClient.getApi().audioEpisode(Integer.toString(currentPodcast.getId()), ProfileObject.getCurrentToken(), "current_time,user_score", null, 1).enqueue(new ResponseCallback<PodcastObject>() {
                        @Override
                        public void onSuccess(PodcastObject response) {
                            isLoading = false;
                            if (response.getVoices() == null || response.getVoices().isEmpty()) {
                                if (ProfileObject.getInstance().getCatalogSubscription() != null)
                                    return;
                                // Prompts only when needSubs is set. An expired bundle gets its
                                // dialog; otherwise a given playlist leads to the general
                                // subscription screen with the title, and no playlist leads to the
                                // podcast one.
                                if (needSubs)
                                if (response.showDialog().contains("bundle_limit_expire"))
                                    EventBus.getDefault().post(new OpenSubscriptionDialogEvent(response.showDialog()));
                                else
                                    EventBus.getDefault().post(podcastPlaylist != null ? new OpenSubscriptionEvent().setContent(response.getTitle()).setContentType("audio") : new OpenPodcastSubscriptionEvent(false));
                                return;
                            }

                            // Here the pause comes before the listener call and the progress
                            // reset. The pause event still names the outgoing episode.
                            PodcastsManager.getInstance().pauseCurrent();

                            if (PodcastsManager.getInstance().currentPodcast != null && podcastManagerListener != null)
                                podcastManagerListener.onStop(getMaxProgress());

                            PodcastsManager.getInstance().setProgress(0, true);
                            getInstance().setSpeed(speed, speedText);
                            // The field briefly points at the passed object, which receives the
                            // fetched tracks. setCurrentPodcast(response) then replaces it with
                            // the response itself.
                            PodcastsManager.getInstance().currentPodcast = currentPodcast;
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                            EventBus.getDefault().post(new PodcastPlayerShowEvent());

                            PodcastsManager.getInstance().setProgress(0, true);
                            currentPodcast.setVoices(response.getVoices());
                            PodcastsManager.getInstance().setCurrentPodcast(response);

                            PodcastsManager.getInstance().loadPlaylist(podcastPlaylist);

                            PodcastsManager.getInstance().playCurrent();
                            EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
                        }

                        // A timeout only clears isLoading; no prompt is shown.
                        @Override
                        public void onTimeout() {
                            isLoading = false;
                        }

                        @Override
                        public void onError(int code, String message) {
                            isLoading = false;
                            super.onError(code, message);
                        }
                    });
                } else {
                    // Database fallback for offline or pre-Lollipop use. The stored tracks are
                    // copied into the passed object, and the stored episode becomes current.
                    PodcastObject pdcast = DbWorker.getPodcast(currentPodcast.getId());
                    if (pdcast != null) {
                        isLoading = false;

                        if (ProfileObject.getInstance().getCatalogSubscription() == null)
                            if (needSubs) {
                                EventBus.getDefault().post(podcastPlaylist != null ? new OpenSubscriptionEvent().setContent(currentPodcast.getTitle()).setContentType("audio") : new OpenPodcastSubscriptionEvent(false));
                                return;
                            }

                        if (pdcast.getVoices() == null || pdcast.getVoices().isEmpty())
                            return;
                    }

                    if (pdcast != null) {
                        if (PodcastsManager.getInstance().currentPodcast != null && podcastManagerListener != null)
                            podcastManagerListener.onStop(getMaxProgress());

                        PodcastsManager.getInstance().setProgress(0, true);
                        PodcastsManager.getInstance().pauseCurrent();
                        getInstance().setSpeed(speed, speedText);
                        PodcastsManager.getInstance().currentPodcast = pdcast;
                        EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                        EventBus.getDefault().post(new PodcastPlayerShowEvent());


                        PodcastsManager.getInstance().setProgress(0, true);
                        currentPodcast.setVoices(pdcast.getVoices());
                        PodcastsManager.getInstance().setCurrentPodcast(pdcast);

                        PodcastsManager.getInstance().loadPlaylist(podcastPlaylist);

                        PodcastsManager.getInstance().playCurrent();
                        EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
                    }
                    else {
                        // Nothing stored: the same outcome as in the id variants.
                        if (!Connectivity.isConnected()) {
                            AccessibilityManager.getInstance().showNoConnectionDialog();
                            isLoading = false;
                        }
                        else {
                            EventBus.getDefault().post(new LollipopNeedToDownloadEvent());
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by playPause and cleared by stop().
     */
    public boolean wasPlayed = false;
    public boolean wasPaused = false;

    /**
     * Reads the streamer, not the stored flags, so it needs init first.
     */
    public boolean isPlaying() {
        return streamingManager.isPlaying();
    }
}
