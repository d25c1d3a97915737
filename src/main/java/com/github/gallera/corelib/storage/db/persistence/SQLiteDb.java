/*
 * Thin wrapper over an SQLiteDatabase whose query, update, insert and delete shortcuts forward
 * straight to the matching SQLiteDatabase call. Queries that pass null columns return every
 * column, and where clauses use ? placeholders filled from whereArgs. Returned cursors belong to
 * the caller, who must close them.
 */
package com.github.gallera.corelib.storage.db.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteDb {

    /**
     * Null when built through the one-argument constructor.
     */
    private final AbsSQLiteHelper helper;
    private SQLiteDatabase mDb;

    SQLiteDb(SQLiteDatabase db) {
        mDb = db;
        helper = null;
    }

    SQLiteDb(SQLiteDatabase db, AbsSQLiteHelper helper) {
        mDb = db;
        this.helper = helper;
    }

    private void resetDB() {
        if (mDb.isOpen()) {
            mDb.close();
        }
        mDb = helper.getWritableDatabase();
    }

    /**
     * Returns every row and column in the table's stored order.
     */
    public Cursor query(String table) {
        return mDb.query(table, null, null, null, null, null, null);
    }

    public Cursor queryCols(String table, String... cols) {
        return mDb.query(table, cols, null, null, null, null, null);
    }

    public Cursor queryOrder(String table, String order) {
        return mDb.query(table, null, null, null, null, null, order);
    }

    public Cursor queryOrderWhere(String table, String order, String where, String[] whereArgs) {
        return mDb.query(table, null, where, whereArgs, null, null, order);
    }

    /**
     * Fetches only the _id column of matching rows.
     */
    public Cursor queryPkWhere(String table, String where, String[] whereArgs) {
        return mDb.query(table, new String[]{"_id"}, where, whereArgs, null, null, null);
    }

    public Cursor queryColsWhere(String table, String[] cols, String where, String[] whereArgs) {
        return mDb.query(table, cols, where, whereArgs, null, null, null);
    }

    public Cursor queryWhere(String table, String where, String[] whereArgs) {
        return mDb.query(table, null, where, whereArgs, null, null, null);
    }

    public Cursor pkQueryOrder(String table, String where, String[] whereArgs, String order) {
        return mDb.query(table, new String[]{"_id"}, where, whereArgs, null, null, order);
    }

    /**
     * The id is bound as text, so 42 becomes "42"; the integer affinity of the _id column makes
     * SQLite compare it as a number.
     */
    public Cursor queryByPk(String table, long _id) {
        return mDb.query(table, null, "_id = ?", new String[]{Long.toString(_id)}, null, null, null);
    }

    public Cursor queryPkByPk(String table, long _id) {
        return mDb.query(table, new String[]{"_id"}, "_id = ?", new String[]{Long.toString(_id)}, null, null, null);
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that _id.
     */
    public int update(String table, long _id, ContentValues cv) {
        return mDb.update(table, cv, "_id = ?", new String[]{String.valueOf(_id)});
    }

    public int update(String table, ContentValues cv, String where, String[] whereArgs) {
        return mDb.update(table, cv, where, whereArgs);
    }

    /**
     * On a unique-index clash, the old row is deleted and the new one inserted. Returns the new
     * rowid, or -1 on failure.
     */
    public long insert(String table, ContentValues cv) {
        return mDb.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Unlike insert, a constraint clash throws SQLException instead of replacing the row.
     */
    public long insertThrows(String table, ContentValues cv) {
        return mDb.insertOrThrow(table, null, cv);
    }

    /**
     * A null where deletes every row; returns how many rows were removed.
     */
    public int delete(String table, String where, String[] whereArgs) {
        return mDb.delete(table, where, whereArgs);
    }

    /**
     * Runs one statement with no bind arguments and no result set.
     */
    public void exec(String sql) {
        mDb.execSQL(sql);
    }

}
