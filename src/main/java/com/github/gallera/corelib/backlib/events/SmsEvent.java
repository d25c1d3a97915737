package com.github.gallera.corelib.backlib.events;

public class SmsEvent {

    String text;

    /**
     * getText returns the text field passed to the constructor.
     */
    public String getText() {
        return text;
    }

    public SmsEvent(String text) {
        this.text = text;
    }
}
