package com.github.gallera.corelib.audiostreamer.core;

/**
 * One playable audio item: its id, title, art URL, duration in seconds (as text) and the source
 * to play, which is a URL or a local file path.
 */
public class MediaMetaData {
    private String mediaId;
    private String mediaUrl;
    private String mediaTitle;
    private String mediaArt;
    private String mediaDuration;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaArt(String mediaArt) {
        this.mediaArt = mediaArt;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
