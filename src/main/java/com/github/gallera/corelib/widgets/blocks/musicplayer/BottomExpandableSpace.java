/*
 * Keeps the bottom spacer's height in step with the podcast player bar. On construction it reads
 * the visibility flag from PodcastsManager to pick its starting height. Show and hide events
 * animate the height over 200 ms, while up and down events change it at once. Registration is
 * checked on attach so the view never registers twice, and reattaching after a detach starts
 * delivery again.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.gallera.corelib.backlib.events.PodcastPlayerDownEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerShowEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerUpEvent;
import com.github.gallera.corelib.utils.gui.Sizes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Spacer at the bottom of a screen. It takes the action bar height while the podcast player bar is
 * shown and shrinks to 0 when the bar is hidden. Each instance registers with the default EventBus
 * when it is constructed or attached to a window, and unregisters when detached from it.
 */
public class BottomExpandableSpace extends View {
    public BottomExpandableSpace(Context context) {
        super(context);
        init();
    }

    public BottomExpandableSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomExpandableSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers first, then sizes the spacer only if the player is already visible. Layout params
     * may not exist yet while a constructor runs, so when they are null the height is applied once
     * more after 300 ms. If they are still null then, the spacer keeps its layout height.
     */
    private void init() {
        EventBus.getDefault().register(this);
        if (PodcastsManager.getInstance().playerIsVisible) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = Sizes.getActionBarHeight();
                setLayoutParams(params);
            } else {
                // The no-argument Handler posts to the looper of the constructing thread, which is
                // the UI thread for inflated views.
                new Handler().postDelayed(() -> {
                    ViewGroup.LayoutParams params1 = getLayoutParams();
                    if (params1 != null) {
                        params1.height = Sizes.getActionBarHeight();
                        setLayoutParams(params1);
                    }
                }, 300);
            }
        }
    }

    /**
     * Animates from the current height to the action bar height; each frame writes the value back
     * through setLayoutParams so a new layout pass is requested. This dereferences
     * getLayoutParams(), so the view must already be in a parent when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerShowEvent(PodcastPlayerShowEvent event) {
        ValueAnimator va = ValueAnimator.ofInt(getLayoutParams().height, Sizes.getActionBarHeight());
        va.setDuration(200);
        va.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = value;
            setLayoutParams(layoutParams);
        });
        va.start();
    }

    /**
     * Collapses to 0 in one step, with no animation, unlike the hide event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerDownEvent(PodcastPlayerDownEvent event) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = 0;
        setLayoutParams(layoutParams);
    }

    /**
     * Restores the action bar height in one step, the instant counterpart of the show animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerUpEvent(PodcastPlayerUpEvent event) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height =Sizes.getActionBarHeight();
        setLayoutParams(layoutParams);
    }

    /**
     * Same animation as the show event but toward 0; starting from the current height means a
     * half-finished show reverses smoothly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerHideEvent(PodcastPlayerHideEvent event) {
        ValueAnimator va = ValueAnimator.ofInt(getLayoutParams().height, 0);
        va.setDuration(200);
        va.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = value;
            setLayoutParams(layoutParams);
        });
        va.start();

    }

    /**
     * The constructor already registered, and EventBus throws on a second register of the same
     * subscriber, hence the check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering here stops events from resizing a detached view; onAttachedToWindow registers
     * again if the view comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
