/*
 * Carries the category id for showing the articles fragment; the id is fixed at construction.
 */
package com.github.gallera.corelib.backlib.events;

public class ArticlesFragmentShowEvent {
    private int categoryId;

    public ArticlesFragmentShowEvent(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
