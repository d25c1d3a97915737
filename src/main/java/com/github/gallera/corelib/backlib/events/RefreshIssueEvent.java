/*
 * Holds a boxed issue id, so null may be passed and getIssueId returns it unchanged.
 */
package com.github.gallera.corelib.backlib.events;

public class RefreshIssueEvent {
    private Integer issueId;

    public Integer getIssueId() {
        return issueId;
    }

    public RefreshIssueEvent(Integer issueId) {
        this.issueId = issueId;
    }
}
