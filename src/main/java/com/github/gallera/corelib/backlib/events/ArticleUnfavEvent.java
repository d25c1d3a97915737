/*
 * Carries the id of an article being removed from favourites; the id is set only at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticleUnfavEvent {
    private int articleId;

    public int getArticleId() {
        return articleId;
    }

    public ArticleUnfavEvent(int articleId) {
        this.articleId = articleId;
    }
}
