/*
 * Walks a database cursor and turns the JSON in each row's object column into an issue, article or
 * podcast model, chosen by the ContentType given at construction. The next row's existence is read
 * ahead: the constructor moves to the first row and each next call moves one step after reading,
 * so hasNext just reports that flag. An empty cursor gives false from the start. The iterator
 * never closes the cursor; the caller owns it.
 */
package com.github.gallera.corelib.storage.db.cursors;

import android.database.Cursor;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.google.gson.Gson;

import java.util.Iterator;

public class ContentIterator<T> implements Iterator<T> {

    private final Cursor cursor;
    private boolean hasNext;
    private ContentType contentType;

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    public enum ContentType {ISSUES, ARTICLES, PODCASTS}

    public ContentIterator(Cursor cursor, ContentType contentType) {
        this.cursor = cursor;
        this.contentType = contentType;
        hasNext = cursor.moveToFirst();
    }

    @Override
    public T next() {
        // Past the last row, next returns null rather than throwing.
        if (!hasNext) {
            return null;
        }

        // The cast is unchecked, so T must match the ContentType or a ClassCastException appears
        // where the caller uses the result.
        T result = null;
        switch (contentType) {
            case ISSUES:
                result = (T) new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("object")), IssueObject.class);
                break;
            case ARTICLES:
                result = (T) new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("object")), ArticleObject.class);
                break;
            case PODCASTS:
                result = (T) new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("object")), PodcastObject.class);
                break;
            default:
                break;
        }
        hasNext = cursor.moveToNext();
        return result;
    }

    @Override
    public void remove() {

    }
}
