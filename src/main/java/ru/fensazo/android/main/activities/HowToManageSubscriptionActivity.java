/*
 * Hosts the subscription-management help screen inside the shared navigation drawer. It selects
 * the navigation layout before the base setup inflates it, and adds the help fragment with a
 * BaseFragmentsPresenter only on a fresh start. The drawer header then shows the stored profile,
 * or the sign-in label when no user token is stored.
 */
package ru.fensazo.android.main.activities;

import android.os.Bundle;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;

import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.HowToManageSubscriptionFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class HowToManageSubscriptionActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, since the base onCreate reads layoutId when it inflates the
        // content view.
        layoutId = R.layout.activity_navigation;
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only when there is no saved state.
        if (savedInstanceState == null) {
            HowToManageSubscriptionFragment howToManageSubscriptionFragment=new HowToManageSubscriptionFragment();
            howToManageSubscriptionFragment.setPresenter(new BaseFragmentsPresenter(this));
            FragmentWorker.addFragment(this, howToManageSubscriptionFragment);
        }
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
