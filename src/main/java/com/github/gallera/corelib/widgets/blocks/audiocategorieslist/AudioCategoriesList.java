/*
 * A horizontal RecyclerView that owns an AudioCategoriesAdapter created with the view, so
 * setCategories passes the list straight to that adapter. Every constructor runs init, which sets
 * a horizontal LinearLayoutManager, adds spacing around each item and attaches the adapter.
 */
package com.github.gallera.corelib.widgets.blocks.audiocategorieslist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.utils.gui.Sizes;

import java.util.List;

public class AudioCategoriesList extends RecyclerView {
    public AudioCategoriesAdapter adapter = new AudioCategoriesAdapter();

    /**
     * Returns the typed field, so callers get AudioCategoriesAdapter without a cast; it reads the
     * field rather than what RecyclerView holds.
     */
    @Override
    public AudioCategoriesAdapter getAdapter() {
        return adapter;
    }

    public AudioCategoriesList(@NonNull Context context) {
        super(context);
        init();
    }

    public AudioCategoriesList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioCategoriesList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCategories(List<PodcastSubcategory> categories) {
        adapter.setCategories(categories);
    }

    /**
     * Called from each constructor after super, so the layout manager, decoration and adapter are
     * in place before the view is used.
     */
    public void init(){
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Each item gets Sizes.dpToPxExt(4) on both sides, 8 on top and 12 below. The
                // first item's left becomes 12, and the last item's right becomes 12. With three
                // items, the middle one keeps 4 on both sides. A single item matches both checks
                // and gets 12 on each side.
                int position = parent.getChildAdapterPosition(view);

                outRect.left = Sizes.dpToPxExt(4);
                outRect.right = Sizes.dpToPxExt(4);
                outRect.bottom = Sizes.dpToPxExt(12);
                outRect.top = Sizes.dpToPxExt(8);
                if (position == 0) {
                    outRect.left = Sizes.dpToPxExt(12);
                }
                if (position == adapter.getItemCount() - 1){
                    outRect.right = Sizes.dpToPxExt(12);
                }
            }
        });
        setAdapter(adapter);
    }
}
