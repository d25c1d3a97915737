/*
 * Connects BottomPlayerBar's fields to the views found under a source view and routes play button
 * clicks to playPause. ButterKnife.bind in BottomPlayerBar.init reaches this class through its
 * name. unbind clears every field and the click listener again and may be called once only.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class BottomPlayerBar_ViewBinding implements Unbinder {
    private BottomPlayerBar target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View playButtonView;

    public BottomPlayerBar_ViewBinding(BottomPlayerBar target) {
        this(target, target);
    }

    /**
     * Each required lookup throws if the id is missing or has the wrong type, using the quoted
     * field name in the message.
     */
    public BottomPlayerBar_ViewBinding(final BottomPlayerBar target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'playPause'");
        target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", AppCompatImageView.class);
        playButtonView = view;
        // The debouncing listener collapses rapid repeated clicks, so one tap triggers at most one
        // playPause.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playPause();
            }
        });
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'playProgress'", CoreIndeterminateProgressBar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", CoreTextView.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BottomPlayerBar target = this.target;
        // target is nulled before the fields are cleared, so a second unbind call fails here
        // instead of clearing things again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playButton = null;
        target.playProgress = null;
        target.title = null;
        target.subtitle = null;
        target.closeButton = null;

        playButtonView.setOnClickListener(null);
        playButtonView = null;
    }
}
