/*
 * Carries one id, set at construction and read through getId.
 */
package com.github.gallera.corelib.backlib.events;

public class UnlikeRemoveEvent {
    private int id;

    public int getId() {
        return id;
    }

    public UnlikeRemoveEvent(int id) {
        this.id = id;
    }
}
