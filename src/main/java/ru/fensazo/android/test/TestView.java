/*
 * A FrameLayout that logs touch traffic. Every constructor registers a click listener that logs
 * the click, and both touch callbacks log down and up actions before returning whatever
 * FrameLayout itself decides, so event handling is unchanged apart from the log lines.
 */
package ru.fensazo.android.test;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

public class TestView extends FrameLayout {
    TestWebView twv;

    public TestView(Context context) {
        super(context);
        init();
        // Setting a click listener also marks the view clickable, so the default onTouchEvent
        // consumes the gesture and fires onClick on release.
        setOnClickListener((v) -> { Log.e("LayoutViewEvent", "onClick"); });
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnClickListener((v) -> { Log.e("LayoutViewEvent", "onClick"); });
    }

    public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setOnClickListener((v) -> { Log.e("LayoutViewEvent", "onClick"); });
    }

    public void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The masked action drops the pointer index bits, so secondary-finger events fall through
        // to the default branch without being logged.
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case (MotionEvent.ACTION_DOWN) :
                Log.e("LayoutViewEvent", "Action Down");
                return super.onTouchEvent(ev);
            case (MotionEvent.ACTION_UP) :
                Log.e("LayoutViewEvent", "Action Up");
                return super.onTouchEvent(ev);
            default :
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning the superclass result keeps ViewGroup's default interception decision, so
        // children still receive the gesture as before.
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case (MotionEvent.ACTION_DOWN) :
                Log.e("LayoutViewEvent", "Intercept Action Down");
                return super.onInterceptTouchEvent(ev);
            case (MotionEvent.ACTION_UP) :
                Log.e("LayoutViewEvent", "Intercept Action Up");
                return super.onInterceptTouchEvent(ev);
            default :
                return super.onInterceptTouchEvent(ev);
        }
    }
}
