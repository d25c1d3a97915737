/*
 * Gives subclasses static access to the shared database helper held by the DatabaseManager
 * singleton.
 */
package com.github.gallera.corelib.storage.db;

public class ActiveRecord {
    protected static DatabaseHelper getDb() {
        return DatabaseManager.getInstance().getHelper();
    }
}
