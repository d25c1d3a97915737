/*
 * NotificationManager shows its text as a plain notification for the object id.
 */
package com.github.gallera.corelib.backlib.events;

public class InternetErrorEvent extends BaseContentEvent {
    public InternetErrorEvent(String text, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
    }
}
