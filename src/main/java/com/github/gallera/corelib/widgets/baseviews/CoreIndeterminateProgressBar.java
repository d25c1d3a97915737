/*
 * A spinner view that redraws itself on every frame. It either rotates a tinted loader bitmap in
 * 15-degree steps, or draws a gray ring with a colored arc for the progress percentage. The bitmap
 * is shared across instances through a soft reference, and arc bounds and paints are built lazily
 * on the first draw, once the view has a size. In bitmap mode, a view that is not indeterminate
 * also prints the percentage as centered text.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class CoreIndeterminateProgressBar extends View {
    private static final float BITMAP_DESIGNERS_MISTAKE_Y = -10;
    final static int BITMAP_OFFSET = Sizes.dpToPxExt(4);
    final static float STROKE_WIDTH = Sizes.dpToPxExt(4);
    /**
     * Half the stroke width, used to inset the arc bounds so that a stroke centered on them stays
     * inside the view.
     */
    private final static float STROKE_SIZE_HALF = STROKE_WIDTH / 2;
    private static final int FRAME_DURATION = 50;
    /**
     * Shared by every instance; the system may clear a soft reference under memory pressure, and
     * the bitmap is then rebuilt on the next request.
     */
    private static Reference<Bitmap> bitmapRef = null;
    Typeface tf;
    private RectF arcRect;
    private Bitmap loaderBitmap;
    private Paint GRAY_PAINT;
    private Paint COLOR_PAINT;
    private int color;
    private boolean indeterminate = true;
    private int progress;
    private long lastFrameShown;
    private int currentFrame;
    private boolean drawProgress = false;
    private RectF target;

    // True draws the progress arcs, false draws the rotating loader bitmap
    public void setDrawProgress(boolean drawProgress) {
        this.drawProgress = drawProgress;
    }

    public CoreIndeterminateProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Initializes the typeface and the software layer type
     *
     * @param con   Context
     * @param attrs Attribute
     */
    private void init(Context con, AttributeSet attrs) {
        tf = Typeface.DEFAULT;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Set color of strokes of progress bar
     *
     * @param color stroke color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * When not indeterminate, the progress percentage is drawn as text
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    /**
     * Set current progress to draw, 0..100; other values are ignored.
     * @param progress progress in percent
     */
    public void setProgress(int progress) {
        try {
            if (progress < 0 || progress > 100) {
                // The exception is caught by the empty handler below, so an out-of-range value
                // only skips the assignment and the previous progress stays.
                throw new IndexOutOfBoundsException("progress must be 0..100");

            }
            this.progress = progress;
        } catch (Exception e) {
        }
    }

    /**
     * Returns null both for a null reference and for one whose referent has been cleared.
     */
    public static <T> T getRef(Reference<T> ref) {
        return ref == null ? null : ref.get();

    }

    /**
     * The bitmap is scaled to the size of the first view that asks for it, minus BITMAP_OFFSET on
     * each side, and later views reuse it whatever their size. For example, a 48x48 px request
     * with an 8 px offset gives 32x32. Each dimension must exceed twice the offset, since
     * createScaledBitmap rejects non-positive sizes.
     */
    static Bitmap getLoaderBitmap(Resources r, int width, int height) {
        Bitmap bmp = getRef(bitmapRef);
        // A size over 1000 px in either dimension only logs an error with a stack trace, and the
        // bitmap is still built.
        if (((width > 1000) || (height > 1000))) {
            Exception e = new Exception();
            e.fillInStackTrace();
            Log.e("getBitmaps", "Too large", e);
        }
        if (bmp == null) {
            Paint p = new Paint();
            p.setColorFilter(
                new PorterDuffColorFilter(r.getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN));
            bmp = BitmapFactory.decodeResource(r, R.drawable.loader);
            bmp = Bitmap.createScaledBitmap(bmp, (width - BITMAP_OFFSET * 2), height - BITMAP_OFFSET * 2, true);
            // Redrawing the bitmap onto itself through the SRC_IN filter tints its opaque pixels
            // with operator_color.
            new Canvas(bmp).drawBitmap(bmp, 0, 0, p);
            bitmapRef = new SoftReference<Bitmap>(bmp);
        }
        return bmp;
    }

    Paint getColorPaint(Resources r) {

        // Built once per instance and reused. onDraw changes its style, width and text settings,
        // so those must be put back after each use.
        if (COLOR_PAINT == null) {
            this.COLOR_PAINT = new Paint();
            this.COLOR_PAINT.setColor(r.getColor(R.color.operator_color));
            this.COLOR_PAINT.setStyle(Paint.Style.STROKE);
            this.COLOR_PAINT.setStrokeWidth(STROKE_WIDTH);
            this.COLOR_PAINT.setAntiAlias(true);
        }

        return COLOR_PAINT;
    }

    Paint getGrayPaint(Resources r) {

        if (this.GRAY_PAINT == null) {
            this.GRAY_PAINT = new Paint();
            this.GRAY_PAINT.setColor(r.getColor(R.color.half_gray));
            this.GRAY_PAINT.setStyle(Paint.Style.STROKE);
            this.GRAY_PAINT.setStrokeWidth(STROKE_WIDTH);
            this.GRAY_PAINT.setAntiAlias(true);
        }

        return GRAY_PAINT;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Built on the first draw, when the width and height are known; they are not rebuilt if
        // the view is resized later.
        if (loaderBitmap == null) {
            loaderBitmap = getLoaderBitmap(getResources(), getWidth(), getHeight());
        }

        if (arcRect == null) {
            arcRect = new RectF(STROKE_SIZE_HALF, STROKE_SIZE_HALF, canvas.getWidth() - STROKE_SIZE_HALF, canvas.getHeight() - STROKE_SIZE_HALF);
        }

        Paint colorPaint = getColorPaint(getResources());
        Paint grayPaint = getGrayPaint(getResources());
        colorPaint.setAntiAlias(true);
        grayPaint.setAntiAlias(true);

        long now = SystemClock.uptimeMillis();
        // The frame advances at most once per FRAME_DURATION, however often onDraw runs.
        if (now > lastFrameShown + FRAME_DURATION) {
            currentFrame++;
            lastFrameShown = now;
        }
        // 24 steps of 15 degrees make a full turn; for example, currentFrame 30 gives frame 6 and
        // a 90-degree rotation.
        int frame = currentFrame % 24;

        if (drawProgress) {
            drawProgress(canvas, colorPaint, grayPaint);
        } else {
            Bitmap bitmap2draw = loaderBitmap;
            Matrix matrix = new Matrix();
            matrix.setTranslate(-Sizes.dpToPxExt(20), -Sizes.dpToPxExt(20)); // center the bitmap on the origin
            matrix.postRotate(frame * 15); // rotate it by the angle...
            matrix.postTranslate(getWidth() / 2, getHeight() / 2); // move it to center of the view
            canvas.drawBitmap(bitmap2draw, matrix, null);

            // Paint out loading progress
            colorPaint.setColor(getContext().getResources().getColor(R.color.operator_color));
            colorPaint.setTypeface(tf);
            colorPaint.setTextSize(Sizes.dpToPxExt(12));
            colorPaint.setTextAlign(Paint.Align.CENTER);
            int xPos = (canvas.getWidth() / 2);
            // Shifts the baseline so that the text is vertically centered: with height 100, ascent
            // -11 and descent 3, this gives 50 + 4 = 54.
            int yPos = (int) ((canvas.getHeight() / 2) - ((colorPaint.descent() + colorPaint.ascent()) / 2));
            if (!indeterminate) {
                // Text needs fill style and no stroke. Both are restored afterwards because the
                // same cached paint strokes the progress arcs on later frames.
                colorPaint.setStyle(Paint.Style.FILL);
                colorPaint.setStrokeWidth(Sizes.dpToPxExt(0));
                canvas.drawText(Integer.toString(progress) + " %", xPos, yPos, colorPaint);
                colorPaint.setStrokeWidth(STROKE_WIDTH);
                colorPaint.setStyle(Paint.Style.STROKE);
            }
        }

        // Requesting another draw at the end of every draw keeps the animation running without a
        // timer.
        invalidate();
    }

    /**
     * Draw indeterminate progress bar: an arc that grows to a full circle and then shrinks
     *
     * @param canvas canvas to draw on
     * @param now    current uptime in milliseconds
     * @param paint  arc paint
     */
    private void drawIndeterminate(Canvas canvas, long now, Paint paint) {
        canvas.save();
        canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);

        int startAngle = (int) ((now / 4) % 720);
        int sweepAngle = 0;
        if (startAngle > 360) {
            sweepAngle = startAngle - 360;
            startAngle = sweepAngle;
            canvas.drawArc(arcRect, startAngle, 360 - sweepAngle, false, paint);
        } else {
            sweepAngle = startAngle;
            canvas.drawArc(arcRect, 0, sweepAngle, false, paint);
        }

        canvas.restore();
    }

    /**
     * Draw dial (2 arcs painted with 2 colors) of ProgressBar
     *
     * @param canvas    canvas to draw on
     * @param paint     paint of the progress arc
     * @param grayPaint paint of the background arc
     */
    private void drawProgress(Canvas canvas, Paint paint, Paint grayPaint) {
        canvas.save();
        // Rotating by -90 around the center moves angle 0 to the top, so arcs start at twelve
        // o'clock and run clockwise.
        canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // Converts percent to degrees: progress 25 gives a sweep of 90.
        int sweepAngle = (int) (progress * 3.6f);
        // The gray ring is drawn first as a full circle, and the colored arc from 0 to the sweep
        // is then painted over it.
        canvas.drawArc(arcRect, sweepAngle, 360, false, grayPaint);
        canvas.drawArc(arcRect, 0, sweepAngle, false, paint);

        canvas.restore();
    }
}
