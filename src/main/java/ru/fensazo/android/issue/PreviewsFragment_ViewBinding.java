package ru.fensazo.android.issue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

/**
 * Binds the views of PreviewsFragment; no click handlers are set here.
 */
public class PreviewsFragment_ViewBinding implements Unbinder {
  private PreviewsFragment target;

  public PreviewsFragment_ViewBinding(PreviewsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.circlesLayout = Utils.findRequiredViewAsType(source, R.id.circles, "field 'circlesLayout'", LinearLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PreviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.circlesLayout = null;
    target.pager = null;
  }
}
