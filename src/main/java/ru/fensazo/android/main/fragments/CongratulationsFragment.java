package ru.fensazo.android.main.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.Date;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Shown over the current tab once a promo code has brought a new magazine subscription: the
 * magazine, the days left and the end date, with the links to managing the subscription and to
 * feedback. It uses the subscription info layout; Back and the up arrow return to the tab.
 */
public class CongratulationsFragment extends BaseFragment {

    protected Toolbar toolbar;

    @Override
    public String getFragmentTag() {
        return "CONGRATULATIONS_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_inappsubscriptionscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.subscription_info_fragment;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasHome() {
        return true;
    }

    /**
     * The magazine subscription that runs longest.
     */
    protected SubscriptionObject getSubscription() {
        SubscriptionObject latest = null;
        for (SubscriptionObject subscription : ProfileObject.getInstance().getSubscriptions()) {
            if ((subscription.getType() == null || subscription.getType().equals("magazine"))
                    && (latest == null || subscription.getExpireAt() > latest.getExpireAt())) {
                latest = subscription;
            }
        }
        return latest;
    }

    protected String getTitle(SubscriptionObject subscription) {
        return subscription != null && subscription.getMagazineName() != null ? subscription.getMagazineName() : getString(R.string.subscription);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        SubscriptionObject subscription = getSubscription();
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getTitle(subscription));
        if (subscription != null && subscription.getExpireAt() != null) {
            // Seconds to days, rounded: 1.5 days ahead shows as 2.
            int days = (int) Math.round(subscription.getExpireAt() / 86400.0 - (System.currentTimeMillis() / 1000L) / 86400.0);
            ((CoreTextView) view.findViewById(R.id.sub_days)).setText(String.format(getString(R.string.subscription_active_days), days));
            ((CoreTextView) view.findViewById(R.id.sub_upto)).setText(String.format(getString(R.string.subscription_active_upto),
                    ProfileFragment.DATE_SHOW_UI.format(new Date(subscription.getExpireAt() * 1000))));
        }

        view.findViewById(R.id.sub_how_to).setOnClickListener(v -> {
            HowToManageSubscriptionFragment fragment = new HowToManageSubscriptionFragment();
            fragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
            FragmentWorker.addFragment(getParentFragment(), fragment);
        });
        view.findViewById(R.id.feedback).setOnClickListener(v -> AppRouter.getInstance().sendFeedback(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
