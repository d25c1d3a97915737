/*
 * Carries one page index; no bounds check is made, so any int passes.
 */
package com.github.gallera.corelib.backlib.events;

public class StoriesPrevPageEvent {

    private int index;

    public StoriesPrevPageEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
