/*
 * Settings row that shows the user's avatar as an 80 dp circular image, with a translucent overlay
 * and spinner above it. When the device is online, tapping the image asks the AvatarManager for a
 * photo. The overlay is shown once loading is reported, and the resulting URL is posted as a
 * SaveProfileEvent. Each AvatarView registered with EventBus receives that event in setProfileData
 * and loads the new image, hiding the overlay once it has loaded. If the event carries no URI, it
 * shows the default avatar instead.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.photo.GalleryWorker;
import com.github.gallera.corelib.widgets.baseviews.CircleUniversalImageView;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarView extends BaseSettingsView {

    CircleUniversalImageView universalImageView;
    RelativeLayout back;
    GalleryWorker galleryWorker;
    AvatarManager manager;

    public AvatarView setGalleryWorker(GalleryWorker galleryWorker) {
        this.galleryWorker = galleryWorker;
        return this;
    }

    public AvatarView setManager(AvatarManager manager) {
        this.manager = manager;
        return this;
    }

    @Override
    public void setValueId(Integer valueId) {
        super.setValueId(valueId);
        universalImageView.setId(valueId);
    }

    @Override
    public void setValue(Object value) {
        // A null value shows the default avatar. Any other value must be a String, or the cast
        // throws ClassCastException.
        if (value == null) setImage(null);
        else
            setImage(((String) value));
    }

    public AvatarView setImage(String avatar) {
        if (avatar != null)
            universalImageView.setImageURI(avatar);
        else
            universalImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        return this;
    }

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProfileData(SaveProfileEvent eventData) {
        try {
            // Null and empty URIs both fall back to the default avatar, and any exception raised
            // here is swallowed.
            if (eventData.getAvatarUri() != null && !eventData.getAvatarUri().equals("")) {
                if (eventData.getAvatarUri() != null)
                    universalImageView.setImageURI(eventData.getAvatarUri(), new ResponseCallback<Void>() {
                        @Override
                        public void onSuccess(Void response) {
                            back.setVisibility(View.INVISIBLE);
                        }
                    });
            } else {
                universalImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered this view, and EventBus rejects a second registration of the
        // same subscriber, so this call is guarded. After a detach has unregistered the view, a
        // later attach registers it again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void init() {
        super.init();
        EventBus.getDefault().register(this);

        context = getContext();
        setGravity(Gravity.CENTER);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(Sizes.dpToPxExt(80), Sizes.dpToPxExt(80)));

        back = new RelativeLayout(context);
        back.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(80), Sizes.dpToPxExt(80)));
        back.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_black_transparent_background));

        CoreProgressBar progressBar = new CoreProgressBar(context);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(48), Sizes.dpToPxExt(48));
        // The 16 dp margins on each side of the 48 dp spinner add up to 16 + 48 + 16 = 80 dp,
        // which centres the spinner in the 80 dp overlay.
        params.setMargins(Sizes.dpToPxExt(16), Sizes.dpToPxExt(16), Sizes.dpToPxExt(16), Sizes.dpToPxExt(16));
        progressBar.setLayoutParams(params);

        universalImageView = new CircleUniversalImageView(context);
        universalImageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(80), Sizes.dpToPxExt(80)));
        back.setVisibility(View.INVISIBLE);
        universalImageView.setOnClickListener(v -> {
            if (Connectivity.isConnected()) {
                // manager is set only when an AvatarManager is constructed for this view, so that
                // must happen before the image is tapped.
                manager.setAvatar(new ContextedResponseCallback<String>(context) {
                    @Override
                    public void onSuccess(String response) {
                        EventBus.getDefault().post(new SaveProfileEvent(null, null, response));
                    }
                }, new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        back.setVisibility(View.VISIBLE);
                    }
                });
            } else
                AccessibilityManager.getInstance().showNoConnectionDialog();
        });

        back.addView(progressBar);
        // The image is added before the overlay, so the overlay draws on top of it.
        layout.addView(universalImageView);
        layout.addView(back);
        addView(layout);
    }
}
