/*
 * Scroll listener that slides a toolbar out of view in step with a RecyclerView's scrolling, and
 * the base type for ToolbarRecyclerView's touch callbacks. Each onScrolled call smooths dy into
 * speed, adds it to the offset, clamps the result to 0 through toolbarHeight, and applies -offset
 * as the toolbar's top margin. The int-only onScrollStateChanged and onScrolled are empty hooks
 * for subclasses.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.utils.gui.Sizes;

public class ToolbarScrollListener extends RecyclerView.OnScrollListener {
    private int toolbarOffset = 0;
    public float translation = 0;
    private View toolbar;
    private float speed;
    RelativeLayout.LayoutParams lp;
    private int toolbarHeight;
    /**
     * This constructor leaves toolbar, lp and toolbarHeight unset, so resetScroll and the
     * RecyclerView onScrolled need the View constructor.
     */
    public ToolbarScrollListener(){}
    public ToolbarScrollListener(View toolbar) {
        this.toolbar = toolbar;
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        toolbarHeight = Sizes.getActionBarHeight();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
    public void onScrollStateChanged(int newState) {}
    public void resetScroll() {
        toolbarOffset = 0;
        lp.topMargin = 0;
        toolbar.setLayoutParams(lp);
    }

    public void onScrolled(int dy) {}

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Speed is the average of the previous speed and the new dy. Starting at 0, dy=20 gives
        // speed 10, and a second dy=20 gives 15.
        speed += dy;
        speed = speed / 2;
        // The compound assignment truncates the float result to int: an offset of 10 plus a speed
        // of 7.5 gives 17.
        toolbarOffset += speed;
        clipToolbarOffset();
        lp.topMargin = -toolbarOffset;
        toolbar.setLayoutParams(lp);
    }

    private void clipToolbarOffset() {
        if (toolbarOffset > toolbarHeight) {
            toolbarOffset = toolbarHeight;
        } else if (toolbarOffset < 0) {
            toolbarOffset = 0;
        }
    }

}
