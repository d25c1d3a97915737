/*
 * Defines and builds the app's SQLite schema. Each private create method issues a CREATE TABLE for
 * one table, then a CREATE UNIQUE INDEX statement. The boolean argument decides whether both
 * statements carry IF NOT EXISTS, so the same methods serve a fresh database and an upgrade of an
 * existing one. SQLiteOpenHelper calls onCreate when the database file is first created and
 * onUpgrade when the stored schema version is below the one passed in the constructor. The unique
 * indexes let SQLiteDb.insert, which replaces on conflict, overwrite an existing row for the same
 * key instead of adding a duplicate.
 */
package com.github.gallera.corelib.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.gallera.corelib.storage.db.persistence.AbsSQLiteHelper;

public class SQLite extends AbsSQLiteHelper {


    private static final int DATABASE_VERSION = 3;

    SQLite(Context context) {
        // The file name is the package name with dots turned into underscores plus "_m4_3", so
        // package a.b.c gives a_b_c_m4_3. The schema version handed to the helper is 7, and
        // changing that number is what triggers onUpgrade or onDowngrade on installed copies.
        super(context, context.getPackageName().replace(".", "_") + "_m4_" + 3, 7);
    }

    /**
     * Creates the magazines table and a unique index on magazine_id. When istorecreate is true,
     * both statements do nothing if the objects already exist; otherwise an existing table or
     * index makes execSQL throw.
     */
    private void createMagazines(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("magazines (_id INTEGER AUTO INCREMENT,magazine_id INTEGER,name TEXT, description TEXT, object TEXT, periodicity INTEGER); ");
        db.execSQL(sb.toString());

        // A fresh builder keeps the index statement separate from the table statement, because
        // execSQL runs a single statement per call.
        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
       sb.append("senizagam ON magazines (magazine_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Holds one saved audio_time per episode and user; the unique index on (episode_id, user_id)
     * allows at most one position row per pair.
     */
    private void createAudioPlayedObjects(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("audio_player_objects (_id INTEGER AUTO INCREMENT,user_id INTEGER,episode_id INTEGER, audio_time INTEGER); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("stcejboreyalp ON audio_player_objects (episode_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Podcast rows keep the serialized model in object, and the unique (podcast_id, user_id) index
     * allows one row per podcast per user.
     */
    private void createPodcasts(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("podcasts (_id INTEGER AUTO INCREMENT, podcast_id INTEGER, user_id INTEGER, article_id INTEGER, is_rss INTEGER DEFAULT 0, object TEXT, offline INTEGER DEFAULT 0, single INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("stsacdop ON podcasts (podcast_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Creates audio_episodes with the same column layout as podcasts, followed by its index
     * statement.
     */
    private void createAudioEpisodes(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("audio_episodes (_id INTEGER AUTO INCREMENT, podcast_id INTEGER, user_id INTEGER, article_id INTEGER, is_rss INTEGER DEFAULT 0, object TEXT, offline INTEGER DEFAULT 0, single INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("sedosipe ON podcasts (podcast_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Issue rows keep cover_path, previews, articles and the serialized object per issue and user,
     * unique on (issue_id, user_id).
     */
    private void createIssues(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("issues (_id INTEGER AUTO INCREMENT, issue_id INTEGER, user_id INTEGER, magazine_id INTEGER, cover_path TEXT, previews TEXT, articles TEXT, object TEXT, offline INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("seussi ON issues (issue_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Article rows keep preview paths, body, pages and the serialized object per article and user,
     * unique on (article_id, user_id).
     */
    private void createArticles(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("articles (_id INTEGER AUTO INCREMENT, article_id INTEGER, user_id INTEGER, issue_id INTEGER, magazine_id INTEGER, long_preview_path TEXT, square_preview_path TEXT, article TEXT, pages TEXT, object TEXT, offline INTEGER DEFAULT 0, single INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("selcitra ON articles (article_id, user_id);");
        db.execSQL(sb.toString());
    }

    private void createArticleImages(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("articleimages (_id INTEGER AUTO INCREMENT, article_id INTEGER, type INTEGER DEFAULT 0, offline INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("seqamielcitra ON articleimages (issue_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * RSS article rows are keyed by rss_id and user_id through the unique index.
     */
    private void createRssArticles(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("rssarticles (_id INTEGER AUTO INCREMENT,rss_id INTEGER,magazine_id INTEGER,user_id INTEGER,article TEXT,long_preview_path TEXT, square_preview_path TEXT, object TEXT, offline INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("selcitrassr ON rssarticles (rss_id, user_id);");
        db.execSQL(sb.toString());
    }

    /**
     * Pages have no user_id column, so a page is identified by issue_id and page_num alone.
     */
    private void createIssuePages(SQLiteDatabase db, boolean istorecreate) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("issue_pages (_id INTEGER AUTO INCREMENT, issue_id INTEGER, page_num INTEGER, object TEXT, page_path TEXT); ");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append(" CREATE UNIQUE INDEX ");
        if (istorecreate) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("page_seussi ON issue_pages (issue_id, page_num);");
        db.execSQL(sb.toString());
    }

    /**
     * Runs only on a brand-new file, so plain CREATE is used and any pre-existing object would
     * raise an error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createMagazines(db, false);
        createArticles(db, false);
        createPodcasts(db, false);
        createAudioEpisodes(db, false);
        createIssues(db, false);
        createRssArticles(db, false);
        createIssuePages(db, false);
        createAudioPlayedObjects(db, false);
    }

    /**
     * Only adds what is missing: IF NOT EXISTS skips tables and indexes already present, and
     * nothing is altered or dropped. Columns of an existing table therefore stay as they were,
     * whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createMagazines(db, true);
        createArticles(db, true);
        createPodcasts(db, true);
        createAudioEpisodes(db, true);
        createIssues(db, true);
        createRssArticles(db, true);
        createIssuePages(db, true);
        createAudioPlayedObjects(db, true);
    }

    /**
     * Overrides the base method, whose default throws when the requested version is lower, so
     * opening with an older version keeps the current schema untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
