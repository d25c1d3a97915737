/*
 * Holder for a header title, set once through the constructor.
 */
package com.github.gallera.corelib.models.objects;

public class HeaderObject {

    private String title;

    public String getTitle() {
        return title;
    }

    public HeaderObject(String title) {
        this.title = title;
    }
}
