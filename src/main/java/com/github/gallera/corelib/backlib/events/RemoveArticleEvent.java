/*
 * Carries one object id, set in the constructor and read through getObjectId.
 */
package com.github.gallera.corelib.backlib.events;

public class RemoveArticleEvent {
    int objectId;

    public int getObjectId() {
        return objectId;
    }

    public RemoveArticleEvent(int objectId) {
        this.objectId = objectId;
    }
}
