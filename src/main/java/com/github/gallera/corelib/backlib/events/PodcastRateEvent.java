/*
 * Carries a podcast id, a rating value and a flag for whether a review goes with it; the value's
 * range is not checked here, so any int passes.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastRateEvent {
    private int podcastId;
    private int value;
    private boolean hasReview;

    public int getPodcastId() {
        return podcastId;
    }

    public int getValue() {
        return value;
    }

    public boolean hasReview() {
        return hasReview;
    }

    public PodcastRateEvent(int podcastId, int value, boolean hasReview) {
        this.podcastId = podcastId;

        this.value = value;
        this.hasReview = hasReview;
    }
}
