package com.github.gallera.corelib.utils.other;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Host of content item views (article cards and pager pages): gets item clicks and the removal of
 * an item from the favourites, and says whether the list shows gift content. List adapters handle
 * the holder forms, pager adapters the object forms; a holder form not overridden passes the
 * holder on to the object form.
 */
@SuppressWarnings("rawtypes")
public interface OnUnfavClickListener extends OnItemClickListener {

    default void onItemClick(RecyclerView.ViewHolder holderClicked) {
        onItemClick((Object) holderClicked);
    }

    @Override
    default void onItemClick(Object object) {
    }

    default void unfavClick(RecyclerView.ViewHolder holderClicked) {
        unfavClick((Object) holderClicked);
    }

    default void unfavClick(Object object) {
    }

    default boolean hasGift() {
        return false;
    }
}
