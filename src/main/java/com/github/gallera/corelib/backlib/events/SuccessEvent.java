/*
 * Adds nothing to BaseContentEvent; it forwards text, object id and source type.
 */
package com.github.gallera.corelib.backlib.events;

public class SuccessEvent extends BaseContentEvent {
    public SuccessEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
