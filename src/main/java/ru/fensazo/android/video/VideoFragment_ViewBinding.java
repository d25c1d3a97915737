/*
 * Binds VideoFragment's view fields and click handlers. The constructor looks up each id in the
 * given root, throwing if a view is missing or of the wrong type, and wires the listen, info and
 * close views to clickListen, clickInfo and clickClose. unbind nulls those fields and detaches the
 * three listeners, after which VideoFragment's null checks keep pending callbacks away from the
 * views.
 */
package ru.fensazo.android.video;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import ru.fensazo.android.R;

public class VideoFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind is detected.
     */
    private VideoFragment target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners.
     */
    private View view7f0900e1;
    private View view7f0901d8;
    private View view7f090219;

    public VideoFragment_ViewBinding(final VideoFragment target, View source) {
        this.target = target;

        View view;
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoView'", VideoView.class);
        target.outerContainer = Utils.findRequiredView(source, R.id.outerContainer, "field 'outerContainer'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
        target.rightholder = Utils.findRequiredViewAsType(source, R.id.rightholder, "field 'rightholder'", CoreTextView.class);
        target.subscribeText = Utils.findRequiredViewAsType(source, R.id.subscribe_text, "field 'subscribeText'", CoreTextView.class);
        target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
        target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribe'", AppCompatImageView.class);
        target.firstFrame = Utils.findRequiredViewAsType(source, R.id.firstFrame, "field 'firstFrame'", UniversalImageView.class);
        view = Utils.findRequiredView(source, R.id.listen, "method 'clickListen'");
        view7f090219 = view;
        // The debouncing listener ignores further clicks until the current one has been
        // dispatched, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickListen();
            }
        });
        view = Utils.findRequiredView(source, R.id.info, "method 'clickInfo'");
        view7f0901d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'clickClose'");
        view7f0900e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the null checks in setActive, onPause, onResume and the poll
        // runnable treat the views as gone.
        target.videoView = null;
        target.outerContainer = null;
        target.title = null;
        target.rightholder = null;
        target.subscribeText = null;
        target.videoProgress = null;
        target.subscribe = null;
        target.firstFrame = null;

        // Clearing the listeners drops their references to the fragment.
        view7f090219.setOnClickListener(null);
        view7f090219 = null;
        view7f0901d8.setOnClickListener(null);
        view7f0901d8 = null;
        view7f0900e1.setOnClickListener(null);
        view7f0900e1 = null;
    }
}
