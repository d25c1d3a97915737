package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

/**
 * "Skip" link of the auth screens. A tap continues without an account through
 * AuthManager.skipLogin, which runs the skip callback the screen has set.
 */
public class SkipAuthView extends FrameLayout {
    CoreTextView skip;

    public SkipAuthView(Context context) {
        super(context);
        init();
    }

    public SkipAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkipAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        skip = new CoreTextView(getContext());
        skip.setText(R.string.skip);
        skip.setTextColor(getResources().getColor(R.color.white));
        skip.setGravity(Gravity.CENTER);
        int padding = Sizes.dpToPxExt(16);
        skip.setPadding(padding, padding, padding, padding);
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        skip.setOnClickListener(v -> AuthManager.getInstance().skipLogin());
    }
}
