/*
 * Constructing this event clears four flags on the shared PodcastsManager singleton, so creating
 * an instance resets that player state even if it is never delivered.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

public class PodcastPlayerHideEvent {
    public PodcastPlayerHideEvent() {
        PodcastsManager.getInstance().wasPaused = false;
        PodcastsManager.getInstance().phonePause = false;
        PodcastsManager.getInstance().phonePausePlayed = false;
        PodcastsManager.getInstance().playerIsVisible = false;
    }
}
