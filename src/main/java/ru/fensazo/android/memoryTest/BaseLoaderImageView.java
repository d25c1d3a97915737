/*
 * Abstract image view that adds no behaviour of its own. It only requires subclasses to load an
 * image from a URL string and to clear the shown image, and its constructors pass straight to
 * AppCompatImageView.
 */
package ru.fensazo.android.memoryTest;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class BaseLoaderImageView extends AppCompatImageView {
    public BaseLoaderImageView(Context context) {
        super(context);
    }

    public BaseLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void loadImage(String url);
    public abstract void clearImage();
}
