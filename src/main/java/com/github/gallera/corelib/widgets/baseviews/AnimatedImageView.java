/*
 * An image view that scales up to 120% on touch down and back to 100% on release or cancel, each
 * over 100 ms, while the base class still handles the touch itself.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with bouncing animation
 */
public class AnimatedImageView extends AppCompatImageView {
    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Starting from the current scale instead of 1.0 keeps the view from jumping when a
            // press begins while a release animation is still running.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(getScaleX(), 1.2F);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                // Both axes take the same value, so the image keeps its aspect ratio as it grows.
                setScaleY(value);

            });
            valueAnimator.setDuration(100);
            valueAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(getScaleX(), 1.0F);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            });
            valueAnimator.setDuration(100);
            valueAnimator.start();
        }
        // The animation never consumes the event, so the base class still decides clicks and the
        // return value.
        return super.onTouchEvent(event);
    }
}
