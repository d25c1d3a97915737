/*
 * Holds app configuration parsed by Gson and keeps one shared copy in a static field. save() puts
 * this object both in memory and in SharedPreferences under "config", while save(ConfigObject)
 * only replaces the in-memory copy. getInstance() reloads from SharedPreferences whenever the
 * device is offline or no copy is held, so an offline call replaces whatever save(ConfigObject)
 * set. Category lookups walk the categories list, and the nested classes mirror JSON sub-objects,
 * with SerializedName mapping snake_case keys.
 */
package com.github.gallera.corelib.models.objects;

import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigObject {

    /**
     * Shared copy handed out by getInstance and set by either save method.
     */
    private static ConfigObject INSTANCE;
    /**
     * Starts as an empty Country on instances built through the constructor.
     */
    public Country country = new Country();
    public Auth authorization;
    public Profile profile;
    public List<Category> categories;
    @SerializedName("audio_categories")
    public List<AudioCategory> podcastsCategories;
    public List<MagazineObject> magazinesObjects;
    @SerializedName("magazine_categories")
    public List<Category> magazineCategories;
    public List<RubricObject> rubricObjects;

    public Social facebook;
    public Social vkontakte;
    public Social yandex;
    public Social google;
    @SerializedName("downloaded_article_limit")
    public Integer downloadedArticleLimit;
    public Android android;

    /**
     * Replaces only the in-memory copy; nothing is persisted, and while offline the next
     * getInstance call reloads the stored copy over it.
     */
    public void save(ConfigObject configObject) {
        INSTANCE = configObject;
    }

    /**
     * Sets the memory copy first, then persists under the same "config" key that getInstance
     * reads.
     */
    public void save() {
        INSTANCE = this;
        SharedPreferencesAPI.saveObject("config", this);
    }

    public static ConfigObject getInstance() {
        // Offline, storage is read on every call even when a copy is held; online, storage is read
        // only until a copy exists.
        if (!Connectivity.isConnected() || INSTANCE == null) {
            INSTANCE = SharedPreferencesAPI.getObject("config", ConfigObject.class);
        }
        return INSTANCE;
    }

    /**
     * Linear search returning the first category with that id, or null when none matches.
     */
    public Category getCategoryById(int catId) {
        for (Category cat : categories) {
            if (cat.id == catId) {
                return cat;
            }
        }
        return null;
    }

    /**
     * Lower-cases each tag but compares it to slug unchanged, so slug must already be lower case:
     * tag "News" matches "news" but not "News".
     */
    public Category getCategoryBySlug(String slug) {
        for (Category cat : categories) {
            if (cat.tagCat.toLowerCase().equals(slug)) {
                return cat;
            }
        }
        return null;
    }

    /**
     * Article category with display data; header_background is a list of ImageSet variants for the
     * picking helpers in ImageSet.
     */
    public static class Category {
        public Integer id;
        public Integer display_order;
        @SerializedName("tag")
        public String tagCat;
        public String name;
        @SerializedName("header_slogan")
        public String headerSlogan;
        @SerializedName("start_screen")
        public Integer starterCategory;
        @SerializedName("header_background")
        public List<ImageSet> headerBackground;
        @SerializedName("in_favorite")
        public String inFavorite;

        /**
         * Only an explicit 1 counts; null or any other value means not a start-screen category.
         */
        public boolean isStarterCategory() {
            return starterCategory != null && starterCategory == 1;
        }

        /**
         * Equality and hash use id alone, so two categories with the same id but different names
         * are equal and collapse into one entry of a HashSet.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Category)) {
                return false;
            }

            Category category = (Category) o;
            return category.id.equals(this.id);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + id.hashCode();
            return result;
        }

        public int getResource() {
            // Builds a drawable name from the tag with hyphens turned into underscores, e.g. tag
            // "world-news" gives "category_world_news"; getIdentifier returns 0 when no drawable
            // of that name exists.
            String name = "category_" + tagCat.replace('-', '_');
            return ContextStorage.appContext.getResources().
                    getIdentifier(name, "drawable", ContextStorage.appContext.getPackageName());
        }
    }

    /**
     * Audio category from the audio_categories list; here tagCat is read from the slug key rather
     * than tag.
     */
    public static class AudioCategory {

        public Integer id;
        public Integer display_order;
        @SerializedName("slug")
        public String tagCat;
        public String name;
        @SerializedName("start_screen")
        public Integer starterCategory; // use as: 1 (start screen) and null (from not start screen)

        public boolean isStarterCategory() {
            return starterCategory != null && starterCategory == 1;
        }
    }

    /**
     * Lists the profile fields with their enable and readonly flags.
     */
    public class Profile {
        public List<ProfileField> fields;
    }

    public class ProfileField {
        public String field;
        public Boolean enable;
        public Boolean readonly;
    }

    /**
     * Login options, each switched on or off by its AuthField.enable flag.
     */
    public class Auth {
        public AuthField email;
        public AuthField phone;
    }

    public class AuthField {
        public Boolean enable;
    }

    public class Country {
        public String code;
    }

    public class Interests {
        public List<Category> categories;
        public List<MagazineObject> magazines;
    }

    /**
     * Settings shared by the facebook, vkontakte, yandex and google entries: OAuth keys and an
     * analytics tracking id.
     */
    public class Social {
        public OAuth oauth;
        public Analitycs analitycs;
    }

    public class OAuth {
        public Boolean enable;
        public String application_id;
        public String secret;
    }

    public class Analitycs {
        public Boolean enable;
        public String tracking_id;
    }

    /**
     * Android-specific settings: package_name and rate_us_times mapped to camelCase fields.
     */
    public static class Android {
        @SerializedName("package_name")
        public String packageName;
        @SerializedName("rate_us_times")
        public RateUsTimes rateUsTimes;
    }

    /**
     * Boxed Longs, so any key missing from the JSON stays null.
     */
    public static class RateUsTimes {
        public Long start;
        public Long like;
        public Long ignore;
        public Long dislike;
    }
}
