/*
 * Gson model of one content page section: title, type, topic, audio episodes, audio cycles and an
 * optional audio category. isBundle delegates to the nested AudioCategory, which decides from
 * bought_type and the bought_to expiry whether the category is bought and counts as a bundle.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentSection {

    String title;
    String type;
    String topic;
    @SerializedName("audio_episodes")
    List<PodcastObject> podcasts;
    @SerializedName("audio_cycles")
    List<PodcastSubcategory.PodcastCycle> cycles;
    @SerializedName("audio_category")
    AudioCategory audioCategory;

    /**
     * False whenever the section came without an audio category.
     */
    public boolean isBundle() {
        return audioCategory != null && audioCategory.isBundle();
    }

    public String getTitle() {
        return title;
    }

    public List<PodcastSubcategory.PodcastCycle> getCycles() {
        return cycles;
    }

    public List<PodcastObject> getPodcasts() {
        return podcasts;
    }

    public String getType() {
        return type;
    }

    /**
     * Callers never get null here: a missing topic becomes an empty string.
     */
    public String getTopic() {
        return topic == null ? "" : topic;
    }

    public class AudioCategory {
        public String name;
        public int id;

        public String slug;
        public Integer bought_type;
        public Long bought_to;

        /**
         * bought_to is compared in seconds, current millis divided by 1000: bought_to 5000 is
         * still bought at 4999 s but not at 5000 s. Without bought_to only bought_type > 0
         * matters.
         */
        public boolean isBought() {
            if (bought_to != null) {
                return bought_type > 0 && bought_to > (System.currentTimeMillis() / 1000);
            } else {
                return bought_type > 0;
            }
        }

        /**
         * Requires bought_type exactly 8 and a still-valid purchase; a null bought_type returns
         * false before isBought runs.
         */
        public boolean isBundle() {
            return bought_type != null && bought_type == 8 && isBought();
        }
    }

    public AudioCategory getAudioCategory() {
        return audioCategory;
    }

}
