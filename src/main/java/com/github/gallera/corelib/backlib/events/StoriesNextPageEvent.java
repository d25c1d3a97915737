/*
 * Carries one page index; no bounds check is made, so any int passes.
 */
package com.github.gallera.corelib.backlib.events;

public class StoriesNextPageEvent {

    private int index;

    public StoriesNextPageEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
