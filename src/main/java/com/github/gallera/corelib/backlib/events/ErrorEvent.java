/*
 * NotificationManager shows its text on the object's notification after a pause.
 */
package com.github.gallera.corelib.backlib.events;

public class ErrorEvent extends BaseContentEvent {
    public ErrorEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
