package com.github.gallera.corelib.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.utils.other.OnItemClickListener;

/**
 * Adapter class for RecyclerView with item click and long click callbacks
 *
 * @param <VH> view holder type
 */
public abstract class ClickableRecyclerAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> implements OnItemClickListener {

  public abstract void onItemClick(VH holder);

  public abstract boolean onLongItemClick(VH holder);

  @Override
  public long getItemId(int position) {
    // Returns RecyclerView.NO_ID for every position, so items have no stable ids.
    return RecyclerView.NO_ID;
  }
}
