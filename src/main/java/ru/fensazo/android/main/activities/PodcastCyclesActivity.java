package ru.fensazo.android.main.activities;

import android.os.Bundle;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;

import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.content.PodcastCyclesFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Drawer screen with the audio cycles by category.
 */
public class PodcastCyclesActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutId is not set here, so the base onCreate uses activity_main.
        super.onCreate(savedInstanceState);
        // Only on first creation. On recreation the restored fragment already exists.
        if (savedInstanceState == null) {
            PodcastCyclesFragment fragment = new PodcastCyclesFragment();
            fragment.setPresenter(new BaseFragmentsPresenter(this));
            FragmentWorker.addFragment(this, fragment);
        }
        // Without a token the header shows the sign-in prompt instead of profile text.
        if (UserTokenObject.getInstance() != null) {
            this.setProfileObject(ProfileObject.getInstance());
        } else {
            ((HeaderItem) findViewById(R.id.header_item)).setFirstLine(getResources().getString(R.string.auth_button));
        }
    }

    @Override
    public int getActivityLayout() {
        return 0;
    }

    @Override
    public void setNavigationDrawer() {

    }
}
