/*
 * Holds one rubric as Gson reads it from JSON, with its image sets and podcasts, and can turn
 * itself back into JSON. Gson fills the private fields by their serialized names, and the getters
 * return them as stored, except that a missing bought type reads as 0. getJson serializes copy()
 * rather than this object, so the podcasts list never reaches the output.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RubricObject {

    private int id;
    private String title;
    private String description;

    @SerializedName("bought_type")
    private Integer boughtType;

    @SerializedName("podcasts_count")
    private Integer podcastsCount;

    @SerializedName("podcasts_duration")
    private Float podcastsDuration;

    private List<ImageSet> image;

    @SerializedName("image_tablet")
    private List<ImageSet> imageTablet;

    @SerializedName("slug_or_id")
    private String slug;

    private List<PodcastObject> podcasts;

    public String getSlug() {
        return slug;
    }

    /**
     * Null, as when the JSON has no bought_type key, reads as 0.
     */
    public Integer getBoughtType() {
        if (boughtType != null)
            return boughtType;
        else
            return 0;
    }

    /**
     * True only when the bought type is 8; a missing value becomes 0 through getBoughtType and so
     * gives false.
     */
    public boolean isBundle() {
        return getBoughtType() == 8;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPodcastsCount() {
        return podcastsCount;
    }

    public Float getPodcastsDuration() {
        return podcastsDuration;
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public List<ImageSet> getImageTablet() {
        return imageTablet;
    }

    public List<PodcastObject> getPodcasts() {
        return podcasts;
    }

    /**
     * Builds a new Gson on each call; the copy has podcasts left null, and Gson leaves null fields
     * out by default.
     */
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(copy());
    }

    /**
     * Joins id and title with one space, e.g. id 12 and title Daily give "12 Daily"; a null title
     * appears as the text null.
     */
    public String getRubricSlug() {
        return Integer.toString(id) + " " + title;
    }

    // Copy without the podcasts list
    private RubricObject copy() {
        RubricObject result = new RubricObject();
        result.id = id;
        result.title = title;
        result.slug = slug;
        result.description = description;
        result.boughtType = boughtType;
        result.podcastsCount = podcastsCount;
        result.podcastsDuration = podcastsDuration;
        // The image lists go into new list objects, which are empty when the source list is null.
        result.image = new ArrayList<ImageSet>() {{ if (RubricObject.this.image != null) addAll(RubricObject.this.image); }};
        result.imageTablet = new ArrayList<ImageSet>() {{ if (RubricObject.this.imageTablet != null) addAll(RubricObject.this.imageTablet); }};
        return result;
    }
}
