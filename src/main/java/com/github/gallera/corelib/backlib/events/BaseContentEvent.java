/*
 * Holds a message text, an object id and a source type, all set once in the constructor and shared
 * by its subclasses.
 */
package com.github.gallera.corelib.backlib.events;

public class BaseContentEvent {
    String text;
    int objectId;

    public String getText() {
        return text;
    }

    public int getObjectId() {
        return objectId;
    }

    public SourceTypes getSourceType() {
        return sourceType;
    }

    SourceTypes sourceType;

    public BaseContentEvent(String text, int objectId, SourceTypes sourceType) {
        this.text = text;
        this.objectId = objectId;
        this.sourceType = sourceType;
    }
}
