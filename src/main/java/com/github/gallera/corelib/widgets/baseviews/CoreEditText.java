/*
 * An edit text that loads a font asset, named by its XML attribute or by the custom_font resource,
 * and sets it as its typeface. setCustomFont is public, so callers can switch fonts later.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.github.gallera.corelib.R;

/**
 * EditText with custom font
 */
public class CoreEditText extends AppCompatEditText {
    String font;

    public CoreEditText(Context context) {
        super(context);
        init(null);
    }

    public CoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No default style is passed, so only attributes from the XML or the theme are read.
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreEditText));
    }

    public CoreEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreEditText));
    }

    /**
     * initializes the custom attributes
     * @param a the typed array
     */
    private void init(TypedArray a) {
        font = getResources().getString(R.string.custom_font);
        if (a != null) {
            // A missing attribute gives null, which setCustomFont turns back into custom_font.
            font = a.getString(R.styleable.CoreEditText_coreEditTextCustomFont);
            a.recycle();
        }
        setCustomFont(getContext(), font, Typeface.NORMAL);
    }

    /**
     * sets the font on the TextView
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        setCustomFont(ctx, getResources().getString(R.string.custom_font), Typeface.NORMAL);
    }

    /**
     * A null asset means the custom_font resource. Any load failure returns false and keeps the
     * current typeface, while true means the typeface was set with the given style.
     */
    public boolean setCustomFont(Context ctx, String asset, int style) {
        Typeface tf = null;
        try {
            if(asset != null)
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
