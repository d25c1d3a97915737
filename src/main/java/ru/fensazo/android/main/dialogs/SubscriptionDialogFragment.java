/*
 * Hosts either the subscription details or the list of subscription offers inside a dialog,
 * depending on whether the profile already has a catalog subscription when the view is created.
 * Launch arguments carry an optional pending article id, an rss flag, attribution strings and a
 * magazine id, and the last three are forwarded to the offers list. Between onStart and onStop the
 * dialog listens on the default EventBus. When a subscription event arrives and the subscription
 * is now active, it opens the pending article, if there is one, and closes itself.
 */
package ru.fensazo.android.main.dialogs;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.models.objects.ProfileObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.activities.SubscriptionEvent;
import ru.fensazo.android.main.fragments.SubscriptionInfoFragment;
import ru.fensazo.android.main.fragments.SubscriptionListFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Fragment for Dialog for Subscription
 */
public class SubscriptionDialogFragment extends BaseDialogFragment {

    public int artId;
    public boolean isRss;
    public int issueId;
    boolean isInfo = false;
    private String af_content;
    private String af_contentType;
    private int magazineId;

    public SubscriptionDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.base_dialog_fragment, null);
    }

    /**
     * Runs on the main thread. With arguments artId 42 and isRss true, an event that finds the
     * subscription active opens rss item 42 and dismisses. artId is then reset to 0, so a repeated
     * event only dismisses. If the subscription is still inactive, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscriptionEvent(SubscriptionEvent gatedEvent) {
        if (artId > 0 && ProfileObject.getInstance().catalogSubscription()) {
            if (isRss) {
                AppRouter.getInstance().showRss(artId, (BaseActivity) getActivity());
            } else {
                AppRouter.getInstance().showArticle(artId, (BaseActivity) getActivity());
            }
            dismiss();
            artId = 0;
            isInfo = true;

        } else if (ProfileObject.getInstance().catalogSubscription()) {
            dismiss();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Registration here and unregistration in onStop keep events from reaching the dialog while it
     * is not started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment subscribe;
        if (getArguments() != null) {
            artId = getArguments().getInt("artId", 0);
            isRss = getArguments().getBoolean("isRss", false);
            af_content = getArguments().getString("af_content");
            af_contentType = getArguments().getString("af_contentType");
            magazineId = getArguments().getInt("subscription_from_magazine", 0);
        } else {
            artId = 0;
            isRss = false;
        }
        if (ProfileObject.getInstance().catalogSubscription()) {
            subscribe = new SubscriptionInfoFragment();
            isInfo = true;
        } else {
            subscribe = new SubscriptionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("af_contentType", af_contentType);
            bundle.putString("af_content", af_content);
            if (magazineId > 0)
                bundle.putInt("subscription_from_magazine", magazineId);

            subscribe.setArguments(bundle);
        }

        subscribe.setPresenter(new BaseFragmentsPresenter(getActivity()));
        FragmentWorker.openDialogFragment(this, subscribe);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        Drawable d;
        for (int i = 0; i < menu.size(); i++) {
            d = menu.getItem(i).getIcon();
            if (d != null) {
                // mutate gives this icon its own state, so the white tint does not spread to other
                // users of the same drawable.
                d.mutate();
                d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.dialog_fragment);
        if (f != null) {
            if (f.onOptionsItemSelected(item)) {

            }
        }
        // The child fragment in dialog_fragment sees the item first, but true is returned whatever
        // it answers, so the selection is always reported as handled.
        return true;
    }
}
