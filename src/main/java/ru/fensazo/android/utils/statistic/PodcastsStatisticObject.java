/*
 * Wraps podcast events with a batch-level ts into the JSON shape {"ts": ..., "events": [...]}; the
 * constructor stores the caller's list reference.
 */
package ru.fensazo.android.utils.statistic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PodcastsStatisticObject {
    @SerializedName("ts")
    public Long ts;
    @SerializedName("events")
    List<PodcastStatisticObject> events;

    public PodcastsStatisticObject(Long ts, List<PodcastStatisticObject> events) {
        this.ts = ts;
        this.events = events;
    }
}
