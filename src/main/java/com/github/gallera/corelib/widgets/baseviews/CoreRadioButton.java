package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.github.gallera.corelib.R;

/**
 * RadioButton with custom font (R.string.custom_font).
 */
public class CoreRadioButton extends AppCompatRadioButton {

    public CoreRadioButton(Context context) {
        super(context);
        init();
    }

    public CoreRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoreRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * If the font asset cannot be loaded, the default typeface stays.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.custom_font)), Typeface.NORMAL);
        } catch (Exception ignored) {
        }
    }
}
