/*
 * A RecyclerView that tracks each drag from the raw screen point where it went down. It decides,
 * through requestDisallowInterceptTouchEvent on the parent of its accessibility parent, whether
 * that ancestor may take the gesture. onInterceptTouchEvent blocks the ancestor on touch down and
 * on mostly vertical moves, and releases it on up or cancel. onTouchEvent lets the ancestor
 * intercept again when the finger moves down more than 25 px while the list cannot scroll further
 * up. Both methods share the start point and the last computed deltas.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps vertical drags inside the list and hands them back to the parent
 * when the list is pulled down while already at its top.
 */
public class FocusedRecyclerView extends RecyclerView {
    public FocusedRecyclerView(Context context) {
        super(context);
    }

    public FocusedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean focused = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = super.onTouchEvent(event);
        int action = event.getAction();
        // Raw coordinates are relative to the screen, so the deltas stay correct while the list's
        // content moves.
        int newY = (int) event.getRawY();
        int newX = (int) event.getRawX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                _xDelta = newX;
                _yDelta = newY;
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are negated: a finger moving down from y 100 to y 140 gives speedY
                // -40.
                speedY = -(newY - _yDelta);
                speedX = -(newX - _xDelta);

                // With that -40 and a horizontal change under 40, the move is mostly vertical and
                // below -25; if canScrollVertically(-1) is also false, so the list is at its top,
                // the ancestor may intercept again.
                if (Math.abs(speedY) > Math.abs(speedX) && speedY < -25 && !this.canScrollVertically(-1))
                    getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return ret;
    }

    private int _xDelta;
    private int _yDelta;

    private int speedY =0;
    private int speedX= 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = super.onInterceptTouchEvent(event);
        int action = event.getAction();
        int newY = (int) event.getRawY();
        int newX = (int) event.getRawX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                _xDelta = newX;
                _yDelta = newY;
                // Blocks the ancestor from the start of each touch; a later move or release
                // decides whether it gets the gesture back.
                getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                getParentForAccessibility().requestDisallowInterceptTouchEvent(false);
                getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(false);

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:

                speedY = -(newY - _yDelta);
                speedX = -(newX - _xDelta);

                if (Math.abs(speedY) > Math.abs(speedX)) {
                    getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false keeps this list from intercepting, so the event continues on
                    // to the touched child.
                    return false;
                }
                else
                    return ret;
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

}
