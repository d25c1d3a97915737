/*
 * A frame layout that inflates the login avatar layout and shows a circular avatar image with a
 * username beneath or beside it, as the layout places them. Every constructor calls init, which
 * inflates the layout and looks up both children. The setters dereference those children, so they
 * only work once a constructor has finished.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CircleUniversalImageView;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class LoginAvatarView extends FrameLayout {
    CircleUniversalImageView avatar;
    CoreTextView username;

    public LoginAvatarView(Context context) {
        super(context);
        init();
    }

    public LoginAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null uri first puts the bundled default avatar drawable in place, and the uri is then
     * passed to setImageURI as well.
     */
    public void setAvatar(String uri){
        if (uri == null) this.avatar.setImageDrawable(R.drawable.default_avatar);
        this.avatar.setImageURI(uri);
    }

    public void setUsername(String username){
        this.username.setText(username);
    }

    public void init() {
        inflate(getContext(), R.layout.login_avatar_view, this);

        this.username = (CoreTextView) this.findViewById(R.id.username);
        this.avatar = (CircleUniversalImageView) this.findViewById(R.id.avatar);
    }
}
