/*
 * Records one push event, made of a push group id and a name, with ts set at construction to the
 * current Unix time in seconds, serialized under push_group_id, name and ts.
 */
package ru.fensazo.android.utils.statistic;

import com.google.gson.annotations.SerializedName;

public class PushStatisticObject {
    @SerializedName("push_group_id")
    public Integer gid;
    @SerializedName("name")
    public String name;
    @SerializedName("ts")
    public Long ts;
    public PushStatisticObject(Integer gid, String name) {
        this.gid = gid;
        this.name = name;
        ts = System.currentTimeMillis() / 1000;
    }

}
