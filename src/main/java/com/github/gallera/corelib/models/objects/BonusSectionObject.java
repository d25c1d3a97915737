/*
 * Gson model of one bonus section: a title plus lists of issues, summaries, audio episodes and
 * audio categories, with the last two mapped from snake_case keys. Each list getter returns a new
 * empty list when its field is null, so callers can iterate without checks.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BonusSectionObject {

    String title;
    List<IssueObject> issues;
    List<PodcastObject> summaries;
    @SerializedName("audio_episodes")
    List<PodcastObject> episodes;
    @SerializedName("audio_categories")
    List<PodcastSubcategory> categories;

    public String getTitle() {
        return title;
    }

    public List<IssueObject> getIssues() {
        // The empty list is created fresh on each call, so items added to it are not kept in the
        // section.
        return issues == null ? new ArrayList<IssueObject>() : issues;
    }

    public List<PodcastObject> getSummaries() {
        return summaries == null ? new ArrayList<PodcastObject>() : summaries;
    }

    public List<PodcastObject> getEpisodes() {
        return episodes == null ? new ArrayList<PodcastObject>() : episodes;
    }

    public List<PodcastSubcategory> getCategories() {
        return categories == null ? new ArrayList<PodcastSubcategory>() : categories;
    }
}
