/*
 * RecyclerView that turns raw touch events into calls on an attached ToolbarScrollListener, while
 * still passing every event to the normal RecyclerView handling. ACTION_DOWN maps to
 * SCROLL_STATE_IDLE, ACTION_MOVE to onScrolled(delta) followed by SCROLL_STATE_DRAGGING, and
 * ACTION_UP or ACTION_CANCEL to SCROLL_STATE_SETTLING. lastY is shared between the two touch
 * methods to measure finger movement between events. With a null listener nothing is forwarded.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ToolbarRecyclerView extends RecyclerView {
    public ToolbarScrollListener listener;
    int lastY = 0;
    int clickY = 0;

    public ToolbarRecyclerView(Context context) {
        super(context);
        init();
    }

    public ToolbarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without braces, this null check governs only the nested ACTION_DOWN check below.
        if (listener != null)
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            // onInterceptTouchEvent sees every ACTION_DOWN, even one that a child view consumes
            // and onTouchEvent never receives. Seeding lastY here keeps the first move delta
            // relative to where the finger landed.
            lastY = clickY = Math.round(e.getY());
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (listener != null)
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is the previous Y minus the current Y, so a finger moving up 10 px
                // from y=300 to y=290 reports +10.
                listener.onScrolled(lastY - Math.round(e.getY()));
                listener.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
                // lastY is updated after reporting, so each move reports only the distance since
                // the previous event.
                lastY = Math.round(e.getY());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollStateChanged(RecyclerView.SCROLL_STATE_SETTLING);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onScrollStateChanged(RecyclerView.SCROLL_STATE_SETTLING);
                break;
            default:
                break;

        }
        // The events still reach RecyclerView, so the list scrolls normally alongside the toolbar
        // callbacks.
        return super.onTouchEvent(e);
    }


}
