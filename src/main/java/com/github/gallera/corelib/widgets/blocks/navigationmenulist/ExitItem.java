/*
 * A plain RelativeLayout subclass whose three standard view constructors forward unchanged to the
 * superclass; it adds no fields, state or behavior of its own.
 */
package com.github.gallera.corelib.widgets.blocks.navigationmenulist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExitItem extends RelativeLayout {

    public ExitItem(Context context) {
        super(context);
    }

    public ExitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
