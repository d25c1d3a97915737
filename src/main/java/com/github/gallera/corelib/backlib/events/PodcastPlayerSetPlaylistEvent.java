/*
 * Carries one playlist title string, stored as given and read through getTitle.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastPlayerSetPlaylistEvent {

    String title;

    public String getTitle() {
        return title;
    }

    public PodcastPlayerSetPlaylistEvent(String title) {
        this.title = title;
    }
}
