/*
 * Sets fragmentContainer of a BaseTabFragment to the fragments_layout view found in the given
 * root, failing if that view is missing. Unbind clears the field again.
 */
package ru.fensazo.android.tabbar.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

public class BaseTabFragment_ViewBinding implements Unbinder {
  private BaseTabFragment target;

  public BaseTabFragment_ViewBinding(BaseTabFragment target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragments_layout, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseTabFragment target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
