/*
 * Magazine record filled by Gson from the annotated JSON keys and read through getters. The
 * favourite flag is its only field with a setter.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineObject implements Parcelable {
    private int id;
    private String name;
    @SerializedName("content_rating")
    private int contentRating;
    /**
     * periodicity, lastIssueId and boughtType are boxed and stay null when the JSON omits them, so
     * their getters can return null.
     */
    private Integer periodicity;
    @SerializedName("categories_ids")
    private List<Integer> categoriesIds;
    @SerializedName("last_issue_id")
    private Integer lastIssueId;
    /**
     * A primitive long, so a missing key gives 0. IssueObject's boughtTo stays null in the same
     * case.
     */
    @SerializedName("bought_to")
    private long boughtTo;
    @SerializedName("bought_type")
    private Integer boughtType;
    /**
     * Nullable flag, set through inFavorite(...) and read by isFavorite.
     */
    @SerializedName("in_favorite")
    private Boolean inFavorite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getContentRating() {
        return contentRating;
    }

    public Integer getPeriodicity() {
        return periodicity;
    }

    public List<Integer> getCategoriesIds() {
        return categoriesIds;
    }

    public long getBoughtTo() {
        return boughtTo;
    }

    public Integer getBoughtType() {
        return boughtType;
    }

    public Integer getLastIssueId() {
        return lastIssueId;
    }

    public void inFavorite(Boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    /**
     * Treats null as not favourite, so no unboxing exception is thrown.
     */
    public boolean isFavorite(){
        return inFavorite != null && inFavorite;
    }

    protected MagazineObject(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MagazineObject> CREATOR = new Creator<MagazineObject>() {
        @Override
        public MagazineObject createFromParcel(Parcel in) {
            return new MagazineObject(in);
        }

        @Override
        public MagazineObject[] newArray(int size) {
            return new MagazineObject[size];
        }
    };
}
