/*
 * Tracks connectivity changes from system broadcasts and keeps two static flags: whether any
 * network was connected, and whether Wi‑Fi was connected, at the last broadcast. When a broadcast
 * shows a move onto Wi‑Fi, or onto mobile data while wifiRequired() is false and nothing was
 * connected before, it schedules DownloadManager.restartRunnables one second later. The Context
 * constructor registers the instance for CONNECTIVITY_ACTION itself.
 */
package com.github.gallera.corelib.backlib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.github.gallera.corelib.utils.other.Connectivity;

public class NetworkStateListener extends BroadcastReceiver {

    /**
     * Static, so every instance reads and updates the same state, and the state outlives any
     * single receiver.
     */
    public static boolean lastConnected = false;

    public NetworkStateListener() {
        super();
    }

    public static boolean isWifi;

    public NetworkStateListener(Context context) {
        super();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni4g = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo niWifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // With no connected network, both flags are cleared, so the next connection of either kind
        // counts as a transition.
        if ((ni4g == null || !ni4g.isConnected())
                && (niWifi == null || !niWifi.isConnected())) {

            isWifi = false;
            lastConnected = false;
        } else {
            if (niWifi != null && niWifi.isConnected()) {
                // The restart runs only on a false-to-true Wi‑Fi change, so repeated broadcasts
                // while already on Wi‑Fi do nothing.
                if (!isWifi) {
                    new Handler().postDelayed(DownloadManager::restartRunnables, 1000);
                }
                isWifi = true;
            } else {
                isWifi = false;
                // Example: coming from no network onto mobile data, with wifiRequired() false,
                // lastConnected is false, so the restart is scheduled.
                if (!Connectivity.wifiRequired() && !lastConnected) {
                    new Handler().postDelayed(DownloadManager::restartRunnables, 1000);
                }
            }
            lastConnected = true;
        }
    }
}
