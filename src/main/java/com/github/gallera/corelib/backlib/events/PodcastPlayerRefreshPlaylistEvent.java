/*
 * Carries a size and a new size as package-visible ints with getters; no relation between the two
 * is checked.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastPlayerRefreshPlaylistEvent {

    int size;
    int newSize;

    public int getSize() {
        return size;
    }

    public int getNewSize() {
        return newSize;
    }

    public PodcastPlayerRefreshPlaylistEvent(int size, int newSize) {
        this.size = size;
        this.newSize = newSize;

    }
}
