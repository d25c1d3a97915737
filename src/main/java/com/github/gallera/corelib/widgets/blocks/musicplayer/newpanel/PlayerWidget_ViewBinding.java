/*
 * Looks up the four views PlayerWidget needs and writes them into its fields; unbind sets them
 * back to null and may run only once.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar;

public class PlayerWidget_ViewBinding implements Unbinder {
  private PlayerWidget target;

  public PlayerWidget_ViewBinding(PlayerWidget target) {
    this(target, target);
  }

  public PlayerWidget_ViewBinding(PlayerWidget target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the layout or the view found has another
    // type.
    target.slidingUpPanel = Utils.findRequiredViewAsType(source, R.id.sliding_up_layout, "field 'slidingUpPanel'", SlidingUpPanel.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.sliding_up_pager, "field 'pager'", SlidingViewPager.class);
    target.mediaPlayer = Utils.findRequiredViewAsType(source, R.id.media_player, "field 'mediaPlayer'", BottomPlayerBar.class);
    target.circlesLayout = Utils.findRequiredViewAsType(source, R.id.circles_layout, "field 'circlesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayerWidget target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingUpPanel = null;
    target.pager = null;
    target.mediaPlayer = null;
    target.circlesLayout = null;
  }
}
