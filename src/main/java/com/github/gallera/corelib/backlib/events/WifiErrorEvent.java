/*
 * Adds no fields to BaseContentEvent; it forwards text, object id and source type.
 */
package com.github.gallera.corelib.backlib.events;

public class WifiErrorEvent extends BaseContentEvent {
    public WifiErrorEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
