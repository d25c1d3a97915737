package ru.fensazo.android.main.fragments;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;

import ru.fensazo.android.R;

/**
 * Shown once a promo code has brought the subscription to the whole catalog: the days left and
 * the end date of the catalog subscription.
 */
public class CongratulationsFullFragment extends CongratulationsFragment {

    @Override
    public String getFragmentTag() {
        return "CONGRATULATIONS_FULL_FRAGMENT";
    }

    @Override
    protected SubscriptionObject getSubscription() {
        return ProfileObject.getInstance().getCatalogSubscription();
    }

    @Override
    protected String getTitle(SubscriptionObject subscription) {
        return getString(R.string.subscription);
    }
}
