/*
 * Empty Parcelable base: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * a round trip only recreates an instance of this class without any state. CREATOR builds single
 * instances and arrays for the Android framework.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseArticleObject implements Parcelable {

    protected BaseArticleObject(Parcel in) {
    }

    public static final Creator<BaseArticleObject> CREATOR = new Creator<BaseArticleObject>() {
        @Override
        public BaseArticleObject createFromParcel(Parcel in) {
            return new BaseArticleObject(in);
        }

        @Override
        public BaseArticleObject[] newArray(int size) {
            return new BaseArticleObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
