package com.github.gallera.corelib.utils;

import android.content.Context;

import com.github.gallera.corelib.utils.other.Router;

/**
 * Process-wide values the application sets at start: the application context, the session and
 * device ids, the memory state (in MiB and percent free) and the deep-link router.
 */
public class ContextStorage {
    public static Context appContext;
    public static String sessionId;
    public static String uuid;
    public static long availableMegs;
    public static long percentAvail;
    public static Router router;
}
