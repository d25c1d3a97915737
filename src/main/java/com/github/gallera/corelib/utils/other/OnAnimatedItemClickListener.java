package com.github.gallera.corelib.utils.other;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click listener that also gets the clicked holder and its list, for a transition from the item.
 */
public interface OnAnimatedItemClickListener<T> extends OnItemClickListener<T> {
    void onItemClick(T item, RecyclerView.ViewHolder holderClicked, RecyclerView recyclerView);
}
