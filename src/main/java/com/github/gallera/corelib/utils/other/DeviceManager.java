package com.github.gallera.corelib.utils.other;

import android.os.Build;

import com.github.gallera.corelib.utils.ContextStorage;

import java.util.Calendar;

/**
 * Device facts sent when the push token is registered.
 */
public class DeviceManager {
    /**
     * Platform code the server uses for Android devices.
     */
    private static final int PLATFORM_ANDROID = 2;

    /**
     * The app's device id (the fixed ANDROID_ID kept in ContextStorage).
     */
    public static String getDeviceId() {
        return ContextStorage.uuid;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Year the system image was built.
     */
    public static Integer getDeviceYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Build.TIME);
        return calendar.get(Calendar.YEAR);
    }

    public static Integer getDevicePlatform() {
        return PLATFORM_ANDROID;
    }
}
