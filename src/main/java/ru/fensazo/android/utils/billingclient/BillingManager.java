/*
 * Wraps the Google Play BillingClient for subscription purchases and reports checkout and purchase
 * steps to Google Analytics ecommerce and, through the EventBus, to AppsFlyer. Constructing a
 * BillingManager with an Activity registers it as the shared instance and builds the client.
 * setSkus then connects, loads SkuDetails for the given SKUs into mSkuDetailsMap and checks
 * subscriptions the user already owns. purchase needs those details loaded; it reports a checkout
 * hit and opens the Play purchase screen. A completed or already owned purchase is verified with
 * the backend, the profile's subscriptions are replaced with the result, and a SubscriptionEvent
 * is posted.
 */
package ru.fensazo.android.utils.billingclient;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.SubscriptionEvent;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;

public class BillingManager {

    /**
     * The SKUs given to setSkus; querySkuDetails requests details for these, and setSkus matches
     * owned purchases against them.
     */
    private List<String> skus = new ArrayList<>();
    private static BillingManager INSTANCE = null;
    /**
     * Written by the "checkout" branch of sendECommerceAnalytics and read by its "purchase" branch
     * as both product price and AppsFlyer revenue. A purchase report therefore carries the price
     * of the latest checkout in this process, or 0.0 if none happened.
     */
    private static double tempSum;
    /**
     * Display names used for product names and variants; covers the Play SKUs plus an S7 plan and
     * mobile operator plans. A SKU missing here gets an empty name and variant.
     */
    private static HashMap<String, String> subscriptionNames = new HashMap<String, String>(){{
        put("ru.fensazo.android.subscription_month", "1 month");
        put("ru.fensazo.android.subscription_3_months", "3 months");
        put("ru.fensazo.android.subscription_12_months", "12 months");
        put("ru.fensazo.android.subscription_month_with_tnb", "1 month");
        put("ru.fensazo.android.subscription_month_without_tnb", "1 month");
        put("ru.fensazo.android.subscription_3_months_with_tnb", "3 months");
        put("ru.fensazo.android.subscription_12_months_with_tnb", "12 months");
        put("ru.fensazo.android.subscription_month_s7", "1 month S7");

        put("mobile-operator.megafon-ru.2", "MegaFon");
        put("mobile-operator.beeline-ru.3", "Beeline");
        put("mobile-operator.tele2-ru.1", "Tele2");
    }};
    /**
     * Holds only the Play store SKUs. Membership here is the test that picks "Google Play" over
     * "Operator", "store" over "operator", and decides whether the partner slug is appended to the
     * variant.
     */
    private static HashMap<String, String> subscriptionInAppNames = new HashMap<String, String>(){{
        put("ru.fensazo.android.subscription_month", "1 month");
        put("ru.fensazo.android.subscription_3_months", "3 months");
        put("ru.fensazo.android.subscription_12_months", "12 months");
        put("ru.fensazo.android.subscription_month_with_tnb", "1 month");
        put("ru.fensazo.android.subscription_month_without_tnb", "1 month");
        put("ru.fensazo.android.subscription_3_months_with_tnb", "3 months");
        put("ru.fensazo.android.subscription_12_months_with_tnb", "12 months");
    }};
    private BillingClient mBillingClient;
    /**
     * Filled by querySkuDetails and keyed by SKU; read by purchase.
     */
    public Map<String , SkuDetails> mSkuDetailsMap = new HashMap<>();
    Activity context;
    SkuDetailsLoaded listener;
    String currentSku;
    boolean retry = false;

    /**
     * Returns null until a BillingManager has been constructed; each new construction replaces it.
     */
    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public BillingManager(Activity context){
        this.context = context;
        this.INSTANCE = this;
        init();
    }

    public void init(){
        // Purchase updates with an OK code and at least one purchase go to payComplete; cancelled
        // or failed results and empty lists are dropped here.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size()>0) {
                payComplete(purchases);
            }
        }).build();
    }

    private void payComplete(List<Purchase> purchases){
        // Only the first purchase in the list is verified.
        Purchase purchase = purchases.get(0);
        CustomApiClient.getApi()
                .verifySubscription(Integer.toString(2),
                        purchase.getPurchaseToken(), purchase.getSku(), ProfileObject.getCurrentToken())
                .enqueue(new ResponseCallback<List<SubscriptionObject>>() {
                    @Override
                    public void onSuccess(List<SubscriptionObject> response) {
                        ProfileObject.getInstance().setSubscriptions(response);
                        // The order id is "ANDROID." followed by the MD5 of
                        // AuthManager.getFixedUuid applied to ANDROID_ID, joined with the current
                        // time in milliseconds. Verifications made at different milliseconds
                        // therefore get different ids. The currency is fixed to RUB.
                        EventBus.getDefault().post(new SubscriptionEvent().setSku(purchase.getSku()).setOrderId("ANDROID." + EncodeDecodeUtils.md5(AuthManager.getFixedUuid(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)) + Long.toString(System.currentTimeMillis()))).setCurrencyCode("RUB"));
                    }
                });
    }

    /**
     * Verifies a purchase found already owned when the client connects, using the same backend
     * call and posting the same event as payComplete.
     */
    private void payCompleteLocal(List<Purchase> purchases){
        Purchase purchase = purchases.get(0);
        CustomApiClient.getApi()
                .verifySubscription(Integer.toString(2),
                        purchase.getPurchaseToken(), purchase.getSku(), ProfileObject.getCurrentToken())
                .enqueue(new ResponseCallback<List<SubscriptionObject>>() {
                    @Override
                    public void onSuccess(List<SubscriptionObject> response) {
                        ProfileObject.getInstance().setSubscriptions(response);
                        EventBus.getDefault().post(new SubscriptionEvent().setSku(purchase.getSku()).setOrderId("ANDROID." + EncodeDecodeUtils.md5(AuthManager.getFixedUuid(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)) + Long.toString(System.currentTimeMillis()))).setCurrencyCode("RUB"));
                    }
                });
    }

    /**
     * Stores the SKUs and starts the client connection. The details query and the owned-purchase
     * check run only after setup reports OK, and nothing is done on disconnect.
     */
    public void setSkus(List<String> skus) {
        this.skus = skus;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
// The BillingClient is ready. You can query purchases here.
                    querySkuDetails();
                    // querySkuDetails is asynchronous, so this check may finish before the details
                    // arrive.
                    List<Purchase> activePurchases = queryPurchases();
                    if (activePurchases == null) {
                        activePurchases = new ArrayList<>();
                    }
                    // Each owned purchase's SKU is compared in turn with the requested SKUs. The
                    // first match is verified, and the return ends the whole callback, so at most
                    // one owned subscription is verified per connection. Owned SKUs not in the
                    // list are ignored.
                    for (int i = 0; i < activePurchases.size(); i++) {
                        Purchase purchase = activePurchases.get(i);
                        String purchaseSku = purchase.getSku();

                        for (String sku : skus){
                            if (TextUtils.equals(sku, purchaseSku)) {
                                ArrayList<Purchase> list = new ArrayList<Purchase>(){{
                                    add(purchase);
                                }};
                                payCompleteLocal(list);
                                return;
                            }
                        }

                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skus = new ArrayList<>();
        // Copies the field into a local list that is handed to the params builder.
        skus.addAll(this.skus);

        params.setSkusList(skus).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, list) -> {
                    // On OK, each returned detail is stored under its SKU, replacing any earlier
                    // entry, and then the single registered listener is told. On other codes, the
                    // map and the listener are left untouched.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails details:list){
                            Log.e("SKU_DETAILS", details.getSku() );
                            mSkuDetailsMap.put(details.getSku(), details);
                        }

                        if(this.listener != null)this.listener.onLoaded();

                    }
                });
    }

    List <SkuDetailsLoaded> listeners = new ArrayList<>();

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void addListener(SkuDetailsLoaded listener){
        this.listener = listener;
    }

    /**
     * sku must already be a key of mSkuDetailsMap, because its details are read for both the flow
     * parameters and the price. The checkout hit is sent before the Play screen opens.
     */
    public void purchase(String sku) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(sku))
                .build();
        // getPriceAmountMicros returns a long, so dividing by 1000 is integer division: 199000000
        // micros gives 199000.
        sendECommerceAnalytics("checkout", sku, mSkuDetailsMap.get(sku).getPriceAmountMicros()/1000, "", "", null, null);
        mBillingClient.launchBillingFlow(context, billingFlowParams);
    }

    /**
     * Builds one ecommerce screen-view hit under the screen name "transaction". "checkout" and
     * "purchase" add a product action; any other actionDetail sends the hit without one. tId,
     * currency and the af_ arguments are read only by "purchase".
     */
    public static void sendECommerceAnalytics(String actionDetail, String actionProduct, double price, String tId, String currency, String af_contentType, String af_content){
        Tracker tracker = ApplicationAnalyticsStrategy.tracker;

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        switch (actionDetail){
            case "checkout": {
                tempSum = price;
                // For the variant, "ru.fensazo.android.subscription_3_months" with partner slug
                // "p" gives "3 months p". "mobile-operator.tele2-ru.1" gives "Tele2", since it is
                // not an in-app SKU. A SKU unknown to subscriptionNames gives "".
                Product product = new Product()
                        .setId(actionProduct)
                        .setPrice(price )
                        .setName(subscriptionNames.get(actionProduct) != null ?("Subscription " + subscriptionNames.get(actionProduct)):"")
                        .setCategory("Subscription")
                        .setBrand("fensazo")
                        .setVariant((subscriptionNames.get(actionProduct) != null
                                ? (subscriptionNames .get(actionProduct) + (subscriptionInAppNames.get(actionProduct) != null && ProfileObject.getInstance().getPartnerSlug()!= null ? " " + ProfileObject.getInstance().getPartnerSlug() :  ""))  : ""));

                builder.setProductAction(new ProductAction(actionDetail)
                        .setTransactionAffiliation("fensazo")
                        .setCheckoutOptions(subscriptionInAppNames.get(actionProduct) != null ? "Google Play" : "Operator")
                )
                        .addProduct(product);
                break;
            }
            case "purchase": {
                // The product price here comes from tempSum, not from the price argument; quantity
                // 1 is set only in this branch.
                builder.setProductAction(new ProductAction(actionDetail).setTransactionId(tId).setTransactionAffiliation("fensazo").setCheckoutOptions(subscriptionInAppNames.get(actionProduct) != null ? "Google Play" : "Operator")
                ).addProduct(
                        new Product()
                                .setId(actionProduct)
                                .setPrice(tempSum)
                                .setName(subscriptionNames.get(actionProduct) != null ?("Subscription " + subscriptionNames.get(actionProduct)):"")
                                .setCategory("Subscription")
                                .setBrand("fensazo")
                                .setVariant((subscriptionNames.get(actionProduct) != null ? (subscriptionNames .get(actionProduct) + (subscriptionInAppNames.get(actionProduct) != null && ProfileObject.getInstance().getPartnerSlug() != null ? " " + ProfileObject.getInstance().getPartnerSlug() :  "")) : ""))
                                .setQuantity(1)
                );
                // The currency is set on the tracker itself, so it stays for later hits sent
                // through the same tracker.
                tracker.set("&cu", currency);
                // Posts the AppsFlyer purchase on the EventBus, using the partner slug as receipt
                // id and "store" or "operator" as the validated value.
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_purchase").setAfContentType(af_contentType).setAfContent(af_content).setAfRevenue(tempSum).setAfCurrency(currency).setAfReceiptId(ProfileObject.getInstance().getPartnerSlug()).setAfValidated(subscriptionInAppNames.get(actionProduct) != null ? "store" : "operator"));
                break;
            }
        }

        tracker.setScreenName("transaction");
        tracker.send(builder.build());
    }

    public List<Purchase> queryPurchases() {
        // Asks for subscription purchases only; setSkus treats a null list as empty.
        return mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
    }

    /**
     * Called by querySkuDetails after a successful details load.
     */
    public interface SkuDetailsLoaded{
        void onLoaded();
    }
}
