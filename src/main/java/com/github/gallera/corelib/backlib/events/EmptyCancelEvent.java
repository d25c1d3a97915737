/*
 * A BaseContentEvent subtype; being its own type, it reaches subscribers apart from CancelEvent.
 */
package com.github.gallera.corelib.backlib.events;

public class EmptyCancelEvent extends BaseContentEvent {
    public EmptyCancelEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
