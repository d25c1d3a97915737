/*
 * Carries an article name in a public field set at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class ReaderOpenArticleEvent {
    public String articleName;

    public ReaderOpenArticleEvent(String articleName) {
        this.articleName = articleName;
    }
}
