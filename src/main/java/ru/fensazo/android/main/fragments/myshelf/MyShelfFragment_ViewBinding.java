package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.ToolbarSpinner;
import com.github.gallera.corelib.widgets.blocks.shelf.MyShelfViewPager;
import com.google.android.material.appbar.AppBarLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of MyShelfFragment; no click handlers are set here.
 */
public class MyShelfFragment_ViewBinding implements Unbinder {
  private MyShelfFragment target;

  public MyShelfFragment_ViewBinding(MyShelfFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyShelfViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarSpinner.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MyShelfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.toolbar = null;
    target.toolbarLayout = null;
  }
}
