/*
 * A UniversalImageView variant that loads images by URL into its inner imageView through
 * imageLoader. It uses CircleBitmapDisplayer as the displayer, keeps images on disk and does not
 * cache them in memory. One URL overload ignores how loading ends. The other calls a callback once
 * loading ends, whatever the result. A resource id can also be shown directly.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoader view that displays images as circles
 */
public class CircleUniversalImageView extends UniversalImageView {
    public CircleUniversalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleUniversalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleUniversalImageView(Context context) {
        super(context);
    }

    /**
     * Sets the resource on the inner image view directly, so the loader and its circle displayer
     * are bypassed for this image.
     */
    public void setImageDrawable(int resId) {
        imageView.setBackgroundDrawable(null);
        imageView.setImageDrawable(getResources().getDrawable(resId));
    }


    @Override
    public void setImageURI(String url) {
        // A null URL returns without touching the view, so the previous image stays in place.
        if (url == null) {
            return;
        }
        // Clears this view's own background, unlike setImageDrawable, which clears the inner image
        // view's.
        setBackgroundDrawable(null);
        // Exif orientation is applied while decoding; with memory caching off, each display
        // decodes the image again.
        DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

            @Override
            public void onLoadingCancelled(String imageUri, View view) { }
        });
    }


    public void setImageURI(String url, final ResponseCallback<Void> callback) {
        if (url == null) {
            // With a null URL the callback is never called, so a caller waiting on it must check
            // the URL first.
            return;
        }
        setBackgroundDrawable(null);
        DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure, completion and cancellation all report onSuccess with null, so the
                // callback only signals that loading ended, not whether it worked.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }
}
