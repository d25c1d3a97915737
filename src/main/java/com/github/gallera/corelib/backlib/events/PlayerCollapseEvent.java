/*
 * Carries no data; only its class distinguishes it from other events.
 */
package com.github.gallera.corelib.backlib.events;

public class PlayerCollapseEvent {
    public PlayerCollapseEvent() {

    }
}
