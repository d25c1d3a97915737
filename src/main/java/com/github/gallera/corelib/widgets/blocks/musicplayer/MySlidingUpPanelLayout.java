/*
 * SlidingUpPanelLayout that ignores touches while expanded if the inner list has posted
 * SetScrollableEvent(false). In any other panel state, or while scrollable is true, touch handling
 * is the library's own. The flag is shared with FocusedRecyclerView only through EventBus events
 * on the main thread.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.gallera.corelib.backlib.events.SetScrollableEvent;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySlidingUpPanelLayout extends SlidingUpPanelLayout {
    /**
     * Last value received from SetScrollableEvent; true until the first event arrives.
     */
    boolean scrollable = true;
    int lastY = 0;
    private long currentClock;

    /**
     * Each constructor registers, which is why onAttachedToWindow checks before registering again.
     */
    public MySlidingUpPanelLayout(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().register(this);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScrollableEvent(SetScrollableEvent event) {
        scrollable = event.isScrollable();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the expanded, non-scrollable case returns false: the panel does not intercept, so
        // drags reach the list inside.
        return scrollable || getPanelState() != PanelState.EXPANDED ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean val = super.onTouchEvent(ev);
        // super still runs, so the panel sees the event, but while locked it reports the event as
        // not consumed; a false result for a touch-down means the rest of that gesture is not
        // delivered here.
        return scrollable || getPanelState() != PanelState.EXPANDED ? val : false;
    }
}
