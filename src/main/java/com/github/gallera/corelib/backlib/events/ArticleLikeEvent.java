/*
 * Carries an article id and a like value, with an issue id that only the three-argument
 * constructor sets.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticleLikeEvent {
    private int articleId;
    private int like;
    /**
     * Boxed so it stays null after the two-argument constructor; unboxing it without a null check
     * would throw.
     */
    private Integer issueId;

    public int getArticleId() {
        return articleId;
    }

    public int getLike() {
        return like;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public ArticleLikeEvent(int articleId, int like) {
        this.articleId = articleId;
        this.like = like;
    }

    public ArticleLikeEvent(int articleId, int like, int issueId) {
        this.articleId = articleId;
        this.like = like;
        this.issueId = issueId;
    }
}
