/*
 * Models a podcast subcategory read by Gson, holding its nested cycles, which in turn hold their
 * PodcastObject episodes. Purchase rules compare the bought type with an expiry given in epoch
 * seconds. A bundle is recognised by bought type 8. Each cycle can render itself as JSON through a
 * copy that carries its metadata and images but not its episode list.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PodcastSubcategory {

    private int id;

    @SerializedName("name")
    private String title;

    @SerializedName("parent_id")
    private Integer parentId;

    private List<ImageSet> image;

    @SerializedName("audio_cycles_count")
    private Integer cyclesCount;

    @SerializedName("audio_cycles")
    private List<PodcastCycle> cycles;

    public Integer getParentId() {
        return parentId;
    }

    @SerializedName("bought_type")
    private Integer boughtType;

    @SerializedName("bought_to")
    private Long boughtTo; // дата завершения доступа к пакету

    public Integer getBoughtType() {
        // Missing bought_type reads as 0, which isBundle treats as not a bundle.
        return boughtType != null ? boughtType : 0;
    }

    public boolean isBought() {
        boolean isBought = false;
        // With an expiry, the type must be > 0 and bought_to must be later than now in seconds:
        // bought_to 1000 when now is 2000 fails. Without an expiry, a positive type alone counts
        // as bought.
        if (boughtTo != null) {
            isBought = boughtType != null && boughtType > 0 && boughtTo > (System.currentTimeMillis() / 1000);
        } else {
            isBought = boughtType != null && boughtType > 0;
        }
        return isBought;
    }

    public boolean isBundle() {
        // Unlike PodcastCycle.isBundle, a subcategory counts as a bundle only while its purchase
        // is still active.
        return getBoughtType() == 8 && isBought();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public Integer getCyclesCount() {
        return cyclesCount;
    }

    public List<PodcastCycle> getCycles() {
        return cycles;
    }


    /**
     * Non-static inner class, so each cycle is tied to an enclosing PodcastSubcategory instance.
     */
    public class PodcastCycle {

        private int id;

        private String title;

        @SerializedName("category_title")
        private String subcategory;

        @SerializedName("slug_or_id")
        private String slug;

        private String description;

        @SerializedName("bought_type")
        private Integer boughtType;

        @SerializedName("audio_episodes_count")
        private Integer podcastsCount;

        @SerializedName("audio_episodes")
        private List<PodcastObject> podcasts;

        public Integer getPodcastsCountNew() {
            return podcastsCountNew;
        }

        @SerializedName("audio_episodes_new_count")
        private Integer podcastsCountNew;

        @SerializedName("audio_episodes_duration")
        private Float podcastsDuration;

        @SerializedName("image")
        private List<ImageSet> image;

        @SerializedName("image_tablet")
        private List<ImageSet> imageTablet;

        public String getSlug() {
            return slug;
        }

        public Integer getBoughtType() {
            return boughtType != null ? boughtType : 0;
        }

        public boolean isBundle() {
            // Checks only the type, with no purchase or expiry test.
            return getBoughtType() == 8;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubcategory() {
            return subcategory;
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

        public String getJson() {
            // Serializes a copy rather than this object, so the JSON leaves out the podcasts list.
            return new Gson().toJson(copy());
        }

        public String getRubricSlug() {
            // Gives "id title", for example "7 History".
            return Integer.toString(id) + " " + title;
        }

        private PodcastCycle copy() {
            PodcastCycle copy = new PodcastCycle();
            copy.id = id;
            copy.title = title;
            copy.subcategory = subcategory;
            copy.slug = slug;
            copy.description = description;
            copy.boughtType = boughtType;
            copy.podcastsCount = podcastsCount;
            copy.podcastsCountNew = podcastsCountNew;
            copy.podcastsDuration = podcastsDuration;
            // Image lists are copied into new lists; a null source list becomes an empty one.
            copy.image = new ArrayList<ImageSet>() {{
                if (image != null)
                    addAll(image);
            }};
            copy.imageTablet = new ArrayList<ImageSet>() {{
                if (imageTablet != null)
                    addAll(imageTablet);
            }};
            return copy;
        }


    }

}
