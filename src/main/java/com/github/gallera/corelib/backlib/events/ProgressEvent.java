/*
 * Extends BaseContentEvent with a progress percentage; text, object id and source type go to the
 * superclass, and the percent gets no range check.
 */
package com.github.gallera.corelib.backlib.events;

public class ProgressEvent extends BaseContentEvent {
    int progressPercent;

    public int getProgressPercent() {
        return progressPercent;
    }

    public ProgressEvent(String text, int progressPercent, int objectId, SourceTypes sourceType) {
        super(text, objectId, sourceType);
        this.progressPercent = progressPercent;
    }
}
