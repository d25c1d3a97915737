/*
 * Carries one object id, set in the constructor and read through getObjectId.
 */
package com.github.gallera.corelib.backlib.events;

public class StopPodcastDownloadingEvent {
    int objectId;

    public int getObjectId() {
        return objectId;
    }

    public StopPodcastDownloadingEvent(int objectId) {
        this.objectId = objectId;
    }
}
