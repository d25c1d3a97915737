package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's review of a summary (audio episode). like is the current user's vote: 1 liked, -1
 * disliked, 0 neither. timestamp is in Unix seconds.
 */
public class SummaryReview {
    private int id;
    @SerializedName("user_id")
    private int userId;
    private String username;
    @SerializedName("user_photo")
    private List<ImageSet> userPhoto;
    private String text;
    public int score;
    private long timestamp;
    private int like;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("dislike_count")
    private int dislikeCount;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public List<ImageSet> getUserPhoto() {
        return userPhoto;
    }

    public String getText() {
        return text;
    }

    public int getScore() {
        return score;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }
}
