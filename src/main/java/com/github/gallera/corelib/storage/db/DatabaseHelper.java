package com.github.gallera.corelib.storage.db;

import android.content.Context;

/**
 * Helper for ActiveRecord subclasses. It opens the same database file as DbWorker and creates the
 * same tables (see SQLite).
 */
public class DatabaseHelper extends SQLite {

    DatabaseHelper(Context context) {
        super(context);
    }
}
