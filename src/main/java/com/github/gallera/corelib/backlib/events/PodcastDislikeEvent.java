/*
 * Holds one podcast id, set once in the constructor and read through getPodcastId.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastDislikeEvent {
    private int podcastId;

    public int getPodcastId() {
        return podcastId;
    }

    public PodcastDislikeEvent(int podcastId) {
        this.podcastId = podcastId;
    }
}
