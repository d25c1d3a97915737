/*
 * Holds one podcast id, fixed at construction and returned unchanged by getPodcastId.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastFavEvent {
    private int podcastId;

    public int getPodcastId() {
        return podcastId;
    }

    public PodcastFavEvent(int podcastId) {

        this.podcastId = podcastId;
    }
}
