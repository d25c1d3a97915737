package ru.fensazo.android.main.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.activities.SubscriptionEvent;
import ru.fensazo.android.main.dialogs.AddPhoneDialogFragment;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;
import ru.fensazo.android.utils.billingclient.BillingManager;
import ru.fensazo.android.utils.iab.CmsSubscriptionDetails;
import ru.fensazo.android.utils.iab.VerificationManager;

/**
 * The subscription offers from the server (GET v3/subscription), one button each. Store offers
 * ("in-app" or untyped) are bought through Google Play with BillingManager once the store has
 * priced them; VerificationManager connects the store and re-verifies purchases already made.
 * Operator offers start adding a phone number with the offer's sku. noMarket tells the user when
 * the device has no Google Play services to buy through.
 */
public class SubscriptionListFragment extends BaseFragment {

    @BindView(R.id.no_market)
    View noMarket;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subscriptions)
    RecyclerView subscriptions;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;
    @BindView(R.id.progress)
    CoreProgressBar progressBar;
    @BindView(R.id.first_text)
    CoreTextView firstText;
    @BindView(R.id.subs_layout)
    LinearLayout subsLayout;
    @BindView(R.id.fee_text)
    CoreTextView feeText;
    @BindView(R.id.fee_button)
    CoreButton feeButton;
    @BindView(R.id.subSingleLayout)
    View feeLayout;
    @BindView(R.id.subListLayout)
    View listSubLayout;
    @BindView(R.id.in_app_subs_layout)
    RelativeLayout inAppSubsLayout;
    @BindView(R.id.scroll_container)
    View scrollContainer;
    @BindView(R.id.header_image_container)
    View headerImageContainer;
    @BindView(R.id.second_text)
    CoreTextView secondText;
    @BindView(R.id.third_text)
    CoreTextView thirdText;
    @BindView(R.id.forth_text)
    CoreTextView forthText;
    @BindView(R.id.subscription_main_text)
    CoreTextView subscriptionMainText;
    @BindView(R.id.subscription_additional_text)
    CoreTextView subscriptionAdditionalText;
    @BindView(R.id.subscription_prolongation_text)
    CoreTextView subscriptionProlongationText;
    @BindView(R.id.usual_subscriber_info)
    View usualSubscriberInfo;

    private final List<CmsSubscriptionDetails> offers = new ArrayList<>();

    @Override
    public String getFragmentTag() {
        return "SUBSCRIPTION_LIST_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_inappsubscriptionscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.subscription_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(isDialogFragment ? R.drawable.ic_remove_text : R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(R.string.subscription);

        noMarket.setVisibility(LoginAuthActivity.deviceHasGoogleAccount(getBaseActivity()) ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Every offer is a row of the list, so the single-offer block stays hidden.
        feeLayout.setVisibility(View.GONE);

        subscriptions.setLayoutManager(new LinearLayoutManager(getContext()));
        subscriptions.setAdapter(new OffersAdapter());

        EventBus.getDefault().register(this);

        // Store prices arrive once the billing connection has queried the skus.
        new BillingManager(getActivity()).addListener(() -> new Handler(Looper.getMainLooper()).post(this::priceOffers));
        VerificationManager.getInstance().setContext(getActivity()).check();
        loadOffers();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadOffers() {
        String slug = ProfileObject.getInstance().getPartnerSlug();
        // Same request as VerificationManager, so the listed skus are the ones the store prices.
        String partner = "s7".equals(slug) ? "s7" : null;
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierCode = telephonyManager != null ? telephonyManager.getSimOperator() : null;

        CustomApiClient.getApi().getSubscriptions("android", ProfileObject.getCurrentToken(), 2, carrierCode, "daemon", partner)
                .enqueue(new ContextedResponseCallback<List<CmsSubscriptionDetails>>(getContext()) {
                    @Override
                    public void onSuccess(List<CmsSubscriptionDetails> response) {
                        if (getView() == null) return;
                        offers.clear();
                        offers.addAll(response);
                        priceOffers();
                        progressLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void releaseUi() {
                        if (getView() != null) progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Attaches the store details loaded so far to the store offers and redraws the list.
     */
    private void priceOffers() {
        if (getView() == null) return;
        BillingManager billingManager = BillingManager.getInstance();
        for (CmsSubscriptionDetails offer : offers) {
            if (!isOperatorOffer(offer) && billingManager != null) {
                offer.skuDetails = billingManager.mSkuDetailsMap.get(offer.sku);
            }
        }
        subscriptions.getAdapter().notifyDataSetChanged();
    }

    private static boolean isOperatorOffer(CmsSubscriptionDetails offer) {
        return offer.type != null && !offer.type.equals(CmsSubscriptionDetails.IN_APP_TYPE);
    }

    private void buy(CmsSubscriptionDetails offer) {
        if (isOperatorOffer(offer)) {
            AddPhoneDialogFragment dialogFragment = new AddPhoneDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("sku", offer.sku);
            dialogFragment.setArguments(arguments);
            dialogFragment.show(getChildFragmentManager(), "DialogFragment");
        } else if (offer.skuDetails != null) {
            // Only a store-priced offer can start the Google Play purchase flow.
            BillingManager.getInstance().purchase(offer.sku);
        }
    }

    /**
     * A verified purchase is reported with the content that led here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscriptionEvent(SubscriptionEvent event) {
        String afContentType = getArguments() != null ? getArguments().getString("af_contentType") : null;
        String afContent = getArguments() != null ? getArguments().getString("af_content") : null;
        BillingManager.sendECommerceAnalytics("purchase", event.getSku(), event.getPrice(), event.getOrderId(),
                event.getCurrencyCode(), afContentType, afContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In a dialog the dialog closes, inside a tab the screen is popped, in its own
            // activity the activity closes.
            if (isDialogFragment) {
                ((BaseDialogFragment) getParentFragment()).dismiss();
            } else if (getParentFragment() != null) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    private class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CoreButton button = new CoreButton(parent.getContext());
            button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(button) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CmsSubscriptionDetails offer = offers.get(position);
            CoreButton button = (CoreButton) holder.itemView;
            if (isOperatorOffer(offer)) {
                button.setText(offer.getOperatorPrice(getResources()));
            } else if (offer.skuDetails != null) {
                button.setText(offer.getMonthPrice(getResources()));
            } else {
                // Not priced by the store yet: the server's text, without a price to buy at.
                button.setText(offer.longButtonText != null ? offer.longButtonText : offer.name);
            }
            button.setOnClickListener(v -> buy(offer));
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }
    }
}
