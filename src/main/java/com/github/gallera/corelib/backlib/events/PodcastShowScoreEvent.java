/*
 * Carries a podcast id, title and score; the constructor takes title second and score third, so
 * callers must pass arguments in that order.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastShowScoreEvent {
    private int podcastId, score;
    private String title;

    public int getScore() {
        return score;
    }

    public int getPodcastId() {
        return podcastId;
    }

    public String getTitle() {
        return title;
    }

    public PodcastShowScoreEvent(int podcastId, String title, int score) {
        this.podcastId = podcastId;
        this.score = score;
        this.title = title;
    }
}
