/*
 * Slides a toolbar in and out of view by changing its top margin in RelativeLayout parameters, so
 * the toolbar must sit in a RelativeLayout. hideLayout and showLayout either set the margin at
 * once or animate it over 500 ms. currentAnim holds the running animation, and each call cancels
 * it first so two animations never fight over the margin.
 */
package com.github.gallera.corelib.widgets.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.github.gallera.corelib.utils.gui.Sizes;

public class ReaderToolbar extends Toolbar {

    public void hideLayout(boolean instantly) {
        if (currentAnim != null) currentAnim.cancel();
        if (instantly) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // The instant hide moves the toolbar up by 60 dp, while the animated hide uses the
            // action bar height.
            lp.topMargin = -Sizes.dpToPxExt(60);
            setLayoutParams(lp);
        } else {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Starts from the current margin, so a cancelled animation continues from where it
            // stopped; for example, a show at -30 animates from -30 to 0.
            ValueAnimator anim = ValueAnimator.ofInt(lp.topMargin, -Sizes.getActionBarHeight());
            currentAnim = anim;
            anim.setDuration(500);
            anim.addUpdateListener((animator) -> {
                // The same params object is changed and reapplied on every frame so the layout is
                // requested again.
                lp.topMargin = (Integer) animator.getAnimatedValue();
                setLayoutParams(lp);
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            anim.start();
        }
    }

    public void showLayout (boolean instantly) {
        if (currentAnim != null) currentAnim.cancel();
        if (instantly) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.topMargin = 0;
            setLayoutParams(lp);
        } else {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Zero margin is the fully shown position.
            ValueAnimator anim = ValueAnimator.ofInt(lp.topMargin, 0);
            currentAnim = anim;
            anim.setDuration(500);
            anim.addUpdateListener((animator) -> {
                lp.topMargin = (Integer) animator.getAnimatedValue();
                setLayoutParams(lp);
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            anim.start();
        }

    }

    public ReaderToolbar(Context context) {
        super(context);
    }

    public ReaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(IToolbar controller) {
        this.controller = controller;
    }

    public IToolbar getController() {
        return controller;
    }

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    IToolbar controller;

    private ValueAnimator currentAnim;
}
