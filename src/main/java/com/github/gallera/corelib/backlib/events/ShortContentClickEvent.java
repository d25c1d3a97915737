/*
 * Wraps the ArticleObject passed in, kept in a field named response; getResponse hands back that
 * same reference without copying.
 */
package com.github.gallera.corelib.backlib.events;

import com.github.gallera.corelib.models.objects.ArticleObject;

public class ShortContentClickEvent {
    private ArticleObject response;

    public ArticleObject getResponse() {
        return response;
    }

    public ShortContentClickEvent(ArticleObject response) {
        this.response = response;
    }
}
