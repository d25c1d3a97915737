// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders
// (play-services-analytics-impl, not served by the registry): builds hits as maps of Measurement
// Protocol fields ("&t" hit type, "&ec"/"&ea"/"&el"/"&ev" event, "&utc"/"&utv"/"&utt"/"&utl"
// timing, "&cdN" custom dimensions, "&cs"/"&cm"/"&cn"/"&ck"/"&cc" campaign, "&prN.." products,
// "&pa"/"&ti"/"&ta"/"&col" product action, "&promoN.."/"&promoa" promotions).
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final List<Promotion> promotions = new ArrayList<>();
        private ProductAction productAction;

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T set(String name, String value) {
            if (name != null) {
                if (value == null) {
                    fields.remove(name);
                } else {
                    fields.put(name, value);
                }
            }
            return self();
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /**
         * Takes the utm_* and gclid query parameters of a URL into the campaign fields.
         */
        public T setCampaignParamsFromUrl(String url) {
            if (url == null || url.isEmpty()) {
                return self();
            }
            Uri uri = Uri.parse(url.contains("?") ? url : "?" + url);
            if (!uri.isHierarchical()) {
                return self();
            }
            String[][] names = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"gclid", "&gclid"}};
            for (String[] name : names) {
                String value = uri.getQueryParameter(name[0]);
                if (value != null) {
                    set(name[1], value);
                }
            }
            return self();
        }

        public T addProduct(Product product) {
            if (product != null) {
                products.add(product);
            }
            return self();
        }

        public T setProductAction(ProductAction action) {
            this.productAction = action;
            return self();
        }

        public T addPromotion(Promotion promotion) {
            if (promotion != null) {
                promotions.add(promotion);
            }
            return self();
        }

        public T setPromotionAction(String action) {
            return set("&promoa", action);
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(fields);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            for (int i = 0; i < promotions.size(); i++) {
                hit.putAll(promotions.get(i).build("&promo" + (i + 1)));
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder(String category, String variable, long value) {
            set("&t", "timing");
            set("&utc", category);
            set("&utv", variable);
            set("&utt", Long.toString(value));
        }

        public TimingBuilder setLabel(String label) {
            return set("&utl", label);
        }
    }
}
