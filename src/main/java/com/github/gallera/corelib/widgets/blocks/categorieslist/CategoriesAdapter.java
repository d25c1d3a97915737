/*
 * Abstract RecyclerView adapter for a list of config categories that the user can switch on and
 * off. Subclasses supply bindHolder to fill a row and toggle to show its checked or unchecked
 * look. Selection lives in the activated set and is mirrored in each holder's isActive flag:
 * binding sets both from the set, and a click flips both. setActivated seeds the set from ids and
 * returns the adapter so calls can be chained.
 */
package com.github.gallera.corelib.widgets.blocks.categorieslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;

import java.util.HashSet;
import java.util.List;

public abstract class CategoriesAdapter extends ClickableRecyclerAdapter<CategoryView> {

    List<ConfigObject.Category> categories;
    int viewLayoutId;
    /**
     * Membership uses Category equals and hashCode, and getActivated hands out this same set, not
     * a copy.
     */
    HashSet<ConfigObject.Category> activated = new HashSet<>();
    /**
     * Used only to turn a clicked holder's item view back into an adapter position.
     */
    RecyclerView host;

    //  Интерфейсные методы, для перекрытия в наследниках

    public abstract void bindHolder(CategoryView holderClicked, ConfigObject.Category category);

    public void setViewLayoutId(int viewLayoutId) {
        this.viewLayoutId = viewLayoutId;
    }
    public abstract void toggle(CategoryView holder, boolean isCheckbox);

    public HashSet<ConfigObject.Category> getActivated() {
        return activated;
    }

    //  Для отображения итемов из присланных из конфига категорий
    public CategoriesAdapter(List<ConfigObject.Category> categories, RecyclerView host, int viewLayoutId) {
        this.categories = categories;
        this.viewLayoutId = viewLayoutId;
        this.host = host;
    }

    /**
     * Rebuilds the set from scratch, and a null list leaves it empty. Example: ids [3, 7] against
     * categories with ids 3 and 5 activate only category 3, and 7 is ignored. No notify method is
     * called here, so rows that are already bound keep their old look until they are rebound.
     */
    public CategoriesAdapter setActivated(List<Integer> activUID) {
        activated = new HashSet<>();
        if (activUID != null)
            for (int id : activUID)
                for (ConfigObject.Category c : categories)
                    if (c.id == id)
                        activated.add(c);
        return this;
    }



    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewLayoutId is read when a holder is created, so setViewLayoutId affects only holders
        // created after the call.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewLayoutId, parent, false);

        return new CategoryView(itemView, this);
    }

    @Override
    public void onBindViewHolder(CategoryView holder, int position) {
        ConfigObject.Category category = categories.get(position);
        bindHolder(holder, category);
        // The state is taken from the set and not from the holder, because holders are recycled
        // between positions.
        boolean check = activated.contains(category);
        toggle(holder, check);
        holder.setActive(check);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onItemClick(CategoryView holderClicked) {
        // The position is looked up from the RecyclerView at click time instead of being stored in
        // the holder.
        int clickedPosition = host.getChildAdapterPosition(holderClicked.itemView);
        if (holderClicked.isActive) {
            activated.remove(categories.get(clickedPosition));
            toggle(holderClicked, false);
        } else {
            activated.add(categories.get(clickedPosition));
            toggle(holderClicked, true);
        }
        // The flag is flipped only after the set and the view are updated, so all three stay in
        // step.
        holderClicked.setActive(!holderClicked.isActive);
    }



    @Override
    public void onItemClick(Object holder) {
        onItemClick((CategoryView) holder);
    }
    @Override
    public boolean onLongItemClick(CategoryView holderClicked) {
        // A long press toggles the row exactly like a tap. The method returns false.
        onItemClick(holderClicked);
        return false;
    }



}
