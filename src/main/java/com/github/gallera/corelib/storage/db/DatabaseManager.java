package com.github.gallera.corelib.storage.db;

import com.github.gallera.corelib.utils.ContextStorage;

/**
 * Holds the one DatabaseHelper of the process, created on first use with
 * ContextStorage.appContext.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final DatabaseHelper helper;

    private DatabaseManager() {
        helper = new DatabaseHelper(ContextStorage.appContext);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
