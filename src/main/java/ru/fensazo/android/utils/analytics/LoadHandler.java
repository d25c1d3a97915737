package ru.fensazo.android.utils.analytics;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

/**
 * Handler for time ms counting.
 *
 * Call {@link #loadingStarted()} once, then {@link #loadingFinished()} once per expected load;
 * the callback receives the elapsed time when the last expected hit arrives.
 */

public final class LoadHandler extends Handler {


    private final String tag;
    private final int maxHits;
    private int hits;
    private long start;
    private final VoidFunctionOfLong callback;

    /**
     * Callback is void function with 1 long argument (time in ms)
     * @param hits must be over 0
     */
    public LoadHandler(Object caller, int hits, final VoidFunctionOfLong callback) {
        // The no-argument Handler binds to the creating thread's Looper, so hits and start are
        // only touched there.
        super();
        if (hits < 1) throw new IllegalArgumentException("creating LoadHandler of " + hits + " hits is useless");
        // The caller is used only for the log tag, and a null caller throws here.
        tag = caller.getClass().getSimpleName();
        maxHits = hits;
        this.callback = callback;
    }

    public void loadingStarted() {
        // Posting keeps ordering: a finish posted before this start is handled first and then
        // reset.
        sendEmptyMessage(0);
    }

    public void loadingFinished() {
        sendEmptyMessage(1);
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.what == 0) {
            start = SystemClock.uptimeMillis();
            hits = 0;
            return;
        }
        // With maxHits 3, the first two finishes return and the third fires the callback.
        if (++hits < maxHits) return;
        if (hits == maxHits) {
            // Without a prior start, start is 0 and this reports uptime since boot.
            callback.invoke(SystemClock.uptimeMillis() - start);
        } else {
            // Extra hits only warn, so the callback runs at most once per start.
            Log.w("TimeTrack", tag + " warning: hits = " + hits + ", maxHits = " + maxHits);
        }
    }

    public interface VoidFunctionOfLong {
        void invoke(final long arg);
    }
}
