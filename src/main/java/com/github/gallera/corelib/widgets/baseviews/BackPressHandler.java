package com.github.gallera.corelib.widgets.baseviews;

/**
 * BaseFullscreenDialog implements this and always returns true after hiding itself.
 */
public interface BackPressHandler {

    /**
     * Called on back button pressed
     *
     * @return true if this method consumed back press action
     */
    boolean onBackPressed();
}
