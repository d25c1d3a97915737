/*
 * Ties this pager to a toolbar spinner. Each page selection is first reported through the supplied
 * callback. The spinner's currently selected category name then appears on an overlay that fades
 * out over 400 ms, and finally the spinner moves to the same position. Because the overlay text is
 * set before the spinner moves, the fade shows the category being left.
 */
package com.github.gallera.corelib.widgets.blocks.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.ToolbarSpinner;

public class MyShelfViewPager extends SmartViewPager {
    public MyShelfViewPager(Context context) {
        super(context);
    }

    public MyShelfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page positions are used directly as spinner positions, so both must list categories in the
     * same order. Every spinner item must be a ConfigObject.Category, or the casts below throw
     * ClassCastException. Each call adds one more listener rather than replacing an earlier one.
     */
    public void addOnPageChangeListener(ToolbarSpinner toolbarSpinner, ResponseCallback<Integer> callback){
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The callback runs before any overlay or spinner change made below.
                callback.onSuccess(position);

                toolbarSpinner.getAnimText().setText(((ConfigObject.Category) toolbarSpinner.getSpinner().getSelectedItem()).name);
                toolbarSpinner.getAnimLayout().setVisibility(VISIBLE);
                // Alpha goes from 1 to 0 with ease-in-out timing, and the 400 ms duration is the
                // overlay's whole visible time.
                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeOutAnimation.setDuration(400);

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after setSelection below, so the hidden overlay is left holding the
                        // newly selected category's name.
                        toolbarSpinner.getAnimText().setText(((ConfigObject.Category) toolbarSpinner.getSpinner().getSelectedItem()).name);
                        toolbarSpinner.getAnimLayout().setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                toolbarSpinner.getAnimLayout().startAnimation(fadeOutAnimation);
                // Must follow the overlay text update above, or the overlay would show the new
                // category instead of the one being left.
                toolbarSpinner.getSpinner().setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }
}
