/*
 * One story item from JSON: title, cover image sets, layout name, background colour string, read
 * flag, and per-slide durations and HTML. loadedPages and lastIndex start as an empty list and 0,
 * and only callers change them.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Narrative {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public List<ImageSet> image;
    @SerializedName("layout")
    public String layout;
    @SerializedName("is_readed")
    public boolean isReaded;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("slides_duration")
    public List<Integer> durations;
    @SerializedName("slides_html")
    public List<String> pages;

    /**
     * Starts empty, not sized to pages, so callers must add entries before reading any index.
     */
    public List<Boolean> loadedPages = new ArrayList<>();
    public int lastIndex = 0;

    public int getId() {
        return id;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public List<Integer> getDurations() {
        return durations;
    }

    public List<String> getPages() {
        return pages;
    }

    public String getLayout() {
        return layout;
    }
}
