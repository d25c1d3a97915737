/*
 * Combines a ThumbSeekBar and a bookmark view, both inflated from bookmark_seek_bar, into one
 * control. Setters forward the max, the progress and the display options to the inner bar, and
 * progressPosition keeps the last value set or reported. Clicking the bookmark moves the bar to
 * bookmarkPosition and marks the change as pushed for 200 ms. A client listener receives the inner
 * bar's events after this class has updated the thumb position, the progress and the pushed and
 * animationEnd flags.
 */
package com.github.gallera.corelib.widgets.blocks.previewseekbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BookmarkSeekBar extends RelativeLayout {

    private RelativeLayout bookmark;
    private ThumbSeekBar seekBar;
    private DiscreteSeekBar.OnProgressChangeListener onSeekBarChangeListener;

    /**
     * Pixel offset of the thumb. It starts at 12dp and is recomputed from the thumb drawable's
     * bounds on each progress change and at the end of a drag.
     */
    int thumbPosition = Sizes.dpToPxExt(12);
    int progressPosition = 0;
    /**
     * True while a drag is in progress, or for 200 ms after a bookmark click. It is passed to the
     * client listener in place of the bar's own fromUser flag.
     */
    public boolean pushed;

    /**
     * Progress value that a bookmark click moves the bar to.
     */
    public int bookmarkPosition = 0;

    public BookmarkSeekBar(Context context) {
        super(context);
        init();
    }

    public BookmarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookmarkSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setIsDouble(boolean isDouble){
        this.seekBar.setDouble(isDouble);
    }

    public void setHasCover(boolean hasCover){
        this.seekBar.setHasCover(hasCover);
    }

    public void setMax(int max){
        this.seekBar.setMax(max);
    }

    public void setProgressPosition(int position){
        this.progressPosition = position;
        this.seekBar.setProgress(position);
    }

    public void updateProgressMessage(int position){
        this.seekBar.updateProgressMessage(position);
    }

    public void setProgressPositionWithBookmark(int position){
        this.progressPosition = position;
        this.seekBar.setProgressAndBookmark(position);
    }

    /**
     * Cleared when a drag starts or the bookmark is clicked, and set again only when a drag stops.
     */
    public boolean animationEnd = true;

    public void init(){
        // Must run before the lookups below, because the bookmark and seek_bar views exist only
        // after the layout is inflated into this view.
        inflate(getContext(), R.layout.bookmark_seek_bar, this);
        this.bookmark = findViewById(R.id.bookmark);
        this.seekBar = findViewById(R.id.seek_bar);

        this.bookmark.setOnClickListener((v) -> {
            this.pushed = true;
            this.animationEnd = false;
            this.seekBar.setProgress(this.bookmarkPosition);
            // The Handler posts to the clicking thread's looper. Any progress callback fired by
            // setProgress within the next 200 ms reports pushed as true.
            new Handler().postDelayed(() -> this.pushed = false, 200);
        });

        // The bookmark starts hidden.
        this.bookmark.setVisibility(GONE);
    }

    /**
     * Until this is called, the inner bar has no listener, so thumbPosition and progressPosition
     * are not updated from drags.
     */
    public void setOnSeekBarChangeListener(DiscreteSeekBar.OnProgressChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
        this.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // For example, a thumb centred at 100 px, with 8dp converting to 16 px, gives a
                // thumbPosition of 84.
                BookmarkSeekBar.this.thumbPosition = ((ThumbSeekBar)seekBar).getSeekBarThumb().getBounds().centerX()-Sizes.dpToPxExt(8);
                BookmarkSeekBar.this.progressPosition = value;
                // The third argument is the pushed flag. The client sees true for drags and
                // bookmark jumps, and false for setProgressPosition calls made outside those
                // windows.
                if(onSeekBarChangeListener != null)
                    onSeekBarChangeListener.onProgressChanged(seekBar, value, BookmarkSeekBar.this.pushed);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                BookmarkSeekBar.this.pushed = true;
                BookmarkSeekBar.this.animationEnd = false;
                if(onSeekBarChangeListener != null)
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Recomputed at the end of a drag so that thumbPosition matches where the thumb
                // finally rests.
                BookmarkSeekBar.this.thumbPosition = ((ThumbSeekBar)seekBar).getSeekBarThumb().getBounds().centerX()-Sizes.dpToPxExt(8);
                BookmarkSeekBar.this.pushed = false;
                BookmarkSeekBar.this.animationEnd = true;
                if(onSeekBarChangeListener != null)
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
        
    }
}
