/*
 * Holds a promo-code result: the user's subscriptions and a promo purpose and duration. The
 * purpose and duration are primitives, so they read as 0 when never set. The list has no default
 * and stays null unless filled.
 */
package com.github.gallera.corelib.models.responses;

import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPromoCodeResponse {

    @SerializedName("user_subscriptions")
    private List<SubscriptionObject> userSubscriptions;

    @SerializedName("promo_purpose")
    private int promoPurpose;

    @SerializedName("promo_duration")
    private long promoDuration;

    public List<SubscriptionObject> getUserSubscriptions() {
        return userSubscriptions;
    }

    public int getPromoPurpose() {
        return promoPurpose;
    }

    public long getPromoDuration() {
        return promoDuration;
    }
}
