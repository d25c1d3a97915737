// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener
// (2.x/3.x API), which the registry does not serve.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
