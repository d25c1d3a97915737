// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener
// (2.x/3.x API), which the registry does not serve.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
