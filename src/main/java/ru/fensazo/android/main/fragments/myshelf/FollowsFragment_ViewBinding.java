package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

/**
 * Binds the views of FollowsFragment; no click handlers are set here.
 */
public class FollowsFragment_ViewBinding implements Unbinder {
  private FollowsFragment target;

  public FollowsFragment_ViewBinding(FollowsFragment target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.followsLayout = Utils.findRequiredViewAsType(source, R.id.follows_layout, "field 'followsLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FollowsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.followsLayout = null;
  }
}
