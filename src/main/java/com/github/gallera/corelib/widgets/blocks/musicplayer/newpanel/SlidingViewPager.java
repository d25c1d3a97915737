/*
 * A ViewPager that keeps horizontal swipes for itself when its parent also handles vertical drags.
 * onInterceptTouchEvent measures the total movement since ACTION_DOWN. Once that movement is
 * clearly horizontal, it asks the parent chain not to intercept and takes the gesture.
 * dispatchTouchEvent, onTouchEvent and onInterceptTouchEvent all lift that request on ACTION_UP or
 * ACTION_CANCEL. When lockSwipe is set, both setCurrentItem overloads change page without smooth
 * scrolling.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class SlidingViewPager extends ViewPager {
    public boolean lockSwipe = false;
    public boolean focused = false;
    private GestureDetector mGestureDetector;
    private boolean mIsLockOnHorizontalAxis = false;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, which each move is measured from.
     */
    private int _yDelta, _xDelta;
    private int speedY = 0;
    private int speedX = 0;

    public SlidingViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    public SlidingViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    private class XScrollDetector extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Use 1.0 as a bit of a bias towards vertical.
            // Less then 1.0 will prioritize horizontal motion more, greater will vertical.
            return (Math.abs(distanceX) > Math.abs(1.0 * distanceY));
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                // Lifting the block once a gesture ends lets the parent intercept vertical drags
                // in the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { //по окончании касания снова разрешаем родителю перехват

        // The ViewPager's own result is returned for every action; this method only adds the
        // release of the parent block.
        boolean consumed = super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:



                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return consumed;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(lockSwipe)
            super.setCurrentItem(item, false);
        else
            super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        if(lockSwipe)
            super.setCurrentItem(item, false);
        else
            super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) { //горизонтальные жесты забираем себе, запрещая перехват родителю

        // super runs on every event so ViewPager keeps tracking the drag itself; its answer is
        // returned whenever this code does not take the gesture.
        boolean inter = super.onInterceptTouchEvent(event);
        final int Ycurrent = (int) event.getRawY();
        final int Xcurrent = (int) event.getRawX();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                _yDelta = Ycurrent;
                _xDelta = Xcurrent;

                return inter;

            case MotionEvent.ACTION_MOVE:

                // Example, if the touch slop were 16 px: 40 px sideways and 10 px down gives
                // |speedX| 40 > 16 and > 10, so the pager takes the gesture; a 12 px sideways move
                // stays below the slop and ViewPager decides.
                speedY = -(Ycurrent - _yDelta);
                speedX = -(Xcurrent- _xDelta);
                // Uses the total distance since ACTION_DOWN. When horizontal passes the touch slop
                // and outweighs vertical, the parent is forbidden to intercept and the pager takes
                // the gesture. Only the magnitudes matter, not the signs.
                if (Math.abs(speedX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(speedX) > Math.abs(speedY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends ACTION_CANCEL to the children and routes the rest of
                    // the gesture to onTouchEvent.
                    return true;
                }
                else {
                    return inter;
                }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                return inter;
            default:
                return inter;
        }
    }

}
