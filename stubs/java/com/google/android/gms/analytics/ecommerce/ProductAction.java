// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.ProductAction
// (play-services-analytics-impl, not served by the registry): the action ("checkout",
// "purchase", ...) and transaction fields of an ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        return put("&ti", transactionId);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return put("&ta", affiliation);
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("&col", options);
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
