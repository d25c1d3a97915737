/*
 * Shows one icon per social network name and lets the user link or unlink each account by tapping
 * it. An icon's activated state mirrors whether SocialsManager reports the network as active. A
 * tap asks SocialsManager to change the link and flips the icon only when the request succeeds,
 * and offline taps show a no-connection dialog instead. Every constructor runs init itself to
 * center the icons horizontally.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

import java.util.List;

public class SocialsView extends BaseSettingsView {
    public SocialsView setSocials(List<String> activeSocials) {
        for (String s : activeSocials) {
            ImageView si = new ImageView(context);
            // Each icon is a social_diameter square with 8dp side margins and 16dp above and
            // below.
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.social_diameter), context.getResources().getDimensionPixelOffset(R.dimen.social_diameter));
            sp.leftMargin = Sizes.dpToPxExt(8);
            sp.rightMargin = Sizes.dpToPxExt(8);
            sp.topMargin = Sizes.dpToPxExt(16);
            sp.bottomMargin = Sizes.dpToPxExt(16);

            si.setLayoutParams(sp);

            // Only four names get a drawable. Any other name still adds an empty but clickable
            // icon.
            switch (s) {
                case "facebook":
                    si.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook));
                    break;
                case "google":
                    si.setImageDrawable(getResources().getDrawable(R.drawable.ic_google));
                    break;
                case "vkontakte":
                    si.setImageDrawable(getResources().getDrawable(R.drawable.ic_vk));
                    break;
                case "yandex":
                    si.setImageDrawable(getResources().getDrawable(R.drawable.ic_yandex));
                    break;
            }

            si.setActivated(SocialsManager.isSocialActive(s));
            si.setOnClickListener(view1 -> {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }

                // The active state is checked again at tap time rather than taken from the icon.
                if(SocialsManager.isSocialActive(s)) {
                    // Refuse to unlink the only remaining way to sign in
                    if (((ProfileObject.getInstance().getPhone() == null) || (ProfileObject.getInstance().getPhone() == 0)) && ((ProfileObject.getInstance().getEmail() == null) || (ProfileObject.getInstance().getEmail().isEmpty())) && (ProfileObject.getInstance().getSocials().size() == 1)) {
                        Toast.makeText(getContext(), R.string.single_account, Toast.LENGTH_LONG).show();
                    }else {
                        SocialsManager.getInstance().changeSocial(s, false, new ContextedResponseCallback<Object>(context) {
                            @Override
                            public void onSuccess(Object response) {
                            // Local state changes only after the request succeeds, so a failed
                            // unlink leaves the icon active.
                            SocialsManager.removeSocial(s);
                            si.setActivated(false);
                            }
                        });
                    }
                } else {
                    SocialsManager.getInstance().changeSocial(s, true, new ContextedResponseCallback<ProfileObject>(context) {
                        @Override
                        public void onSuccess(ProfileObject response) {
                        // Linking returns the updated profile, which is stored, and its socials
                        // list replaces the singleton's before the icon is lit.
                        ProfileObject.saveShort(response);
                        ProfileObject.getInstance().setSocials(response.getSocials());

                        si.setActivated(true);
                        }
                    });
                }
            });

            addView(si);
        }

        return this;
    }

    public SocialsView(Context context) {
        super(context);
        init();
    }

    public SocialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void init() {
        super.init();
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
