package com.github.gallera.corelib.backlib.events;

/**
 * Immutable: the magazine id is fixed at construction and only read afterwards.
 */
public class IssueFollowEvent {
    private int magazineId;

    public int getMagazineId() {
        return magazineId;
    }

    public IssueFollowEvent(int magazineId) {
        this.magazineId = magazineId;
    }
}
