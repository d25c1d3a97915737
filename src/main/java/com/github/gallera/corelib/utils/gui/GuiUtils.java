package com.github.gallera.corelib.utils.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.utils.ContextStorage;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Screen-class checks and small view helpers.
 */
public class GuiUtils {

    /**
     * Smallest screen width of 600dp or more.
     */
    public static boolean isTablet() {
        return ContextStorage.appContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandTablet() {
        return isTablet() && ContextStorage.appContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True only in builds made for a mobile operator, where content comes with the operator's
     * tariff. This app is not such a build.
     */
    public static boolean isOperatorApp() {
        return false;
    }

    /**
     * hide true makes the window full screen, false shows the status bar again.
     */
    public static void hideStatusBar(Activity activity, boolean hide) {
        if (hide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the item's title in the given typeface.
     */
    public static void applyFontToMenuItem(MenuItem item, Typeface typeface) {
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new TypefaceSpan(typeface), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /**
     * Search snippet from the server as styled text: the HTML is rendered and every part the
     * server marked (bold or italic tags, e.g. the pre_tag/post_tag pair "&lt;b&gt;"/"&lt;/b&gt;")
     * is also drawn in the given colour.
     */
    public static Spanned highlight(String html, int color) {
        if (html == null) {
            return new SpannableString("");
        }
        Spanned parsed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        SpannableStringBuilder result = new SpannableStringBuilder(parsed);
        for (StyleSpan span : result.getSpans(0, result.length(), StyleSpan.class)) {
            result.setSpan(new ForegroundColorSpan(color), result.getSpanStart(span), result.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Loads the address asynchronously with the API client; the callback gets the response whose
     * body holds the image bytes.
     */
    public static void getBitmapFromURL(String url, Callback callback) {
        ApiClient.getApiOk().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Blurred copy of the bitmap: scaled by scale (1 keeps the size), then a box blur of the given
     * radius in pixels is run twice over rows and columns. A null bitmap gives null.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst. Pixels outside the
     * image repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    /**
     * Draws text in a given typeface (the framework TypefaceSpan takes a Typeface only from API 28).
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }
}
