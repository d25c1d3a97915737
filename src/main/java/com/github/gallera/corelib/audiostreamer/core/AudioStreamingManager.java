package com.github.gallera.corelib.audiostreamer.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

/**
 * App-wide audio player: plays MediaMetaData items through AudioPlayback and reports state and
 * progress to the subscribed CurrentSessionCallback. Call it from the main thread.
 */
public class AudioStreamingManager {
    private static final int SEEK_BAR_UPDATE_INTERVAL = 1000;
    private static final int NOTIFICATION_ID = 0x5a0d;
    private static final String NOTIFICATION_CHANNEL = "audio_player";

    private static AudioStreamingManager instance;

    private final Context context;
    private final AudioPlayback audioPlayback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CurrentSessionCallback currentSessionCallback;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntentAct;
    private MediaMetaData currentAudio;

    /**
     * Reports the position every second for as long as the stream plays.
     */
    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            if (currentSessionCallback != null) {
                currentSessionCallback.currentSeekBarPosition(audioPlayback.getCurrentStreamPosition());
            }
            handler.postDelayed(this, SEEK_BAR_UPDATE_INTERVAL);
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context;
        this.audioPlayback = new AudioPlayback(context, new AudioPlayback.Listener() {
            @Override
            public void onStateChanged(int state) {
                stateChanged(state);
            }

            @Override
            public void onNewItem(MediaMetaData item) {
                if (currentSessionCallback != null) {
                    currentSessionCallback.playCurrent(0, item);
                }
            }
        });
    }

    public static synchronized AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the previous callback.
     */
    public void subscribesCallBack(CurrentSessionCallback callback) {
        this.currentSessionCallback = callback;
    }

    public void setShowPlayerNotification(boolean showPlayerNotification) {
        this.showPlayerNotification = showPlayerNotification;
    }

    /**
     * Opened when the player notification is tapped.
     */
    public void setPendingIntentAct(PendingIntent pendingIntentAct) {
        this.pendingIntentAct = pendingIntentAct;
    }

    public AudioPlayback getAudioPlayback() {
        return audioPlayback;
    }

    /**
     * True while playing and while a stream that is meant to play is still being prepared.
     */
    public boolean isPlaying() {
        return audioPlayback.isPlaying();
    }

    /**
     * Plays the item; the same item (same id and source) continues from where it stands.
     */
    public void onPlay(MediaMetaData item) {
        if (item == null || item.getMediaUrl() == null) {
            return;
        }
        currentAudio = item;
        audioPlayback.play(item);
    }

    public void onPause() {
        audioPlayback.pause();
    }

    public void onStop() {
        audioPlayback.stop();
    }

    /**
     * position is in milliseconds.
     */
    public void onSeekTo(int position) {
        audioPlayback.seekTo(position);
    }

    /**
     * Playback rate, 1 being normal. Used from API 23 (PlaybackParams).
     */
    public void setSpeed(float speed) {
        audioPlayback.setSpeed(speed);
    }

    /**
     * The current stream position in milliseconds (the last known one when nothing plays).
     */
    public int lastSeekPosition() {
        return audioPlayback.getCurrentStreamPosition();
    }

    /**
     * Starts the position reports, at once and then every second while playing.
     */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(seekBarUpdate);
    }

    public void stopFocus() {
        audioPlayback.abandonFocus();
    }

    /**
     * Releases the player without reporting a track end. releaseFocus also gives up audio focus,
     * removeNotification also takes the player notification down.
     */
    public void cleanupPlayer(Context context, boolean releaseFocus, boolean removeNotification) {
        handler.removeCallbacks(seekBarUpdate);
        audioPlayback.cleanup();
        if (releaseFocus) {
            audioPlayback.abandonFocus();
        }
        if (removeNotification) {
            getNotificationManager(context).cancel(NOTIFICATION_ID);
        }
    }

    private void stateChanged(int state) {
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            scheduleSeekBarUpdate();
        } else if (state != PlaybackStateCompat.STATE_BUFFERING) {
            handler.removeCallbacks(seekBarUpdate);
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.updatePlaybackState(state);
        }
        updateNotification(state);
    }

    /**
     * Shown while an item is playing or paused; removed on stop or error.
     */
    private void updateNotification(int state) {
        if (!showPlayerNotification || currentAudio == null) {
            return;
        }
        NotificationManager manager = getNotificationManager(context);
        if (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_PAUSED) {
            if (state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_ERROR) {
                manager.cancel(NOTIFICATION_ID);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    "Player", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(state == PlaybackStateCompat.STATE_PLAYING
                        ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentAudio.getMediaTitle())
                .setOngoing(state == PlaybackStateCompat.STATE_PLAYING)
                .setOnlyAlertOnce(true);
        if (pendingIntentAct != null) {
            builder.setContentIntent(pendingIntentAct);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
