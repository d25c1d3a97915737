/*
 * Abstract RecyclerView adapter for a list of sources (MagazineObject) that the user can switch on
 * and off, reusing CategoryView as its holder. Subclasses provide bindHolder and toggle for the
 * row content and the checked look. The activated set holds the selection and each holder's
 * isActive flag mirrors it. Binding reads the set, a tap or long press flips both, and
 * setActivated rebuilds the set from ids.
 */
package com.github.gallera.corelib.widgets.blocks.categorieslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;

import java.util.HashSet;
import java.util.List;

public abstract class SourcesAdapter extends ClickableRecyclerAdapter<CategoryView> {

    List<MagazineObject> categories;
    int viewLayoutId;
    /**
     * A HashSet of MagazineObject, so membership depends on its equals and hashCode. getActivated
     * returns this live set.
     */
    HashSet<MagazineObject> activated = new HashSet<>();
    RecyclerView host;

    //  Интерфейсные методы, для перекрытия в наследниках

    public abstract void bindHolder(CategoryView holderClicked, MagazineObject category);

    public void setViewLayoutId(int viewLayoutId) {
        this.viewLayoutId = viewLayoutId;
    }
    public abstract void toggle(CategoryView holder, boolean isCheckbox);

    public HashSet<MagazineObject> getActivated() {
        return activated;
    }

    //  Для отображения итемов из списка источников
    public SourcesAdapter(List<MagazineObject> categories, RecyclerView host, int viewLayoutId) {
        this.categories = categories;
        this.viewLayoutId = viewLayoutId;
        this.host = host;
    }

    /**
     * Matches ids against getId(). Example: ids [2, 9] over sources with ids 2 and 4 activate only
     * source 2. Null leaves the set empty, and no refresh of bound rows is triggered.
     */
    public SourcesAdapter setActivated(List<Integer> activUID) {
        activated = new HashSet<>();
        if (activUID != null) {
            for (int id : activUID)
                for (MagazineObject c : categories)
                    if (c.getId() == id)
                        activated.add(c);
        }
        return this;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is read here, so changing it later affects only newly created holders.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewLayoutId, parent, false);

        return new CategoryView(itemView, this);
    }

    @Override
    public void onBindViewHolder(CategoryView holder, int position) {
        MagazineObject category = categories.get(position);
        bindHolder(holder, category);

        // State is derived from the set on every bind because a recycled holder may still carry
        // another row's flag.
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
        // The current adapter position is asked of the RecyclerView so the right source is added
        // or removed.
        int clickedPosition = host.getChildAdapterPosition(holderClicked.itemView);
        if (holderClicked.isActive) {
            activated.remove(categories.get(clickedPosition));
            toggle(holderClicked, false);
        } else {
            activated.add(categories.get(clickedPosition));
            toggle(holderClicked, true);
        }
        // The flip comes last, after the set and toggle have acted on the old value of isActive.
        holderClicked.setActive(!holderClicked.isActive);
    }



    @Override
    public void onItemClick(Object holder) {
        onItemClick((CategoryView) holder);
    }
    @Override
    public boolean onLongItemClick(CategoryView holderClicked) {
        // A long press behaves like a tap and returns false.
        onItemClick(holderClicked);
        return false;
    }



}
