/*
 * Row holder for one audio category; it finds the R.id.name text view once at creation, so binding
 * can set the title without another lookup.
 */
package com.github.gallera.corelib.widgets.blocks.audiocategorieslist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class AudioCategoryItemHolder extends RecyclerView.ViewHolder {
    public final CoreTextView name;
    public AudioCategoryItemHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }
}
