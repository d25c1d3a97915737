/*
 * Carries a single text-size flag, set at construction and read through isTextInc.
 */
package com.github.gallera.corelib.backlib.events;

public class ChangeTextSizeEvent {

    boolean incText;

    public ChangeTextSizeEvent(boolean incText) {
        this.incText = incText;
    }

    public boolean isTextInc() {
        return incText;
    }
}
