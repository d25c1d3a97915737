/*
 * Carries a magazine id plus optional content type and content strings; both setters return this
 * instance, so calls chain after either constructor.
 */
package com.github.gallera.corelib.backlib.events;

public class OpenSubscriptionEvent {
    /**
     * Boxed, so it stays null when the no-argument constructor is used.
     */
    private Integer magazineId;
    private String contentType, content;

    public Integer getMagazineId() {
        return magazineId;
    }

    public String getContentType() {
        return contentType;
    }

    public OpenSubscriptionEvent setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getContent() {
        return content;
    }

    public OpenSubscriptionEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public OpenSubscriptionEvent() {

    }

    public OpenSubscriptionEvent(int magazineId) {
        this.magazineId = magazineId;
    }
}
