package com.github.gallera.corelib.models.objects;

/**
 * One video trailer of a podcast (video_trailer list).
 */
public class VideoObject {
    private String url;

    public String getUrl() {
        return url;
    }
}
