package com.github.gallera.corelib.models.objects;

/**
 * One audio file of an article or episode (voices list). duration is in milliseconds.
 */
public class VoiceFile {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
