/*
 * Assigns and clears CategoriesActivity's categoriesList field: the constructors find the view by
 * id and assign it, and unbind drops both the activity reference and that field.
 */
package ru.fensazo.android.main.profilescreen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;

import ru.fensazo.android.R;

public class CategoriesActivity_ViewBinding implements Unbinder {
  private CategoriesActivity target;

  public CategoriesActivity_ViewBinding(CategoriesActivity target) {
    // With no source view given, this searches the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CategoriesActivity_ViewBinding(CategoriesActivity target, View source) {
    this.target = target;

    target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categoriesList, "field 'categoriesList'", CategoriesList.class);
  }

  @Override
  public void unbind() {
    CategoriesActivity target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoriesList = null;
  }
}
