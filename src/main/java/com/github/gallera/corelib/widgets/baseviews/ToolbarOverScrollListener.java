/*
 * Snaps a toolbar to fully hidden or fully shown when a touch gesture ends, by animating a
 * negative top margin. ToolbarRecyclerView calls the one-argument onScrollStateChanged with
 * SCROLL_STATE_SETTLING on ACTION_UP or ACTION_CANCEL, and the listener then picks the nearer end.
 * An offset above half the action-bar height animates to the full height (hidden); otherwise it
 * animates to 0 (shown). Each animation frame clamps the offset to the range 0 to toolbarHeight
 * and applies -offset through one LayoutParams object shared by all updates. resetScroll jumps
 * straight back to 0.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.utils.gui.Sizes;

public class ToolbarOverScrollListener extends ToolbarScrollListener {
    private int toolbarOffset = 0;
    public float translation = 0;
    private final View toolbar;
    private int upDown = 0;
    private float speed;
    RelativeLayout.LayoutParams lp;
    private final int toolbarHeight;

    public ToolbarOverScrollListener(View toolbar) {
        this.toolbar = toolbar;
        // This one instance is changed and reapplied on every frame. It replaces whatever params
        // the toolbar had, giving it match_parent width and wrap_content height.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        // The height is read once. It is the upper bound for every offset and the base for the
        // half-way snap threshold.
        toolbarHeight = Sizes.getActionBarHeight();
    }


    /**
     * The RecyclerView-driven callback does nothing; state changes arrive through the int-only
     * overload that ToolbarRecyclerView calls.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
    @Override
    public void onScrollStateChanged(int newState) {
        upDown = 0;
        // ToolbarRecyclerView sends SCROLL_STATE_SETTLING on ACTION_UP and ACTION_CANCEL.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING){
            // The comparison is strict against a double. With a height of 100, an offset of 60
            // animates to 100 (hidden), and an offset of exactly 50 animates to 0.
            if (toolbarOffset > toolbarHeight * 0.5) {
                ValueAnimator va = ValueAnimator.ofInt(toolbarOffset, toolbarHeight);
                va.setDuration(100);
                va.addUpdateListener(animation -> {
                    toolbarOffset = (Integer) animation.getAnimatedValue();
                    clipToolbarOffset();
                    lp.topMargin = -toolbarOffset;
                    toolbar.setLayoutParams(lp);
                });
                // Each gesture end starts a new 100 ms animator after a 50 ms delay, starting from
                // the offset as it is at that moment.
                va.setStartDelay(50);
                va.start();
            } else {
                ValueAnimator va = ValueAnimator.ofInt(toolbarOffset, 0);
                va.setDuration(100);
                va.addUpdateListener(animation -> {
                    toolbarOffset = (Integer) animation.getAnimatedValue();
                    clipToolbarOffset();
                    lp.topMargin = -toolbarOffset;
                    toolbar.setLayoutParams(lp);
                });
                va.setStartDelay(50);
                va.start();
            }
        }
    }

    @Override
    public void onScrolled(int dy) {

    }

    /**
     * Keeps toolbarOffset between 0 (toolbar fully visible) and toolbarHeight (toolbar scrolled
     * fully above its parent's top).
     */
    private void clipToolbarOffset() {
        if (toolbarOffset > toolbarHeight) {
            toolbarOffset = toolbarHeight;
        } else if (toolbarOffset < 0) {
            toolbarOffset = 0;
        }
    }

    @Override
    public void resetScroll() {
        toolbarOffset = 0;
        lp.topMargin = 0;
        toolbar.setLayoutParams(lp);
    }
}
