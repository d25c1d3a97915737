/*
 * Gson target for a statistics reply that lists the ids of articles already read.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticResponse {

    @SerializedName("readed_articles_ids")
    public List<Integer> readedArticlesIds;

}
