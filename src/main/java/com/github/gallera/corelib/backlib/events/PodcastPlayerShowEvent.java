/*
 * Constructing this event sets the shared PodcastsManager playerIsVisible flag to true; the hide
 * event clears it again.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

public class PodcastPlayerShowEvent {
    public PodcastPlayerShowEvent() {
        PodcastsManager.getInstance().playerIsVisible = true;
    }
}
