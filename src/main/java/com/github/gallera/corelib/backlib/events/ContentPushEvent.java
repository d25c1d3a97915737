/*
 * Carries the data of a content push message in public fields. The two constructors differ only in
 * the target: one stores an issue id, the other a url, and whichever is not given stays 0 or null.
 * gid and autoplay are optional and set through chained setters that return the same instance.
 */
package com.github.gallera.corelib.backlib.events;

public class ContentPushEvent {
    public int id;
    public String url;
    public int issueId;
    public String title;
    public String body;
    public String tag;
    public int color;
    public String icon;
    public String collapseKey;
    public int template;

    public String gid;
    public String autoplay;

    public ContentPushEvent(int articleId, int issueId, String title, String body, String tag, int color, String icon, String collapseKey, int template) {
        // The articleId parameter is stored in the field named id.
        this.id = articleId;
        this.issueId = issueId;
        this.title = title;
        this.body = body;
        this.tag = tag;
        this.color = color;
        this.icon = icon;
        this.collapseKey = collapseKey;
        this.template = template;
    }

    public ContentPushEvent(int articleId, String url, String title, String body, String tag, int color, String icon, String collapseKey, int template) {
        this.id = articleId;
        this.url = url;
        this.title = title;
        this.body = body;
        this.tag = tag;
        this.color = color;
        this.icon = icon;
        this.collapseKey = collapseKey;
        this.template = template;
    }

    /**
     * Returns this so it can be chained directly after the constructor.
     */
    public ContentPushEvent setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public ContentPushEvent setAutoplay(String autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public String getGid() {
        return gid;
    }
}
