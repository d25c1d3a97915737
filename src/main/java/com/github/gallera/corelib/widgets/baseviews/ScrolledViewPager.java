package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Base pager of the tabbed content screens (ContentViewPager, ToolbarViewPager).
 */
public class ScrolledViewPager extends ViewPager {

    public ScrolledViewPager(Context context) {
        super(context);
    }

    public ScrolledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
