/*
 * Like ToastEvent but also holds a ClickCallback with a single onClick method; image id and int
 * text pass straight into public fields, and shown starts false because the constructor never sets
 * it.
 */
package com.github.gallera.corelib.backlib.events;

public class ToastClickableEvent {
    public int imageId;
    public int text;
    public boolean shown;
    public ClickCallback callback;

    public ToastClickableEvent(int imageId, int text, ClickCallback callback) {
        this.imageId = imageId;
        this.text = text;
        this.callback = callback;
    }

    public interface ClickCallback {
        void onClick();
    }
}
