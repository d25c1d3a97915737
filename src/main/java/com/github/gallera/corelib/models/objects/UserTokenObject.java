/*
 * Holds the user's auth token and its expiry, cached in a static field that is backed by shared
 * preferences under the key token. getInstance loads the stored copy on first use. Both save
 * methods write the cache and storage together, and a static save with null clears both.
 * getTokenValue reads only the cache.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.google.gson.annotations.SerializedName;

public class UserTokenObject implements Parcelable {

    @SerializedName("value")
    private String value;
    @SerializedName("expired_at")
    private Long expiredAt;

    private static UserTokenObject INSTANCE;

    public static UserTokenObject getInstance() {
        if (INSTANCE == null)
            INSTANCE = SharedPreferencesAPI.getObject("token", UserTokenObject.class);
        return INSTANCE;
    }

    /**
     * Never loads from storage, so it returns null until getInstance or a save has filled the
     * cache.
     */
    public static String getTokenValue() {
        if (INSTANCE == null)
            return null;
        return INSTANCE.value;
    }

    public void save() {
        INSTANCE = this;
        SharedPreferencesAPI.saveObject("token", this);
    }

    public static void save(UserTokenObject object) {
        INSTANCE = object;
        if (object == null)
            SharedPreferencesAPI.remove("token");
        else
            SharedPreferencesAPI.saveObject("token", object);
    }

    /**
     * Compares against System.currentTimeMillis, so expiredAt is read as milliseconds; null, zero
     * or a negative value never counts as expired. For example, expiredAt 5000 is expired at any
     * current time.
     */
    public boolean isExpired() {
        return expiredAt != null && expiredAt > 0 && expiredAt < System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected UserTokenObject(Parcel in) {
    }

    public static final Creator<UserTokenObject> CREATOR = new Creator<UserTokenObject>() {
        @Override
        public UserTokenObject createFromParcel(Parcel in) {
            return new UserTokenObject(in);
        }

        @Override
        public UserTokenObject[] newArray(int size) {
            return new UserTokenObject[size];
        }
    };

    public String getValue() {
        return value;
    }

    public Long getExpiredAt() {
        return expiredAt;
    }
}
