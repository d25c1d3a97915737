/*
 * ViewHolder that carries a selection flag and sends taps on its whole item view to the owning
 * adapter's onItemClick. Its init and bind methods are empty hooks for subclasses.
 */
package com.github.gallera.corelib.widgets.blocks.categorieslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;

public class CategoryView extends RecyclerView.ViewHolder {

    public ClickableRecyclerAdapter<CategoryView> host;
    /**
     * Package-private so that CategoriesAdapter and SourcesAdapter can read it directly; it is
     * written only through setActive.
     */
    boolean isActive = false;

    public CategoryView(View itemView, ClickableRecyclerAdapter<CategoryView> host) {
        super(itemView);
        // init runs before host is assigned, so an override of init must not use host.
        init();

        this.host = host;
        // The lambda uses the constructor parameter, so taps reach the adapter passed in even if
        // the public host field is reassigned later.
        itemView.setOnClickListener(v -> host.onItemClick(CategoryView.this));
    }

    public boolean isActive() {
        return isActive;
    }
    public void setActive(boolean active) {
        isActive = active;
    }


    public void init() {}
    public void bind(ConfigObject.Category c) { }
    public void bind(MagazineObject m) { }
}
