/*
 * Holds an int image id and text; the constructor never sets shown, so it starts false.
 */
package com.github.gallera.corelib.backlib.events;

public class ToastEvent {
    public int imageId;
    public int text;
    public boolean shown;

    public ToastEvent(int imageId, int text) {
        this.imageId = imageId;
        this.text = text;
    }
}
