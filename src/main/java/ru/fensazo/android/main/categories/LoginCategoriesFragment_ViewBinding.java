/*
 * Links LoginCategoriesFragment's fields to views inside source and wires the save view's click to
 * saveCategories through a debouncing listener. unbind clears the fields and the listener, and may
 * be called only once.
 */
package ru.fensazo.android.main.categories;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;

import ru.fensazo.android.R;

public class LoginCategoriesFragment_ViewBinding implements Unbinder {
    private LoginCategoriesFragment target;

    private View view7f090339;

    public LoginCategoriesFragment_ViewBinding(final LoginCategoriesFragment target, View source) {
        this.target = target;

        // Butter Knife throws if the view is missing or has another type.
        target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categoriesList, "field 'categoriesList'", CategoriesList.class);
        View view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'saveCategories'");
        target.save = view;
        // Kept so that unbind can detach the click listener.
        view7f090339 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveCategories();
            }
        });
    }

    @Override
    public void unbind() {
        LoginCategoriesFragment target = this.target;
        // A second unbind throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoriesList = null;
        target.save = null;

        // Removing the listener stops the view from holding the fragment after unbind.
        view7f090339.setOnClickListener(null);
        view7f090339 = null;

    }
}
