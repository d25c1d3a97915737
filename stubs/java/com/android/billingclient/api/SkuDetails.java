// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (2.x/3.x API),
// which the registry does not serve. Built by the stand-in BillingClient from a details query:
// the asked SKU id. The stand-in store has no price list, so the price amount is 0,
// in the currency of the device's default locale.
package com.android.billingclient.api;

import java.util.Currency;
import java.util.Locale;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return 0L;
    }

    public String getPriceCurrencyCode() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            // a default locale without a country has no currency
            return null;
        }
    }
}
