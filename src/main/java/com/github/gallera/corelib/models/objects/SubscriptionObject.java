/*
 * Describes one user subscription, read by Gson from JSON or built in code through the full
 * constructor and chainable setters. Some getters turn missing values into fixed results: expiry
 * becomes -1 and subscription type becomes 0. The mobile operator test is false when the source is
 * null. getSubscriptionBranding works out a branding number from the source and the operator code
 * name and stores it in a field, so its result can depend on earlier calls. writeToParcel and the
 * Parcel constructor carry the type string alone.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionObject implements Parcelable {

    private String type;
    /**
     * Defaults to 1; getSubscriptionBranding overwrites it only when an operator code name
     * matches, and nothing resets it afterwards.
     */
    private int subscriptionBranding = 1;
    @SerializedName("expire_at")
    private Long expireAt;
    @SerializedName("magazine_id")
    private Integer magazineId;
    @SerializedName("magazine_name")
    private String magazineName;
    @SerializedName("content_group_id")
    private Integer contentGroupId;
    @SerializedName("subscription_status")
    private Integer subscriptionStatus;
    @SerializedName("subscription_source")
    private Integer subscriptionSource;
    @SerializedName("subscription_type")
    private Integer subscriptionType;
    @SerializedName("bought_type")
    private Long boughtType;
    @SerializedName("mobile_operator_code_name")
    private String mobileOperatorCodeName;

    public String getType() {
        return type;
    }

    /**
     * A null expiry becomes -1, so callers always receive a number.
     */
    public Long getExpireAt() {
        return expireAt != null ? expireAt : -1;
    }

    public Integer getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public Integer getSubscriptionSource() {
        return subscriptionSource;
    }

    /**
     * The same source-4 test that getSubscriptionBranding makes before it looks at the operator
     * name.
     */
    public boolean isMobileOperatorSource() {
        return subscriptionSource != null && subscriptionSource == 4;
    }

    public Integer getSubscriptionType() {
        return subscriptionType != null ? subscriptionType : 0;
    }

    public Integer getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public Integer getContentGroupId() {
        return contentGroupId;
    }

    /**
     * Each setter returns this so calls can be chained, e.g.
     * setSubscriptionStatus(s).setSubscriptionSource(4).
     */
    public SubscriptionObject setExpireAt(Long expireAt) {
        this.expireAt = expireAt;
        return this;
    }

    public SubscriptionObject setSubscriptionStatus(Integer subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
        return this;
    }

    public SubscriptionObject setSubscriptionSource(Integer subscriptionSource) {
        this.subscriptionSource = subscriptionSource;
        return this;
    }

    public SubscriptionObject setSubscriptionType(Integer subscriptionType) {
        this.subscriptionType = subscriptionType;
        return this;
    }

    public SubscriptionObject setMobileOperatorCodeName(String name) {
        mobileOperatorCodeName = name;
        return this;
    }

    public SubscriptionObject(String type, Integer subscriptionType, Integer subscriptionStatus,
                              Integer subscriptionSource, Long expireAt, String mobileOperatorCodeName) {
        this.type = type;
        this.subscriptionType = subscriptionType;
        this.subscriptionStatus = subscriptionStatus;
        this.subscriptionSource = subscriptionSource;
        this.expireAt = expireAt;
        this.mobileOperatorCodeName = mobileOperatorCodeName;
    }

    // Subscriptions from a mobile operator (source 4) are branded by operator
    public int getSubscriptionBranding() {
        // Needs both source 4 and a non-null code name; otherwise the stored value comes back
        // unchanged. For example, source 4 with the second case's code name stores and returns 3,
        // while source 4 with an unknown name returns whatever was stored before.
        if (subscriptionSource != null && subscriptionSource == 4 &&
                mobileOperatorCodeName != null) {
            // A switch on a String compares with equals, so matching is case-sensitive; the four
            // cases set 2, 3, 4 and 5 in order.
            switch (mobileOperatorCodeName) {
                case "megafon-ru":
                    subscriptionBranding = 2;
                    break;
                case "tele2-ru":
                    subscriptionBranding = 3;
                    break;
                case "beeline-ru":
                    subscriptionBranding = 4;
                    break;
                case "yota-ru":
                    subscriptionBranding = 5;
            }
        }
        return subscriptionBranding;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read fields in this same order.
        parcel.writeString(type);
    }


    protected SubscriptionObject(Parcel in) {
        type = in.readString();
    }

    /**
     * Rebuilds objects through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SubscriptionObject> CREATOR = new Parcelable.Creator<SubscriptionObject>() {
        @Override
        public SubscriptionObject createFromParcel(Parcel in) {
            return new SubscriptionObject(in);
        }

        @Override
        public SubscriptionObject[] newArray(int size) {
            return new SubscriptionObject[size];
        }
    };
}
