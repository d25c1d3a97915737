/*
 * Holds one object id, fixed at construction and returned by getObjectId.
 */
package com.github.gallera.corelib.backlib.events;

public class RemoveItemEvent {
    int objectId;

    public int getObjectId() {
        return objectId;
    }

    public RemoveItemEvent(int objectId) {
        this.objectId = objectId;
    }
}
