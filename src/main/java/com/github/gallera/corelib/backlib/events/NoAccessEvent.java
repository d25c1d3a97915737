/*
 * A BaseContentEvent subtype; being its own type, it reaches subscribers separately.
 */
package com.github.gallera.corelib.backlib.events;

public class NoAccessEvent extends BaseContentEvent {
    public NoAccessEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
