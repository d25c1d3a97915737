/*
 * Carries the ContentIterator content type that deleting all favourites applies to, fixed at
 * construction.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.storage.db.cursors.ContentIterator;

public class DeleteAllFavouriteEvent {
    private ContentIterator.ContentType contentType;

    public ContentIterator.ContentType getContentType() {
        return contentType;
    }

    public DeleteAllFavouriteEvent(ContentIterator.ContentType contentType) {
        this.contentType = contentType;
    }
}
