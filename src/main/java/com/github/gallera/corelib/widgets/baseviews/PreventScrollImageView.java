package com.github.gallera.corelib.widgets.baseviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that keeps a touch started on it from being taken over by a scrolling parent, so a tap
 * on it stays a tap.
 */
public class PreventScrollImageView extends AppCompatImageView {

    public PreventScrollImageView(Context context) {
        super(context);
    }

    public PreventScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
