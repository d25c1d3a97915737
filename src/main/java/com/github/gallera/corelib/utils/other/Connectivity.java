package com.github.gallera.corelib.utils.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.gallera.corelib.utils.ContextStorage;

/**
 * Network state of the device, read through ContextStorage.appContext.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) ContextStorage.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The user's "download over Wi-Fi only" setting (key "wifi", on by default).
     */
    public static boolean wifiRequired() {
        return SharedPreferencesAPI.getBoolean("wifi", true);
    }

    /**
     * True while a Wi-Fi network is connected, so Wi-Fi-only downloads may run.
     */
    public static boolean wifiEnabled() {
        return isConnectedWifi();
    }
}
