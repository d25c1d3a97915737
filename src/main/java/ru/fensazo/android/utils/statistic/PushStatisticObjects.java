/*
 * Batches push events under a shared ts in the same {"ts", "events"} JSON shape as the podcast
 * batch, keeping the caller's list reference.
 */
package ru.fensazo.android.utils.statistic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushStatisticObjects {
    @SerializedName("ts")
    public Long ts;
    @SerializedName("events")
    List<PushStatisticObject> events;

    public PushStatisticObjects(Long ts, List<PushStatisticObject> events) {
        this.ts = ts;
        this.events = events;
    }
}
