package com.github.gallera.corelib.widgets;

/**
 * Orientation of elements.
 * What direction will have your list?
 */
public class Orientation {
    /**
     * These are plain int constants compared by value, not a type.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
}
