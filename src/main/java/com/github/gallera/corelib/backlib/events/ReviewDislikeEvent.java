package com.github.gallera.corelib.backlib.events;

public class ReviewDislikeEvent {
    private int podcastId;
    private int likeCount;
    private int dislikeCount;

    public int getId() {
        return podcastId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    /**
     * getId returns the value passed as podcastId; both counts are stored unchecked, as given.
     */
    public ReviewDislikeEvent(int podcastId, int likeCount, int dislikeCount) {
        this.podcastId = podcastId;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
    }
}
