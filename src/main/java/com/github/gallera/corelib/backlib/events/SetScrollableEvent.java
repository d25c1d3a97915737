/*
 * Carries one boolean, fixed at construction, which isScrollable reports back.
 */
package com.github.gallera.corelib.backlib.events;

public class SetScrollableEvent {
    boolean scrollable;

    public SetScrollableEvent(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }
}
