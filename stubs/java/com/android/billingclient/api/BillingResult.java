// Stand-in for Google Play Billing's com.android.billingclient.api.BillingResult (2.x/3.x API),
// which the registry does not serve: the response code of a billing call.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
