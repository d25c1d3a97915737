/*
 * A vertical container that inflates the social-login layout and fills its inner row with one
 * tappable icon for each provider name it is given. init centres the row. setSocials then creates
 * the icons, tints the ones it recognises white, and wires each tap to SocialsManager with
 * AuthManager's login-success callback.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

import java.util.List;

public class SocialsAuthView extends LinearLayout {

    LinearLayout socialsLayout;

    public SocialsAuthView(Context context) {
        super(context);
        init();
    }

    public SocialsAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialsAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.social_auth_view, this);

        socialsLayout = (LinearLayout) findViewById(R.id.socialsLayout);
        socialsLayout.setGravity(Gravity.CENTER);
    }

    /**
     * Appends one 40dp square icon per name, with 24dp left and right margins and 16dp top and
     * bottom margins. Existing icons are not removed first, so a second call adds a second set.
     */
    public void setSocials(List<String> socials) {
        for (String social : socials) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Sizes.dpToPxExt(40), Sizes.dpToPxExt(40));
            lp.leftMargin = Sizes.dpToPxExt(24);
            lp.rightMargin = Sizes.dpToPxExt(24);
            lp.topMargin = Sizes.dpToPxExt(16);
            lp.bottomMargin = Sizes.dpToPxExt(16);
            imageView.setLayoutParams(lp);
            // The four recognised names get their drawable tinted white with SRC_ATOP. An
            // unrecognised name still produces an empty image view that takes up space and
            // responds to taps.
            switch (social) {
                case "facebook":
                    Drawable d = getResources().getDrawable(R.drawable.ic_fb_login);
                    d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(d);
                    break;
                case "google":
                    Drawable g = getResources().getDrawable(R.drawable.ic_google_login);
                    g.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(g);
                    break;
                case "vkontakte":
                    Drawable v = getResources().getDrawable(R.drawable.ic_vk_login);
                    v.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(v);
                    break;
                case "yandex":
                    Drawable y = getResources().getDrawable(R.drawable.ic_yandex);
                    y.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(y);
                    break;
            }
            // The tap passes the provider name and AuthManager's login-success callback to
            // SocialsManager.
            imageView.setOnClickListener(v -> {
                SocialsManager.getInstance().authSocial(social, AuthManager.getInstance().getLoginSuccessCallback());
            });

            socialsLayout.addView(imageView);
        }
    }
}
