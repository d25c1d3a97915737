/*
 * Defers issue downloads until Wi‑Fi is enabled. enqueue adds an issue to a static queue and, on
 * its first call, registers a single receiver on the application context for Wi‑Fi state and
 * network state broadcasts. On each broadcast, if Connectivity.wifiEnabled() returns true, the
 * receiver drains the queue and starts DownloadManager.downloadIO for every queued issue at the
 * screen size. The receiver stays registered after the queue is drained.
 */
package com.github.gallera.corelib.backlib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WifiDownloader extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Connectivity.wifiEnabled()) {
            return;
        }
        // Items are removed as they are started, so each queued issue is downloaded once. Items
        // enqueued later wait for the next broadcast.
        while (queue.size() > 0) {
            Node node = queue.remove();
            DownloadManager.downloadIO(context, new IssueObject(node.issueId), Sizes.getScreenSize(), null, false);
        }
    }

    private static Queue<Node> queue = new ConcurrentLinkedQueue<>();
    private static WifiDownloader downloader;

    public static void enqueue(int issueId, int notifyId, String title) {
        queue.add(new Node(issueId, notifyId, title));
        // A non-null downloader means the receiver is already registered, so later calls only
        // queue.
        if (downloader != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver is assigned before registration, which requires ContextStorage.appContext
        // to be set.
        ContextStorage.appContext.registerReceiver(downloader = new WifiDownloader(), filter);
    }

    private static class Node {
        final int issueId, notifyId;
        final String title;

        Node(int issueId, int notifyId, String title) {
            this.issueId = issueId;
            this.notifyId = notifyId;
            this.title = title;
        }
    }
}
