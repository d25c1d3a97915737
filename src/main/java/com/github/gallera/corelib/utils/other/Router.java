package com.github.gallera.corelib.utils.other;

import android.net.Uri;

/**
 * Opens deep links found by the core screens (QR scanner).
 */
public interface Router {
    /**
     * resLink is the raw scanned link, uri the link after unwrapping, path its path. Returns false
     * when the link is not one the app handles.
     */
    boolean parseLink(Uri resLink, Uri uri, String path);
}
