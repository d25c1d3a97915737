package com.github.gallera.corelib.audiostreamer.core;

/**
 * Receives the player's state and progress from AudioStreamingManager.
 */
public interface CurrentSessionCallback {
    /**
     * A PlaybackStateCompat state code: STATE_BUFFERING while preparing, STATE_PLAYING,
     * STATE_PAUSED, STATE_STOPPED when the track ends or is stopped, STATE_ERROR on a player error
     * and STATE_NONE after cleanup.
     */
    void updatePlaybackState(int state);

    void playSongComplete();

    /**
     * Position of the stream in milliseconds, reported every second while playing.
     */
    void currentSeekBarPosition(int progress);

    void playCurrent(int currentIndex, MediaMetaData currentAudio);

    void playNext(int currentIndex, MediaMetaData currentAudio);

    void playPrevious(int currentIndex, MediaMetaData currentAudio);
}
