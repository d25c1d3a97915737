/*
 * Connects PlayerScreen to its inflated views. It looks up the pager and the dot row, stores them
 * in the target's fields, and makes taps on the dot row and on the collapse button call
 * circleClick and collapse. unbind undoes all of this and may run only once.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;

public class PlayerScreen_ViewBinding implements Unbinder {
  private PlayerScreen target;

  private View circlesView;

  private View collapseView;

  public PlayerScreen_ViewBinding(PlayerScreen target) {
    this(target, target);
  }

  public PlayerScreen_ViewBinding(final PlayerScreen target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing from the layout, so the layout must
    // contain all three ids.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pages, "field 'pager'", SmartViewPager.class);
    view = Utils.findRequiredView(source, R.id.circles, "field 'circlesLayout' and method 'circleClick'");
    target.circlesLayout = Utils.castView(view, R.id.circles, "field 'circlesLayout'", LinearLayout.class);
    circlesView = view;
    // DebouncingOnClickListener drops a repeat click posted right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.circleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collapse_player, "method 'collapse'");
    collapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapse();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerScreen target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.circlesLayout = null;

    circlesView.setOnClickListener(null);
    circlesView = null;
    collapseView.setOnClickListener(null);
    collapseView = null;
  }
}
