package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.gallera.corelib.R;

/**
 * TextView with custom font. It starts with R.string.custom_font; callers switch fonts through
 * setCustomFont.
 */
public class CoreTextView extends AppCompatTextView {

    public CoreTextView(Context context) {
        super(context);
        init();
    }

    public CoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the style (bold, italic) the view already has from its attributes.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        Typeface current = getTypeface();
        setCustomFont(getContext(), getResources().getString(R.string.custom_font),
                current != null ? current.getStyle() : Typeface.NORMAL);
    }

    /**
     * A null asset means R.string.custom_font. If the asset cannot be loaded, the current typeface
     * is kept and false is returned.
     */
    public boolean setCustomFont(Context ctx, String asset, int style) {
        Typeface tf;
        try {
            if (asset != null)
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            else
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.custom_font));
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf, style);
        return true;
    }
}
