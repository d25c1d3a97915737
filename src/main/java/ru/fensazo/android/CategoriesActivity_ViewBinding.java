/*
 * ButterKnife binder that fills categoriesList from a view hierarchy, by default the window's
 * decor view, and throws if the id is absent or of another type.
 */
package ru.fensazo.android;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;

public class CategoriesActivity_ViewBinding implements Unbinder {
  private CategoriesActivity target;

  public CategoriesActivity_ViewBinding(CategoriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoriesActivity_ViewBinding(CategoriesActivity target, View source) {
    this.target = target;

    target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categoriesList, "field 'categoriesList'", CategoriesList.class);
  }

  /**
   * Usable once: it nulls the field and the target, and a second call throws.
   */
  @Override
  public void unbind() {
    CategoriesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.categoriesList = null;
  }
}
