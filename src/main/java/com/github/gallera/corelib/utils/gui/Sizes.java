package com.github.gallera.corelib.utils.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import com.github.gallera.corelib.utils.ContextStorage;

/**
 * Pixel sizes of the screen and of system bars, read through ContextStorage.appContext unless a
 * context is given.
 */
public class Sizes {
    /**
     * Material action bar height, used when the theme does not define actionBarSize.
     */
    private static final int DEFAULT_ACTION_BAR_DP = 56;

    /**
     * dp converted to whole pixels with the screen density, rounded.
     */
    public static int dpToPxExt(int dp) {
        return Math.round(dp * ContextStorage.appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Size of the display in pixels in the current orientation, without the system decorations.
     */
    public static Point getScreenSize() {
        WindowManager wm = (WindowManager) ContextStorage.appContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight() {
        Context context = ContextStorage.appContext;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return dpToPxExt(DEFAULT_ACTION_BAR_DP);
    }
}
