/*
 * A RecyclerView subclass that adds nothing: its three constructors forward to RecyclerView so it
 * can be created in code or inflated from XML with attributes and a style.
 */
package com.github.gallera.corelib.widgets.blocks.categorieslist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CategoriesList extends RecyclerView {
    public CategoriesList(Context context) {
        super(context);
    }

    public CategoriesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoriesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
