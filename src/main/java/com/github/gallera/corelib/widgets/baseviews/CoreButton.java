/*
 * A button that takes a font asset name from its XML attribute or a default string resource and
 * applies it as its typeface during construction.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.github.gallera.corelib.R;

public class CoreButton extends AppCompatButton {

    private static final int EMPTY = 0;
    private static final int FILLED = 1;

    private int style = R.style.CoreButtonStyleEmpty;
    private int coreButtonStyle = 0;

    String font;

    public CoreButton(Context context) {
        // A button built in code gets the appcompat button style and the demi font resource, since
        // no attributes are read.
        super(context, null, androidx.appcompat.R.attr.buttonStyle);
        init(null);
    }

    public CoreButton(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.buttonStyle);
        // CoreButtonStyleEmpty is the fallback style for the CoreButton attributes when neither
        // the XML nor the theme sets them.
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreButton,
                androidx.appcompat.R.attr.buttonStyle, R.style.CoreButtonStyleEmpty));
    }

    public CoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreButton,
                defStyleAttr, R.style.CoreButtonStyleEmpty));
    }

    /**
     * initializes the custom attributes
     * @param a the typed array
     */
    private void init(TypedArray a) {
        font = getResources().getString(R.string.custom_font_demi);
        if (a != null) {
            // Replaces the demi default. It is null when no source sets the attribute, and
            // setCustomFont then falls back to the custom_font resource, not to the demi one.
            font = a.getString(R.styleable.CoreButton_coreButtonCustomFont);
            // The typed array must be recycled once it has been read and must not be used
            // afterwards.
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
     * A font that fails to load makes this return false and leaves the current typeface unchanged;
     * init ignores the result.
     */
    private boolean setCustomFont(Context ctx, String asset, int style) {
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
