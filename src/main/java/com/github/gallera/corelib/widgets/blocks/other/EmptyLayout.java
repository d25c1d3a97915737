/*
 * A vertical, centered placeholder on a light gray background that shows a 100dp logo above a
 * message text. The message defaults to the empty_message string resource. The emptyLayoutText
 * attribute replaces it when set in XML, and setText can change it later.
 */
package com.github.gallera.corelib.widgets.blocks.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class EmptyLayout extends LinearLayout {

    String text;

    CoreTextView coreTextView;

    public EmptyLayout(Context context) {
        super(context);
        init(null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout));
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout));
    }

    /**
     * Keeps the field and the text view in step; coreTextView exists once any constructor has run
     * init.
     */
    public void setText(String newtext) {
        text = newtext;
        coreTextView.setText(text);
    }

    protected void init(TypedArray typedArray){
        text = getResources().getString(R.string.empty_message);

        setBackgroundColor(getResources().getColor(R.color.light_gray));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        // typedArray is null for the code-only constructor, so the default message is kept.
        if (typedArray != null) {
            // keep the default message when the attribute is not set
            String attrText = typedArray.getString(R.styleable.EmptyLayout_emptyLayoutText);
            if (attrText != null) {
                text = attrText;
            }
            typedArray.recycle();
        }

        AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(Sizes.dpToPxExt(100), Sizes.dpToPxExt(100)));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_logo));

        coreTextView = new CoreTextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 30dp top margin separates the message from the logo above it.
        params.topMargin = Sizes.dpToPxExt(30);
        coreTextView.setLayoutParams(params);
        coreTextView.setGravity(Gravity.CENTER);
        coreTextView.setText(text);
        coreTextView.setTextColor(getResources().getColor(R.color.black_50));

        addView(imageView);
        addView(coreTextView);
    }
}
