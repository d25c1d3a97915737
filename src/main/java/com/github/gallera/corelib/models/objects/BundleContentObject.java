/*
 * Gson model of one item inside a bundle: id, name, type, bought type and the bought_to value read
 * into expireAt. It implements Parcelable, but only type is written and read, so an instance
 * rebuilt from a Parcel has null id, name, boughtType and expireAt.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BundleContentObject implements Parcelable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    private String type;
    @SerializedName("bought_type")
    private Integer boughtType;
    /**
     * The JSON key bought_to lands in expireAt; being a boxed Long, it stays null when the key is
     * absent.
     */
    @SerializedName("bought_to")
    private Long expireAt;

    public String getType() {
        return type;
    }

    public Long getExpireAt() {
        return expireAt;
    }

    public Integer getBoughtType() {
        return boughtType;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the single string that writeToParcel writes; any field added to the Parcel must be
     * read here in the same order it is written.
     */
    protected BundleContentObject(Parcel in) {
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BundleContentObject> CREATOR = new Creator<BundleContentObject>() {
        @Override
        public BundleContentObject createFromParcel(Parcel in) {
            return new BundleContentObject(in);
        }

        @Override
        public BundleContentObject[] newArray(int size) {
            return new BundleContentObject[size];
        }
    };
}
