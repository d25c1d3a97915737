/*
 * A BaseContentEvent subtype; NotificationManager shows its text on the object's notification.
 */
package com.github.gallera.corelib.backlib.events;

public class CancelEvent extends BaseContentEvent {
    public CancelEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
