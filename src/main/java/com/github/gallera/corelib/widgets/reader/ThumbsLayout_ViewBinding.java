/*
 * Fills ThumbsLayout's previews and previewSeekBar fields with the views found by id under a
 * source view, and clears them on unbind. The one-argument constructor uses the layout itself as
 * source; findRequiredViewAsType checks each view's type as it looks it up.
 */
package com.github.gallera.corelib.widgets.reader;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.blocks.previewseekbar.BookmarkSeekBar;

public class ThumbsLayout_ViewBinding implements Unbinder {
    private ThumbsLayout target;

    @UiThread
    public ThumbsLayout_ViewBinding(ThumbsLayout target) {
        this(target, target);
    }

    @UiThread
    public ThumbsLayout_ViewBinding(ThumbsLayout target, View source) {
        this.target = target;

        target.previews = Utils.findRequiredViewAsType(source, R.id.previews, "field 'previews'", RecyclerView.class);
        target.previewSeekBar = Utils.findRequiredViewAsType(source, R.id.previewSeekBar, "field 'previewSeekBar'", BookmarkSeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThumbsLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind finds null and throws.
        this.target = null;

        target.previews = null;
        target.previewSeekBar = null;
    }
}
