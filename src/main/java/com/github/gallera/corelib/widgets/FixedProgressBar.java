/*
 * A ProgressBar whose draw step swallows any exception from the platform drawing and asks for a
 * redraw instead of letting the error escape.
 */
package com.github.gallera.corelib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FixedProgressBar extends ProgressBar {
    public FixedProgressBar(Context context) {
        super(context);
    }

    public FixedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Invalidates the view instead of crashing if drawing throws an exception
     *
     * @param canvas canvas to draw on
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // The failed frame is dropped, and invalidate schedules a new draw pass, so drawing is
            // retried on the next frame instead of stopping.
            super.invalidate();
        }
    }
}
