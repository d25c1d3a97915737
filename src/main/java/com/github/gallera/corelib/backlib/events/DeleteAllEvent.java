/*
 * Carries the ContentIterator content type that a delete-all request applies to, fixed at
 * construction.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.storage.db.cursors.ContentIterator;

public class DeleteAllEvent {
    private ContentIterator.ContentType contentType;

    public ContentIterator.ContentType getContentType() {
        return contentType;
    }

    public DeleteAllEvent(ContentIterator.ContentType contentType) {
        this.contentType = contentType;
    }
}
