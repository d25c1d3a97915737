/*
 * Carries a showHistory flag for the my-content fragment, fixed at construction and read through
 * isShowHistory.
 */
package com.github.gallera.corelib.backlib.events;

public class MyContentFragmentShowEvent {
    boolean showHistory;

    public boolean isShowHistory() {
        return showHistory;
    }

    public MyContentFragmentShowEvent(boolean showHistory) {
        this.showHistory = showHistory;
    }
}
