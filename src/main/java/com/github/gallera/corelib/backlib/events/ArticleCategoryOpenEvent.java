/*
 * Carries the tag of an opened article category; the tag is set only at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticleCategoryOpenEvent {

    private String tag;

    public String getTag() {
        return tag;
    }

    public ArticleCategoryOpenEvent(String tag) {
        this.tag = tag;
    }
}
