/*
 * RecyclerView placed inside the sliding panel that negotiates which of them owns vertical drags.
 * On touch-down, and on moves that are more vertical than horizontal, it posts
 * SetScrollableEvent(false) and asks an ancestor not to intercept, so the list scrolls instead of
 * the panel. On up or cancel, or when the user pulls down more than 25 px while the list is
 * already at its top, it posts true and lets the ancestor intercept again. MySlidingUpPanelLayout
 * listens for SetScrollableEvent and uses it to decide whether to handle touches.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.backlib.events.SetScrollableEvent;

import org.greenrobot.eventbus.EventBus;

public class FocusedRecyclerView extends RecyclerView {
    public boolean focused = false;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, used as the origin for move distances.
     */
    private int _yDelta;
    private int _xDelta;
    /**
     * Negated distance from the touch-down point: positive when the finger moves up or left.
     */
    private int speedY = 0;
    private int speedX = 0;

    public FocusedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean val = super.onTouchEvent(ev);
        final int y = (int) ev.getRawY();
        final int x = (int) ev.getRawX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                _yDelta = y;
                _xDelta = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: down at y = 500 and now at y = 540 gives speedY = -40, a 40 px downward
                // pull, which passes the -25 threshold below.
                speedY = -(y - _yDelta);
                speedX = -(x - _xDelta);
                if (Math.abs(speedY) > Math.abs(speedX)) {
                    // Pulling down while already at the top hands the gesture back to the sliding panel
                    if (speedY < -25) {
                        // canScrollVertically(-1) false means the list cannot scroll further up,
                        // that is, it sits at its top. The version check guards
                        // getParentForAccessibility, which needs API 16.
                        if (!canScrollVertically(-1) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            EventBus.getDefault().post(new SetScrollableEvent(true));
                            // The ancestor asked is the parent of the second accessibility parent,
                            // so changing the view tree around the list changes which view gets
                            // this request.
                            getParentForAccessibility().getParentForAccessibility().getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            }
        }

        return val;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean val = super.onInterceptTouchEvent(ev);
        final int y = (int) ev.getRawY();
        final int x = (int) ev.getRawX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                _yDelta = y;
                _xDelta = x;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Every gesture starts with the panel locked, before the drag direction is
                    // known.
                    EventBus.getDefault().post(new SetScrollableEvent(false));
                    getParentForAccessibility().getParentForAccessibility().getParent()
                            .requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            // Gesture finished: the panel may handle touches again.
            case MotionEvent.ACTION_CANCEL: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    EventBus.getDefault().post(new SetScrollableEvent(true));
                    getParentForAccessibility().getParentForAccessibility().getParent()
                            .requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                speedY = -(y - _yDelta);
                speedX = -(x - _xDelta);
                // Relocks the panel while the drag is mostly vertical; a drag with equal x and y
                // distance changes nothing.
                if (Math.abs(speedY) > Math.abs(speedX)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        EventBus.getDefault().post(new SetScrollableEvent(false));
                        getParentForAccessibility().getParentForAccessibility().getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
        }
        return val;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delegates unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
