/*
 * Holds one id, fixed in the constructor and returned by getId.
 */
package com.github.gallera.corelib.backlib.events;

public class UnlikeRestoreEvent {
    private int id;

    public int getId() {
        return id;
    }

    public UnlikeRestoreEvent(int id) {
        this.id = id;
    }
}
