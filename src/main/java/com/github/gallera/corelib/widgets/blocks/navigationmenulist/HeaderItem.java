/*
 * Shows the navigation header: it inflates navigation_header_view into itself, then shows an
 * avatar, a main line, a secondary line and an exit item. Content arrives either through the
 * public setters or through SaveProfileEvent objects posted on the default EventBus, which are
 * handled on the main thread. Bus registration is made in init, dropped on detach and restored on
 * attach, so events update the header only while it is registered. The setters and the event
 * handler rely on init having already looked up the child views.
 */
package com.github.gallera.corelib.widgets.blocks.navigationmenulist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeaderItem extends RelativeLayout {

    UniversalImageView avatar;
    CoreTextView firstLine;
    CoreTextView secondLine;
    ExitItem exitItem;

    Context context;

    public void setFirstLine(String firstLineText){
        firstLine.setText(firstLineText);
    }

    public void setSecondLine(String secondLineText){
        secondLine.setText(secondLineText);
    }

    public void setExitClickListener(View.OnClickListener clickListener){
        exitItem.setOnClickListener(clickListener);
    }

    /**
     * A null drawable is ignored, so the current image stays; the avatar check guards a layout
     * that lacks the avatar id.
     */
    public void setAvatar(Drawable image){
        if (image != null && avatar != null) {
            avatar.setImageDrawable(image);
        }
    }

    public void setAvatar(String image){
        if (image != null && avatar != null) {
            avatar.setImageURI(image);
        }
    }

    /**
     * Unlike setAvatar(String), this passes a null uri through to the image view instead of
     * ignoring it.
     */
    public void setParameters(String uri) {
        if (avatar != null) {
            avatar.setImageURI(uri);
        }
    }

    public HeaderItem(Context context) {
        super(context);
        init();
    }

    public HeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProfileData(SaveProfileEvent event){
        if (event.getFirstLine() != null)
            firstLine.setText(event.getFirstLine());

        if (event.getSecondaryLine() != null) {
            secondLine.setVisibility(VISIBLE);
            secondLine.setText(event.getSecondaryLine());
        } else {
            secondLine.setVisibility(GONE);
        }

        if (event.getAvatarUri() != null)
            avatar.setImageURI(event.getAvatarUri());
    }

    protected void init() {
        context = getContext();
        inflate(context, R.layout.navigation_header_view, this);

        // Registered during construction, released on detach and registered again on attach. The handler above uses the child
        // views, so they are looked up in this same call.
        EventBus.getDefault().register(this);

        avatar = findViewById(R.id.avatar);
        firstLine = findViewById(R.id.main_line);
        secondLine = findViewById(R.id.secondary_line);
        exitItem = findViewById(R.id.menu_exit);

        // Runs after the lookups so the avatar field is set; without this the avatar stays empty
        // until a profile event or setter supplies an image.
        setAvatar(getResources().getDrawable(R.drawable.default_avatar));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered while the view was built, and EventBus throws when the same
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops events from reaching a detached header.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
