/*
 * Carries one object id, set only by the constructor and read back by getter.
 */
package com.github.gallera.corelib.backlib.events;

public class RemovePodcastEvent {
    int objectId;

    public int getObjectId() {
        return objectId;
    }

    public RemovePodcastEvent(int objectId) {
        this.objectId = objectId;
    }
}
