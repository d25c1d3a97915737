/*
 * Carries an article id and an RSS flag, both fixed at construction; the same data as
 * ArticleOpenedEvent but under a different type.
 */
package com.github.gallera.corelib.backlib.events;

public class ExternalOpenArticleEvent {
    private int artId;
    private boolean isRss;

    public int getArtId() {
        return artId;
    }

    public boolean isRss() {
        return isRss;
    }

    public ExternalOpenArticleEvent(int artId, boolean isRss) {
        this.artId = artId;
        this.isRss = isRss;
    }
}
