/*
 * Base open helper that passes a null cursor factory to SQLiteOpenHelper and steers callers to
 * getWritableDb. That method wraps the writable database in an SQLiteDb together with this helper.
 */
package com.github.gallera.corelib.storage.db.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbsSQLiteHelper extends SQLiteOpenHelper {

    protected AbsSQLiteHelper(Context context, String name, int schemaVersion) {
        super(context, name, null, schemaVersion);
    }

    /**
     * @deprecated use {@link #getWritableDb() getWritableDb()} instead
     */
    @Deprecated
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * @deprecated use {@link #getWritableDb() getWritableDb()} instead
     */
    @Deprecated
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Each call builds a new wrapper, but SQLiteOpenHelper returns its cached database while it
     * stays open, so wrappers share the same database object.
     */
    public SQLiteDb getWritableDb() {
        return new SQLiteDb(getWritableDatabase(), this);
    }
}
