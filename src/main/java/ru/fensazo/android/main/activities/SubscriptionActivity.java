/*
 * Runs the subscription screen inside a navigation activity whose drawer is locked closed.
 * onCreate reads the launch extras: a pending article id, an RSS flag, a magazine id and two
 * content strings. On a fresh start it opens an info fragment if the profile already reports a
 * catalog subscription, and a list fragment otherwise. A SubscriptionEvent delivered on the main
 * thread ends the screen once the profile reports a subscription. It first routes to the pending
 * article or RSS item if there is one, and otherwise finishes after a short delay.
 */
package ru.fensazo.android.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.SubscriptionInfoFragment;
import ru.fensazo.android.main.fragments.SubscriptionListFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;

public class SubscriptionActivity extends BaseNavigationActivity {

    /**
     * Article to open once a subscription is confirmed; 0 means none, and it is reset to 0 after
     * routing.
     */
    public int artId;

    public boolean isRss;

    private String af_contentType;

    private String af_content;

    public int issueId;

    private int magazineId;

    /**
     * Set true when the info fragment is chosen in onCreate or after routing in subscriptionEvent.
     */
    boolean isInfo = false;

    @Override
    public int getActivityLayout() {
        // Returns 0 because the layout is supplied through layoutId in onCreate instead.
        return 0;
    }

    @Override
    public void setNavigationDrawer() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only waitingFragment; when it is null the result is dropped, since super
        // is not called.
        if (waitingFragment != null)
            waitingFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscriptionEvent(SubscriptionEvent event) {
        // Routing needs both a positive artId and an active subscription; without a subscription
        // neither branch runs and the screen stays open.
        if (artId > 0 && ProfileObject.getInstance().catalogSubscription()) {
            if (isRss) {
                AppRouter.getInstance().showRss(artId, this);
            } else {
                AppRouter.getInstance().showArticle(artId, SubscriptionActivity.this);
            }
            // Finishing happens before the reset; because artId is cleared, a later event takes
            // the delayed-finish branch instead of routing again.
            finish();

            artId = 0;
            isInfo = true;
        } else if (ProfileObject.getInstance().catalogSubscription()) {
            // Finishes 200 ms later on a new Handler rather than at once.
            new Handler().postDelayed(() -> finish(), 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // creates the screen.
        layoutId = R.layout.activity_sub;
        super.onCreate(savedInstanceState);
        artId = getIntent().getIntExtra("artId", 0);
        isRss = getIntent().getBooleanExtra("isRss", false);
        magazineId = getIntent().getIntExtra("subscription_from_magazine", 0);
        af_contentType = getIntent().getStringExtra("af_contentType");
        af_content = getIntent().getStringExtra("af_content");
        magazineId = getIntent().getIntExtra("subscription_from_magazine", 0);
        // Keeps the navigation drawer shut so it cannot be opened from this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Fragments are built only on first creation; after a restore, the fragment manager brings
        // back the existing ones.
        if (savedInstanceState == null) {
            BaseFragment fragment;

            Bundle bundle = new Bundle();

            if (ProfileObject.getInstance().catalogSubscription()) {
                fragment = new SubscriptionInfoFragment();

                isInfo = true;
            } else {
                fragment = new SubscriptionListFragment();
                // The magazine id goes only to the list fragment, and only when it is positive.
                if (magazineId > 0) {
                    bundle.putInt("subscription_from_magazine", magazineId);
                }
            }
            // Both content strings are passed to whichever fragment was chosen, even when they are
            // null.
            bundle.putString("af_contentType", af_contentType);
            bundle.putString("af_content", af_content);


            fragment.setArguments(bundle);

            fragment.setPresenter(new BaseFragmentsPresenter(this));

            FragmentWorker.openFragment(this, fragment);
        }

        // With a user token the header shows the profile; otherwise its first line shows the auth
        // button text.
        if (UserTokenObject.getInstance() != null) {
            setProfileObject(ProfileObject.getInstance());
        } else {
            ((HeaderItem) findViewById(R.id.header_item)).setFirstLine(getResources().getString(R.string.auth_button));
        }
    }

}
