/*
 * Gives a DiscreteSeekBar the thumbnails_main_color resource and exposes its thumb drawable, whose
 * bounds BookmarkSeekBar reads to track the thumb position.
 */
package com.github.gallera.corelib.widgets.blocks.previewseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.gallera.corelib.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ThumbSeekBar extends DiscreteSeekBar {

    public ThumbSeekBar(Context context) {
        super(context);
        // The same colour is passed for both arguments, so both thumb colours match.
        this.setThumbColor(this.getResources().getColor(R.color.thumbnails_main_color), this.getResources().getColor(R.color.thumbnails_main_color));
    }

    /**
     * Only this constructor, which layout inflation calls, also colours the track and scrubber.
     * The other two colour the thumb only.
     */
    public ThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setThumbColor(this.getResources().getColor(R.color.thumbnails_main_color), this.getResources().getColor(R.color.thumbnails_main_color));
        this.setTrackColor(this.getResources().getColor(R.color.thumbnails_main_color));
        this.setScrubberColor(this.getResources().getColor(R.color.thumbnails_main_color));
    }

    public ThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setThumbColor(this.getResources().getColor(R.color.thumbnails_main_color), this.getResources().getColor(R.color.thumbnails_main_color));
    }

    /**
     * BookmarkSeekBar reads centerX of this drawable's bounds in its progress-change and
     * stop-tracking callbacks.
     */
    public Drawable getSeekBarThumb(){
        return this.getThumb();
    }
}
