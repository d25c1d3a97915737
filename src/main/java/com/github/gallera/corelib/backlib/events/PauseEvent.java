/*
 * Holds no fields, so receivers learn nothing beyond its type.
 */
package com.github.gallera.corelib.backlib.events;

public class PauseEvent {
    public PauseEvent() {
    }
}
