/*
 * A plain holder with no constructor or methods; callers fill its public fields directly.
 */
package com.github.gallera.corelib.backlib.events;

public class CustomPushEvent {
    public int multicastId;
    public String title;
    public String text;
    public String image;
    public String url;
    public String positiveButtonText;
    public String negativeButtonText;
}
