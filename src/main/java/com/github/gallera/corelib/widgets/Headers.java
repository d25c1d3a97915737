package com.github.gallera.corelib.widgets;

/**
 * Header modes.
 * YEARS groups data by years.
 */
public class Headers {
    /**
     * These are plain int constants; NONE means no header grouping.
     */
    public static final int NONE = 0;
    public static final int YEARS = 1;
}
