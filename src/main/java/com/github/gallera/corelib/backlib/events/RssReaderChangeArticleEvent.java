/*
 * Wraps one ArticleObject passed to the constructor; getArticleObject returns that same reference,
 * so changes made through it reach every holder.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.models.objects.ArticleObject;

public class RssReaderChangeArticleEvent {

    ArticleObject articleObject;

    public ArticleObject getArticleObject() {
        return articleObject;
    }

    public RssReaderChangeArticleEvent(ArticleObject articleObject) {
        this.articleObject = articleObject;
    }
}
