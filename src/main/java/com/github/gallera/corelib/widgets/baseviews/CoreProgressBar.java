package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.gallera.corelib.R;

/**
 * ProgressBar tinted with the operator colour.
 */
public class CoreProgressBar extends ProgressBar {

    public CoreProgressBar(Context context) {
        super(context);
        init();
    }

    public CoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoreProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ColorStateList tint = ColorStateList.valueOf(getResources().getColor(R.color.operator_color));
        setIndeterminateTintList(tint);
        setProgressTintList(tint);
    }
}
