package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.github.gallera.corelib.apiclient.ResponseCallback;

/**
 * CoreTextView that tells a callback when its current text has been laid out and is about to be
 * drawn, so a caller can keep a progress overlay up until the text is really on screen.
 */
public class RerendererCoreTextView extends CoreTextView {
    private ResponseCallback callback;

    public RerendererCoreTextView(Context context) {
        super(context);
    }

    public RerendererCoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RerendererCoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback gets onSuccess(null) once, before the next draw of this view; a later
     * setCallback replaces a callback that has not fired yet.
     */
    public void setCallback(ResponseCallback callback) {
        boolean listening = this.callback != null;
        this.callback = callback;
        if (callback == null || listening) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                ResponseCallback c = RerendererCoreTextView.this.callback;
                RerendererCoreTextView.this.callback = null;
                if (c != null) {
                    c.onSuccess(null);
                }
                return true;
            }
        });
        invalidate();
    }
}
