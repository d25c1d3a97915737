/*
 * Records an opened article by its id, with a flag for whether it is an RSS article.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticleOpenedEvent {

    private boolean isRss;
    private int artId;

    public boolean isRss() {
        return isRss;
    }

    public int getArtId() {
        return artId;
    }

    /**
     * Leaves isRss false and artId 0.
     */
    public ArticleOpenedEvent() {

    }

    public ArticleOpenedEvent(boolean isRss, int artId) {
        this.isRss = isRss;
        this.artId = artId;
    }
}
