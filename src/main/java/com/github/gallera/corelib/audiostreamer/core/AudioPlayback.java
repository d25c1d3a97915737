package com.github.gallera.corelib.audiostreamer.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one MediaMetaData through android.media.MediaPlayer. Positions are in milliseconds.
 * <p>
 * The public fields are bookkeeping for the player's owner (PodcastsManager): pausePos is where
 * the last pause happened, lastPos is where the stream stood when it ended or failed, and retry
 * makes the next new stream start at getCurrentStreamPosition() instead of 0.
 */
public class AudioPlayback implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    interface Listener {
        void onStateChanged(int state);

        void onNewItem(MediaMetaData item);
    }

    public int pausePos;
    public int lastPos;
    public boolean retry;

    private final Context context;
    private final Listener listener;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private MediaMetaData currentItem;
    private int currentStreamPosition;
    private float speed = 1f;
    private int state = PlaybackStateCompat.STATE_NONE;
    private boolean hasFocus;
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            hasFocus = false;
        }
    };

    AudioPlayback(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The stream position: the player's own while a stream is prepared and healthy, otherwise the
     * last known one, which is also where the next stream starts.
     */
    public int getCurrentStreamPosition() {
        if (prepared && state != PlaybackStateCompat.STATE_ERROR) {
            currentStreamPosition = mediaPlayer.getCurrentPosition();
        }
        return currentStreamPosition;
    }

    public void setCurrentStreamPosition(int position) {
        currentStreamPosition = position;
    }

    boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING
                || (state == PlaybackStateCompat.STATE_BUFFERING && playWhenReady);
    }

    /**
     * Resumes when item has the same id and source as the current one; otherwise the current
     * stream is dropped and item is prepared and started.
     */
    void play(MediaMetaData item) {
        requestFocus();
        playWhenReady = true;
        if (mediaPlayer != null && isSameItem(item)) {
            currentItem = item;
            if (prepared) {
                start();
            } else {
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
            return;
        }

        releasePlayer();
        if (!retry) {
            currentStreamPosition = 0;
            lastPos = 0;
        }
        currentItem = item;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // keeps the CPU running while the screen is off and the episode plays
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        listener.onNewItem(item);
        try {
            mediaPlayer.setDataSource(item.getMediaUrl());
            setState(PlaybackStateCompat.STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioPlayback", "cannot open " + item.getMediaUrl(), e);
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private boolean isSameItem(MediaMetaData item) {
        return currentItem != null && item != null
                && equal(currentItem.getMediaId(), item.getMediaId())
                && equal(currentItem.getMediaUrl(), item.getMediaUrl());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        pausePos = getCurrentStreamPosition();
        if (mediaPlayer != null) {
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    void stop() {
        playWhenReady = false;
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Before the stream is prepared the position is kept and applied once it is.
     */
    void seekTo(int position) {
        currentStreamPosition = position;
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Applied at once while playing, otherwise when playback starts (setting the rate on a paused
     * player would start it).
     */
    void setSpeed(float speed) {
        this.speed = speed;
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            applySpeed();
        }
    }

    /**
     * Drops the stream without reporting a track end.
     */
    void cleanup() {
        playWhenReady = false;
        releasePlayer();
        currentItem = null;
        setState(PlaybackStateCompat.STATE_NONE);
    }

    void abandonFocus() {
        if (hasFocus) {
            getAudioManager().abandonAudioFocus(focusListener);
            hasFocus = false;
        }
    }

    private void requestFocus() {
        if (!hasFocus) {
            hasFocus = getAudioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void start() {
        mediaPlayer.start();
        applySpeed();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prepared) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                Log.e("AudioPlayback", "cannot set speed " + speed, e);
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            getCurrentStreamPosition();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(int state) {
        this.state = state;
        listener.onStateChanged(state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        retry = false;
        if (currentStreamPosition > 0) {
            mp.seekTo(currentStreamPosition);
        }
        if (playWhenReady) {
            start();
        } else {
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * Also reached after an error, and when a stream breaks off early; lastPos keeps where it
     * stopped so the owner can resume there.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        if (state != PlaybackStateCompat.STATE_ERROR) {
            lastPos = getCurrentStreamPosition();
        }
        playWhenReady = false;
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * An error in a started stream returns false, so the player then calls onCompletion and the
     * owner sees the track end early. A stream that never got prepared only reports the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("AudioPlayback", "player error " + what + "/" + extra);
        if (mp != mediaPlayer) {
            return true;
        }
        if (!prepared) {
            playWhenReady = false;
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
            return true;
        }
        lastPos = currentStreamPosition;
        setState(PlaybackStateCompat.STATE_ERROR);
        return false;
    }
}
