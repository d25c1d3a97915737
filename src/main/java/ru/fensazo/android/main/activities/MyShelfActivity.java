/*
 * Hosts the user's shelf inside the shared navigation drawer, leaving layoutId untouched so the
 * base class's layout choice applies. On a fresh start it creates the shelf fragment with the
 * caller's requested page and a BaseFragmentsPresenter. It then fills the header from the stored
 * profile, or with the sign-in label when no user token is stored.
 */
package ru.fensazo.android.main.activities;

import android.os.Bundle;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;

import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.myshelf.MyShelfFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class MyShelfActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MyShelfFragment myshelfFragment = new MyShelfFragment();
            Bundle arguments = new Bundle();
            // Forwards the caller's openPage extra to the fragment, defaulting to 0 when the
            // intent carries none. For example, an intent with openPage set to 1 passes 1 into the
            // fragment's arguments.
            arguments.putInt("openPage", getIntent().getIntExtra("openPage", 0));
            myshelfFragment.setArguments(arguments);
            myshelfFragment.setPresenter(new BaseFragmentsPresenter(this));
            FragmentWorker.addFragment(this, myshelfFragment);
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
