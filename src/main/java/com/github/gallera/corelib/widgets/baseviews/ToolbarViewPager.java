/*
 * ScrolledViewPager that holds a ToolbarScrollListener set through setToolbarScrollListener;
 * nothing in this class reads the listener.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.util.AttributeSet;

public class ToolbarViewPager extends ScrolledViewPager {
    ToolbarScrollListener toolbarScrollListener;

    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        this.toolbarScrollListener = toolbarScrollListener;
    }

    public ToolbarViewPager(Context context) {
        super(context);
    }

    public ToolbarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
