package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Playback position for one episode, sent under the audio_time and episode_id keys.
 */
public class AudioPlayedObject {
    @SerializedName("audio_time")
    private int time;

    @SerializedName("episode_id")
    private int episodeId;

    public AudioPlayedObject(int episodeId, int time){
        this.episodeId = episodeId;
        this.time = time;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    /**
     * Widens the stored int to long; the setter still takes an int.
     */
    public long getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
