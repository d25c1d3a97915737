/*
 * Carries a link and an RSS flag, both fixed at construction and read through their getters.
 */
package com.github.gallera.corelib.backlib.events;

public class OpenExternalLinkEvent {
    private String link;
    private boolean isRss;

    public String getLink() {
        return link;
    }

    public boolean isRss() {
        return isRss;
    }

    public OpenExternalLinkEvent(String link, boolean isRss) {
        this.link = link;
        this.isRss = isRss;
    }
}
