/*
 * LinearLayoutManager whose programmatic scrolls animate at a speed scaled by factor instead of
 * jumping. Both scrollToPositionWithOffset and smoothScrollToPosition create a
 * DecelerationSmoothScroller and start it. The scroller multiplies the base milliseconds-per-pixel
 * by factor, so a factor of 2 halves the speed and 0.5 doubles it.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VariableScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    private Context mContext;
    /**
     * Public, and read when the scroller computes its speed, so a change affects later scrolls.
     */
    public float factor;
    private final float defaultFactor;

    public VariableScrollSpeedLinearLayoutManager(Context context, float factor, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
        this.factor = factor;
        defaultFactor = factor;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        DecelerationSmoothScroller decelerationSmoothScroller = new DecelerationSmoothScroller(mContext);
        // The offset is added to the adapter position rather than used in pixels: position 10 with
        // offset 2 smooth-scrolls to item 12.
        decelerationSmoothScroller.setTargetPosition(position+  offset);
        startSmoothScroll(decelerationSmoothScroller);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        DecelerationSmoothScroller decelerationSmoothScroller = new DecelerationSmoothScroller(mContext);
        decelerationSmoothScroller.setTargetPosition(position);
        startSmoothScroll(decelerationSmoothScroller);
    }

    public class DecelerationSmoothScroller extends LinearSmoothScroller {
        public DecelerationSmoothScroller(Context c) {
            super(c);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return VariableScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // The deceleration phase gets the same time as plain scrolling over dx pixels, rounded
            // up to whole milliseconds.
            return (int) Math.ceil(calculateTimeForScrolling(dx));
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return super.calculateSpeedPerPixel(displayMetrics) * factor ;
        }
    }
}
