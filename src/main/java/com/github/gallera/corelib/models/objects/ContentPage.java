/*
 * Holds the sections of a content page; the getter may return null.
 */
package com.github.gallera.corelib.models.objects;

import java.util.List;

public class ContentPage {

    List<ContentSection> sections;

    public List<ContentSection> getSections() {
        return sections;
    }
}
