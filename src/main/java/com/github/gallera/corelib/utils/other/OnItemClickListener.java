package com.github.gallera.corelib.utils.other;

/**
 * Called with the item that was clicked.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
