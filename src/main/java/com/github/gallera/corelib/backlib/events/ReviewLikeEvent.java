package com.github.gallera.corelib.backlib.events;

public class ReviewLikeEvent {
    private int reviewId;
    private int likeCount;
    private int dislikeCount;

    public int getId() {
        return reviewId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    /**
     * getId returns the value passed as reviewId; both counts are stored unchecked, as given.
     */
    public ReviewLikeEvent(int reviewId, int likeCount, int dislikeCount) {
        this.reviewId = reviewId;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
    }
}
