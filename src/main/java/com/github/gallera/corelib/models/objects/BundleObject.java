/*
 * Gson model of a named bundle and its list of BundleContentObject items. The Parcelable methods
 * read and write nothing, so a bundle passed through a Parcel arrives with null name and null
 * content.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleObject implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("contents")
    private List<BundleContentObject> content;

    public String getName() {
        return name;
    }

    /**
     * Returns the parsed list as is, so it is null when the JSON had no contents key.
     */
    public List<BundleContentObject> getContent() {
        return content;
    }

    protected BundleObject(Parcel in) {

    }

    public static final Creator<BundleObject> CREATOR = new Creator<BundleObject>() {
        @Override
        public BundleObject createFromParcel(Parcel in) {
            return new BundleObject(in);
        }

        @Override
        public BundleObject[] newArray(int size) {
            return new BundleObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
