/*
 * Assigns the fragment's ViewPager field from the view with id videoPager when constructed, and
 * nulls it on unbind. The first unbind clears the stored target, so a second unbind throws
 * IllegalStateException.
 */
package ru.fensazo.android.video;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

public class VideoMainFragment_ViewBinding implements Unbinder {
    private VideoMainFragment target;

    public VideoMainFragment_ViewBinding(VideoMainFragment target, View source) {
        this.target = target;

        target.videoPager = Utils.findRequiredViewAsType(source, R.id.videoPager, "field 'videoPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        VideoMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPager = null;
    }
}
