package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Free subscription offered to the profile, sent under available_free_subscription. A
 * mobileOperatorId of 2 marks the Beeline offer.
 */
public class AvailableFreeSubscription {
    private int id;
    private String name;
    private String description;
    @SerializedName("mobile_operator_id")
    private int mobileOperatorId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getMobileOperatorId() {
        return mobileOperatorId;
    }
}
