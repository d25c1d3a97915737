/*
 * A Toolbar subclass that only adds one public, freely assignable string field; its three
 * constructors forward unchanged to Toolbar.
 */
package com.github.gallera.corelib.widgets.blocks.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class IdToolbar extends Toolbar {


    public String toolbarId;

    public IdToolbar(Context context) {
        super(context);
    }

    public IdToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
