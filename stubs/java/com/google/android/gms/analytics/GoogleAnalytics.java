// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics
// (play-services-analytics-impl, not served by the registry): hands out trackers that keep their
// hits in memory instead of sending them anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker; the configuration resource is not read, since no hit leaves the device.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
