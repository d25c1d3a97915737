// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar, in the variant the reader's
// ThumbSeekBar extends (with setDouble, setHasCover, setProgressAndBookmark, updateProgressMessage);
// the library is not served by the registry. A seek bar over whole values min..max: a track, a
// scrubber up to the thumb, a mark at the bookmarked value, and while dragging a bubble above the
// thumb showing the progress message. The default message is the 1-based page number of the
// value: value + 1 for single pages; in double-page mode 2 * value with a cover (the cover alone
// being page 1) and 2 * value + 1 without.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int value = 0;
    private int bookmark = -1;
    private boolean isDouble;
    private boolean hasCover;
    private String progressMessage = "1";
    private boolean dragging;
    private OnProgressChangeListener listener;

    private final GradientDrawable thumb = new GradientDrawable();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bookmarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbSize;
    private final int trackHeight;
    private final int scrubberHeight;
    private int indicatorColor;

    private PopupWindow indicator;
    private TextView indicatorText;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbSize = Math.round(12 * density);
        trackHeight = Math.max(1, Math.round(density));
        scrubberHeight = Math.round(4 * density);
        int accent = themeAccent(context);
        thumb.setShape(GradientDrawable.OVAL);
        setThumbColor(accent, accent);
        setTrackColor(Color.argb(0x60, Color.red(accent), Color.green(accent), Color.blue(accent)));
        setScrubberColor(accent);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        scrubberPaint.setStrokeCap(Paint.Cap.ROUND);
        setFocusable(true);
        setClickable(true);
    }

    private static int themeAccent(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true)
                && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return Color.DKGRAY;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        if (this.min > max) {
            this.min = max;
        }
        setValue(value, false);
        updateThumbBounds();
        invalidate();
    }

    public void setProgress(int progress) {
        setValue(progress, false);
    }

    public int getProgress() {
        return value;
    }

    /**
     * Sets the progress and moves the bookmark mark to it.
     */
    public void setProgressAndBookmark(int progress) {
        bookmark = clamp(progress);
        setValue(progress, false);
        invalidate();
    }

    public void setDouble(boolean isDouble) {
        this.isDouble = isDouble;
        setMessage(defaultMessage(value));
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
        setMessage(defaultMessage(value));
    }

    /**
     * Shows the given number in the bubble instead of the default message for the current value.
     */
    public void updateProgressMessage(int message) {
        setMessage(Integer.toString(message));
    }

    public Drawable getThumb() {
        return thumb;
    }

    /**
     * The thumb's colour and the indicator bubble's colour.
     */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        this.indicatorColor = indicatorColor;
        thumb.setColor(thumbColor);
        bookmarkPaint.setColor(thumbColor);
        if (indicatorText != null) {
            ((GradientDrawable) indicatorText.getBackground()).setColor(indicatorColor);
        }
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setScrubberColor(int color) {
        scrubberPaint.setColor(color);
        invalidate();
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    private String defaultMessage(int v) {
        if (!isDouble) {
            return Integer.toString(v + 1);
        }
        if (hasCover) {
            return Integer.toString(v == 0 ? 1 : v * 2);
        }
        return Integer.toString(v * 2 + 1);
    }

    private void setValue(int v, boolean fromUser) {
        v = clamp(v);
        if (v == value) {
            return;
        }
        value = v;
        updateThumbBounds();
        invalidate();
        setMessage(defaultMessage(v));
        if (listener != null) {
            listener.onProgressChanged(this, v, fromUser);
        }
    }

    private void setMessage(String message) {
        progressMessage = message;
        if (dragging) {
            showIndicator();
        }
    }

    private int trackStart() {
        return getPaddingLeft() + thumbSize / 2;
    }

    private int trackEnd() {
        return getWidth() - getPaddingRight() - thumbSize / 2;
    }

    private int xOf(int v) {
        int start = trackStart();
        int length = Math.max(0, trackEnd() - start);
        if (max <= min) {
            return start;
        }
        return start + Math.round((float) length * (v - min) / (max - min));
    }

    private int centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private void updateThumbBounds() {
        int cx = xOf(value);
        int cy = centerY();
        int r = thumbSize / 2;
        thumb.setBounds(cx - r, cy - r, cx + r, cy + r);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(thumbSize * 4 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(thumbSize * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cy = centerY();
        int thumbX = xOf(value);
        trackPaint.setStrokeWidth(trackHeight);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        scrubberPaint.setStrokeWidth(scrubberHeight);
        canvas.drawLine(trackStart(), cy, thumbX, cy, scrubberPaint);
        if (bookmark >= min && bookmark <= max) {
            canvas.drawCircle(xOf(bookmark), cy, scrubberHeight, bookmarkPaint);
        }
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setValue(valueAt(event.getX()), true);
                showIndicator();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setValue(valueAt(event.getX()), true);
                    showIndicator();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    hideIndicator();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int valueAt(float x) {
        int start = trackStart();
        int length = trackEnd() - start;
        if (length <= 0 || max <= min) {
            return min;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / length));
        return min + Math.round(fraction * (max - min));
    }

    private void showIndicator() {
        if (getWindowToken() == null) {
            return;
        }
        if (indicator == null) {
            float density = getResources().getDisplayMetrics().density;
            indicatorText = new TextView(getContext());
            indicatorText.setTextColor(Color.WHITE);
            indicatorText.setGravity(Gravity.CENTER);
            int padding = Math.round(8 * density);
            indicatorText.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12 * density);
            background.setColor(indicatorColor);
            indicatorText.setBackground(background);
            indicator = new PopupWindow(indicatorText, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            indicator.setTouchable(false);
        }
        indicatorText.setText(progressMessage);
        indicatorText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = location[0] + xOf(value) - indicatorText.getMeasuredWidth() / 2;
        int y = location[1] + thumb.getBounds().top - indicatorText.getMeasuredHeight() - thumbSize / 2;
        if (indicator.isShowing()) {
            indicator.update(x, y, -1, -1);
        } else {
            indicator.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void hideIndicator() {
        if (indicator != null && indicator.isShowing()) {
            indicator.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideIndicator();
        super.onDetachedFromWindow();
    }
}
