/*
 * PDF entry for a page: a URL string and a boxed Long expire value, each read through a getter.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PdfObject implements Parcelable {
    private String url;
    private Long expire;

    public String getUrl() {
        return url;
    }

    public Long getExpire() {
        return expire;
    }

    /**
     * Gives both fields non-null starting values, so objects made here need no null check on the
     * getters. Gson uses this no-argument constructor before filling fields, so missing keys keep
     * these values.
     */
    public PdfObject(){
        this.expire = 0L;
        this.url = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PdfObject> CREATOR = new Creator<PdfObject>() {
        @Override
        public PdfObject createFromParcel(Parcel in) {
            return new PdfObject(in);
        }

        @Override
        public PdfObject[] newArray(int size) {
            return new PdfObject[size];
        }
    };

    protected PdfObject(Parcel in) {
    }


}
