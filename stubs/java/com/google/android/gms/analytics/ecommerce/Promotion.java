// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.Promotion
// (play-services-analytics-impl, not served by the registry): a promotion's fields, written into
// a hit under the promotion's "&promoN" prefix.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {
    private final Map<String, String> fields = new HashMap<>();

    private Promotion put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public Promotion setId(String id) {
        return put("id", id);
    }

    public Promotion setName(String name) {
        return put("nm", name);
    }

    public Promotion setCreative(String creative) {
        return put("cr", creative);
    }

    public Promotion setPosition(String position) {
        return put("ps", position);
    }

    /**
     * The fields under the given hit prefix, e.g. "&promo1" gives "&promo1id", "&promo1nm".
     */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hit.put(prefix + field.getKey(), field.getValue());
        }
        return hit;
    }
}
