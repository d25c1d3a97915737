/*
 * Carries a podcast id; constructing it always clears the shared PodcastsManager wasPaused flag,
 * which the pause event sets.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

public class PodcastPlayerPlayEvent {
    private int podcastId;

    public PodcastPlayerPlayEvent(int podcastId) {
        this.podcastId = podcastId;
        PodcastsManager.getInstance().wasPaused = false;
    }

    public int getPodcastId() {
        return podcastId;
    }
}
