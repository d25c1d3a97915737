/*
 * Lists the four source kinds passed to BaseContentEvent subclasses here.
 */
package com.github.gallera.corelib.backlib.events;

public enum SourceTypes {
    RSS_TYPE,
    ISSUE_TYPE,
    ISSUE_ARTICLE_TYPE,
    PODCAST_TYPE;
}
