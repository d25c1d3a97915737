/*
 * Plain holder for a title and description, both public and mutable.
 */
package com.github.gallera.corelib.models.objects;

public class HtmlContentObject {
    public String title;

    public String description;
}
