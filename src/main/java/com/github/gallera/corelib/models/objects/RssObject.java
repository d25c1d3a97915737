/*
 * Declares a Parcelable type with no fields; its CREATOR builds instances through the Parcel
 * constructor, and describeContents reports no special contents.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RssObject implements Parcelable {
    protected RssObject(Parcel in) {
    }

    public static final Creator<RssObject> CREATOR = new Creator<RssObject>() {
        @Override
        public RssObject createFromParcel(Parcel in) {
            return new RssObject(in);
        }

        @Override
        public RssObject[] newArray(int size) {
            return new RssObject[size];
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
