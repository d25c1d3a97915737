/*
 * Pairs a podcast id with its slug string; both are fixed at construction, stored as given, null
 * slug included, and exposed only through getters.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastDownloadStartEvent {
    private int podcastId;
    private String podcastSlug;

    public String getPodcastSlug() {
        return podcastSlug;
    }

    public int getPodcastId() {
        return podcastId;
    }

    public PodcastDownloadStartEvent(int podcastId, String podcastSlug) {
        this.podcastId = podcastId;
        this.podcastSlug = podcastSlug;
    }
}
