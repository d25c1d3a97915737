/*
 * Shows podcast subcategories in a RecyclerView. setCategories copies the given list into the
 * adapter's own list and redraws every row. Each row inflates item_audio_bonus_category into an
 * AudioCategoryItemHolder and shows the subcategory title. Tapping a row passes that subcategory
 * to onItemClickListener when one is set.
 */
package com.github.gallera.corelib.widgets.blocks.audiocategorieslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.utils.other.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AudioCategoriesAdapter extends RecyclerView.Adapter<AudioCategoryItemHolder> {
    public List<PodcastSubcategory> categories = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to the argument
     * don't reach the adapter; a null argument makes addAll throw. notifyDataSetChanged rebinds
     * every row.
     */
    public void setCategories(List<PodcastSubcategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AudioCategoryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new AudioCategoryItemHolder(inflater.inflate(
                R.layout.item_audio_bonus_category
                , parent
                , false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AudioCategoryItemHolder holder,final int position) {
        holder.name.setText(categories.get(position).getTitle());
        // The listener field is read at click time, not bind time, so a listener set after the
        // rows are bound still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(categories.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }
}
