package com.github.gallera.corelib.backlib.events;

/**
 * Posted when the player seeks, so the sliders move to the new position. currentTime is in
 * milliseconds.
 */
public class PodcastSliderProgressEvent {
    private int currentTime;

    public PodcastSliderProgressEvent(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
