/*
 * Gson target for the user_subscriptions array; the getter returns the list unchanged, and it
 * stays null when the key is missing.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSubscriptions {

    @SerializedName("user_subscriptions")
    private List<SubscriptionObject> userSubcriptions;

    public List<SubscriptionObject> getUserSubcriptions() {
        return userSubcriptions;
    }

}
