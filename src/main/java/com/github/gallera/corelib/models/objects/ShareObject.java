/*
 * Plain holder of a URL, title and description used for sharing.
 */
package com.github.gallera.corelib.models.objects;

public class ShareObject {

    public String url;
    public String title;
    public String description;

}
