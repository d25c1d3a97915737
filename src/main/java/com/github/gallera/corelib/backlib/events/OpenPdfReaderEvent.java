/*
 * Carries the issue id and article id for opening the PDF reader, both fixed at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class OpenPdfReaderEvent {
    private int issueId;
    private int articleId;

    public int getIssueId() {
        return issueId;
    }

    public int getArticleId() {
        return articleId;
    }

    public OpenPdfReaderEvent(int issueId, int articleId) {
        this.issueId = issueId;
        this.articleId = articleId;
    }
}
