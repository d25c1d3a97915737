package com.github.gallera.corelib.storage.db;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.gallera.corelib.utils.ContextStorage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void theHelperCreatesTheTablesDbWorkerUses() {
        ContextStorage.appContext = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();

        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }

        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("magazines", "articles", "podcasts",
                "audio_episodes", "issues", "rssarticles", "issue_pages", "audio_player_objects")));
    }
}
