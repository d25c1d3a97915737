/*
 * Holds nothing; the event's class is its entire payload.
 */
package com.github.gallera.corelib.backlib.events;

public class PodcastPlayerUpEvent {
    public PodcastPlayerUpEvent() {
    }
}
