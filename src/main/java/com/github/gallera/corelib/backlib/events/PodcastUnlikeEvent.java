/*
 * Carries one podcast id, fixed at construction and returned by its getter.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastUnlikeEvent {
    private int podcastId;

    public int getPodcastId() {
        return podcastId;
    }

    public PodcastUnlikeEvent(int podcastId) {
        this.podcastId = podcastId;
    }
}
