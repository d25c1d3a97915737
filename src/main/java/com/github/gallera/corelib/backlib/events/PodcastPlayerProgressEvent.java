/*
 * Carries progress, podcast id and current time, and pushes progress and time into the shared
 * PodcastsManager as soon as it is constructed.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

public class PodcastPlayerProgressEvent {
    private int progress, podcastId, currentTime;

    public PodcastPlayerProgressEvent(int progress, int podcastId, int currentTime) {
        this.progress = progress;
        this.podcastId = podcastId;
        this.currentTime = currentTime;
        // The manager is updated with false as the second argument before any receiver sees the
        // event; a later setCurrentTime changes only this event's copy, not the manager.
        PodcastsManager.getInstance().setProgressWithTime(progress, false, currentTime);
    }

    public int getProgress() {
        return progress;
    }

    public int getPodcastId() {
        return podcastId;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }
}
