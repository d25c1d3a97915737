/*
 * Carries one object id; the constructor sets it and getObjectId reads it.
 */
package com.github.gallera.corelib.backlib.events;

public class RemoveIssueEvent {
    int objectId;
    boolean fav;

    public int getObjectId() {
        return objectId;
    }

    public RemoveIssueEvent(int objectId) {
        this.objectId = objectId;
    }
}
