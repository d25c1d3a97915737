/*
 * Carries a pager index in a public field that callers can overwrite.
 */
package com.github.gallera.corelib.backlib.events;

public class ChangePagerIndexEvent {

    public int index;

    public ChangePagerIndexEvent(int index) {
        this.index = index;
    }
}
