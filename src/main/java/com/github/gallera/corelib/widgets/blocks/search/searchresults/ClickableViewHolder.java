/*
 * Base row holder that sends every tap on the row view to the adapter's onItemClick with this
 * holder. Subclasses fill the row through bind.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;

public abstract class ClickableViewHolder<T> extends RecyclerView.ViewHolder {
    protected ClickableViewHolder(final ClickableRecyclerAdapter adapter, final View view) {
        super(view);
        itemView.setOnClickListener(v -> adapter.onItemClick(this));
    }
    public abstract void bind(T item);
}
