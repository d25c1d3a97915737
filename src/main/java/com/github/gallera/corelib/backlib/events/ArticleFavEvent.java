/*
 * Carries the id of an article being favourited, fixed at construction and only read afterwards.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticleFavEvent {
    private int articleId;

    public int getArticleId() {
        return articleId;
    }

    public ArticleFavEvent(int articleId) {
        this.articleId = articleId;
    }
}
