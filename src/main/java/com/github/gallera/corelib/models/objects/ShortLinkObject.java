package com.github.gallera.corelib.models.objects;

/**
 * Answer of v3/short-link/{id}: the full link a short code stands for.
 */
public class ShortLinkObject {
    private String uri;

    public String getUri() {
        return uri;
    }
}
