/*
 * RelativeLayout wrapping one full-size AppCompatImageView that loads images through Universal
 * Image Loader. The first instance built creates the static DisplayImageOptions and
 * ImageLoaderConfiguration and initialises the ImageLoader singleton; later instances reuse them,
 * so the placeholder colour comes from whichever view was created first. setImageURI and
 * setImageURIHttps clear the current image, start an asynchronous load into the inner view, and
 * pass the decoded bitmap to the UILCallback when loading completes. The remaining methods forward
 * to or read from the inner image view.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageView extends RelativeLayout {
    /**
     * Static and shared by all instances; it is built only in init and only while null.
     */
    public static DisplayImageOptions options;
    public static ImageLoaderConfiguration config;
    UILCallback callback;
    protected final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The XML scaleType attribute is used as an index into this array, so order matters. A value
     * of 1 selects CENTER_CROP, and a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static ImageView.ScaleType[] scaleTypes = new ImageView.ScaleType[] {
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.MATRIX,
    };

    AppCompatImageView imageView;

    public UniversalImageView(Context context) {
        super(context);
        init(null);
    }

    public UniversalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are read in init and recycled right after, so init must not keep
        // the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalImageView);
        init(a);
        a.recycle();
    }

    public UniversalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalImageView);
        init(a);
        a.recycle();
    }

    public void setCallback(UILCallback callback) {
        this.callback = callback;
    }

    /**
     * Recycles the bitmap behind the current drawable. A drawable that is not a BitmapDrawable
     * makes the cast throw; the exception is swallowed and the call does nothing.
     */
    public void clearImage() {
        try {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bmpDrawable != null)
                if (bmpDrawable.getBitmap() != null)
                    bmpDrawable.getBitmap().recycle();
            imageView.invalidate();
            System.gc();
        } catch (Exception ignored) {}
    }

    /**
     * Returns null when there is no drawable or when it is not bitmap-backed, such as a colour
     * drawable.
     */
    public Bitmap getBitmap() {
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bmpDrawable != null)
                if (bmpDrawable.getBitmap() != null)
                    return bmpDrawable.getBitmap();
        }
        return null;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * Called from every constructor with the styled attributes, or with null from the code-only
     * constructor. With null, the scale type falls back to CENTER_CROP and the placeholder to
     * black.
     */
    protected void init(TypedArray attrs) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams circleLp = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(48), Sizes.dpToPxExt(48));
        circleLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        imageView = new AppCompatImageView(getContext());
        imageView.setId(R.id.universalImageId);
        imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        imageView.setLayoutParams(lp);
        addView(imageView);

        boolean withoutBackground = false;
        if (attrs != null) {
            withoutBackground = attrs.getBoolean(R.styleable.UniversalImageView_withoutBackground, false);
            imageView.setScaleType(scaleTypes[attrs.getLayoutDimension(R.styleable.UniversalImageView_scaleType, 0)]);
        } else
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Built once. Images are not cached in memory, but they are cached on disk, scaled exactly
        // to the view, and decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). EXIF
        // orientation is applied. withoutBackground only takes effect if this instance builds the
        // options.
        if (options == null)
            options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .delayBeforeLoading(1)
                    .showImageOnLoading(withoutBackground ? android.R.color.transparent : android.R.color.black)
                    .showImageForEmptyUri(withoutBackground ? android.R.color.transparent : android.R.color.black)

                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                .build();

        // Built once per process. LIFO ordering loads the most recently requested images first.
        // Five threads run below normal priority, and files saved to the 100 MiB disk cache are
        // limited to 1400 by 800.
        if (config == null) {
            config = new ImageLoaderConfiguration.Builder(getContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new AuthImageDownloader(getContext(), 10000, 10000))
                .diskCacheExtraOptions(1400, 800, null)
                .discCacheSize(100 * 1024 * 1024)
                .threadPoolSize(5)
                .build();
            // ImageLoader must be initialised before displayImage is used, so at least one of
            // these views has to be constructed before any load.
            ImageLoader.getInstance().init(config);
        }

    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap drawable) {
        imageView.setImageBitmap(drawable);
    }

    /**
     * Scales only the inner image and leaves the container's size alone. Until init runs,
     * imageView is null (for example, when the View constructor applies a scaleY attribute), so
     * the call goes to the layout itself.
     */
    @Override
    public void setScaleY(float scaleY) {
        if(imageView != null) {
            imageView.setScaleY(scaleY);
        } else {
            super.setScaleY(scaleY);
        }
    }


    /**
     * A null URL returns early and leaves the current image in place. Any exception thrown by
     * displayImage is swallowed.
     */
    public void setImageURI(String url) {
        if (url == null) return;

        // Both setters are cleared so the old image does not show while the new one loads.
        imageView.setImageDrawable(null);
        imageView.setImageBitmap(null);

        String finalUrl = url;

        try {
            imageLoader.displayImage(finalUrl, imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The callback is read when loading completes, so a callback set after the
                    // load starts still receives the bitmap.
                    if (callback != null)
                        callback.loadingFinished(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Same load path as setImageURI, except exceptions from displayImage are not caught and reach
     * the caller.
     */
    public void setImageURIHttps(String url) {
        if (url == null) return;

        imageView.setImageDrawable(null);
        imageView.setImageBitmap(null);

        imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null)
                    callback.loadingFinished(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
            }
        });
    }
    public interface UILCallback {
        void loadingStarted();
        void loadingFinished(Bitmap bitmap);
    }
}
