// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener
// (2.x/3.x API), which the registry does not serve.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
