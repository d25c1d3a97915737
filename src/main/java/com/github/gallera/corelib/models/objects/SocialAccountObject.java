/*
 * Holds a social account's name and id, read through getters and declared Parcelable so it can be
 * passed between Android components.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialAccountObject implements Parcelable {

    public String name;
    public String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected SocialAccountObject(Parcel in) {
    }

    /**
     * The creator calls the protected Parcel constructor; newArray only allocates an array of the
     * requested size.
     */
    public static final Creator<SocialAccountObject> CREATOR = new Creator<SocialAccountObject>() {
        @Override
        public SocialAccountObject createFromParcel(Parcel in) {
            return new SocialAccountObject(in);
        }

        @Override
        public SocialAccountObject[] newArray(int size) {
            return new SocialAccountObject[size];
        }
    };
}
