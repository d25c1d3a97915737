package ru.fensazo.android;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host device's memory, as a device reports it: Robolectric's ActivityManager reports none by
 * default, and the app divides by the total when it starts. Registered in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        super.getMemoryInfo(outInfo);
        fill(outInfo);
    }

    @Implementation(minSdk = 34)
    @Override
    protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
        super.getMemoryInfoU(outInfo);
        fill(outInfo);
    }

    private static void fill(ActivityManager.MemoryInfo outInfo) {
        if (outInfo.totalMem == 0) {
            Runtime runtime = Runtime.getRuntime();
            outInfo.totalMem = runtime.maxMemory();
            outInfo.availMem = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        }
    }
}
