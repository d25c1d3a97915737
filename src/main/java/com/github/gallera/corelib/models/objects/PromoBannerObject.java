/*
 * Holds a promotional banner read from JSON: an id, a type, image sets and a URL, plus references
 * to an issue, magazine, article and category. SerializedName maps the snake_case JSON keys onto
 * the fields, and the getters return them unchanged. The reference fields are boxed Integer or
 * String, so a missing key stays null, while id reads as 0.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoBannerObject implements Parcelable {
    private int id;
    private String type;
    private List<ImageSet> image;
    private String url;
    @SerializedName("issue_id")
    private Integer issueId;
    @SerializedName("issue_number")
    private String issueNumber;
    @SerializedName("issue_date")
    private String issueDate;
    @SerializedName("magazine_id")
    private Integer magazineId;
    @SerializedName("magazine_name")
    private String magazineName;
    @SerializedName("magazine_content_rating")
    private Integer magazineContentRating;
    @SerializedName("magazine_periodicity")
    private Integer magazinePeriodicity;
    @SerializedName("issue_article_id")
    private Integer issueArticleId;
    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("category_tag")
    private String categoryTag;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public Integer getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public Integer getMagazineContentRating() {
        return magazineContentRating;
    }

    public Integer getMagazinePeriodicity() {
        return magazinePeriodicity;
    }

    public Integer getIssueArticleId() {
        return issueArticleId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    protected PromoBannerObject(Parcel in) {
    }

    /**
     * Builds instances through the Parcel constructor and allocates typed arrays for the platform.
     */
    public static final Creator<PromoBannerObject> CREATOR = new Creator<PromoBannerObject>() {
        @Override
        public PromoBannerObject createFromParcel(Parcel in) {
            return new PromoBannerObject(in);
        }

        @Override
        public PromoBannerObject[] newArray(int size) {
            return new PromoBannerObject[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
