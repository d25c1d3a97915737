/*
 * Carries one flag, set at construction, saying whether the content was shortened.
 */
package com.github.gallera.corelib.backlib.events;

public class OpenPodcastSubscriptionEvent {
    boolean isContentShortened;

    public boolean isContentShortened() {
        return isContentShortened;
    }

    public OpenPodcastSubscriptionEvent(boolean isContentShortened) {
        this.isContentShortened = isContentShortened;
    }
}
