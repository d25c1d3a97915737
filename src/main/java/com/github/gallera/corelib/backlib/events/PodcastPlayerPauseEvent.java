/*
 * Carries a podcast id; constructing it may also mark the shared PodcastsManager as paused.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

public class PodcastPlayerPauseEvent {
    private int podcastId;

    public PodcastPlayerPauseEvent(int podcastId) {
        this.podcastId = podcastId;
        // wasPaused becomes true only if isPlaying() is true at construction; otherwise the flag
        // keeps its earlier value.
        if (PodcastsManager.getInstance().isPlaying()) {
            PodcastsManager.getInstance().wasPaused = true;
        }
    }

    public int getPodcastId() {

        return podcastId;
    }
}
