package com.github.gallera.corelib.utils.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * Static access to the app's default preferences. All types share one set of keys: a value is
 * read back under the key it was saved under. Objects are stored as Gson JSON. setContext must
 * be called before the first use.
 */
public class SharedPreferencesAPI {
    private static Context context;
    private static final Gson gson = new Gson();

    public static void setContext(Context context) {
        SharedPreferencesAPI.context = context;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A null object removes the key, so a later getObject returns null.
     */
    public static void saveObject(String key, Object object) {
        if (object == null) {
            remove(key);
        } else {
            prefs().edit().putString(key, gson.toJson(object)).apply();
        }
    }

    /**
     * Null when nothing is stored under the key or the stored JSON does not fit the class.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    /**
     * Stores a copy, so later changes to the given set are not written through.
     */
    public static void saveStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    /**
     * Null when nothing is stored under the key. The returned set must not be modified.
     */
    public static Set<String> getStringSet(String key) {
        return prefs().getStringSet(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeString(String key) {
        remove(key);
    }
}
