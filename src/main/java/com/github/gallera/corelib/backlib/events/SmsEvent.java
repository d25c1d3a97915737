package com.github.gallera.corelib.backlib.events;

public class SmsEvent {

    String firstLine;

    /**
     * getText returns the firstLine field passed to the constructor.
     */
    public String getText() {
        return firstLine;
    }

    public SmsEvent(String firstLine) {
        this.firstLine = firstLine;
    }
}
