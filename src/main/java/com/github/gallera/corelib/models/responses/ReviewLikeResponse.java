/*
 * Holds like and dislike totals mapped from snake_case keys. value has no annotation, so it maps
 * by its own name.
 */
package com.github.gallera.corelib.models.responses;

import com.google.gson.annotations.SerializedName;

public class ReviewLikeResponse {
    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("dislike_count")
    public int dislikeCount;

    public int value;
}
