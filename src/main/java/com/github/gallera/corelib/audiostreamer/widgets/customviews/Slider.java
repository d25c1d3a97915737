package com.github.gallera.corelib.audiostreamer.widgets.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek slider: a track from min to max, filled up to the value, with a ball at the
 * value. Dragging moves the ball; the listener hears the new value when the finger lifts. While a
 * drag is in progress, setValue from code is ignored so progress updates do not fight the finger.
 */
public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private OnValueChangedListener onValueChangedListener;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private boolean dragging;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float ballRadius;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = 2 * density;
        ballRadius = 6 * density;
        trackPaint.setColor(Color.LTGRAY);
        mainPaint.setColor(Color.DKGRAY);
        ballPaint.setColor(Color.DKGRAY);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Colour of the part of the track past the value (the view itself keeps no background).
     */
    @Override
    public void setBackgroundColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the track up to the value.
     */
    public void setMainColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    public void setBallColor(int color) {
        ballPaint.setColor(color);
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Clamped to min..max. Does not call the listener.
     */
    public void setValue(int value) {
        if (dragging) {
            return;
        }
        this.value = clamp(value);
        invalidate();
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    private float left() {
        return getPaddingLeft() + ballRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - ballRadius;
    }

    private float xOf(int v) {
        float fraction = max > min ? (v - min) / (float) (max - min) : 0f;
        return left() + fraction * (right() - left());
    }

    private int valueAt(float x) {
        float width = right() - left();
        float fraction = width > 0 ? (x - left()) / width : 0f;
        return clamp(min + Math.round(fraction * (max - min)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(ballRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = xOf(value);
        float half = trackHeight / 2f;
        canvas.drawRect(x, cy - half, right(), cy + half, trackPaint);
        canvas.drawRect(left(), cy - half, x, cy + half, mainPaint);
        canvas.drawCircle(x, cy, dragging ? ballRadius * 1.5f : ballRadius, ballPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                value = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                value = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                value = valueAt(event.getX());
                dragging = false;
                invalidate();
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
