package com.github.gallera.corelib.backlib.events;

/**
 * Immutable: the magazine id is fixed at construction and only read afterwards.
 */
public class IssueUnfollowEvent {
    private int magazineId;

    public int getMagazineId() {
        return magazineId;
    }

    public IssueUnfollowEvent(int magazineId) {
        this.magazineId = magazineId;
    }
}
