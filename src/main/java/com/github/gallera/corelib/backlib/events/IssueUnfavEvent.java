/*
 * Carries the id of an issue being unfavourited, set only at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class IssueUnfavEvent {
    private int issueId;

    public int getIssueId() {
        return issueId;
    }

    public IssueUnfavEvent(int issueId) {
        this.issueId = issueId;
    }
}
