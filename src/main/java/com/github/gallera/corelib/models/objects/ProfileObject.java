/*
 * Holds the user's profile as Gson maps it from JSON, keeps one process-wide cached copy stored in
 * SharedPreferences under the key "profile", and derives subscription, purchase and tagging facts
 * from it. getInstance loads the cached copy on first use and hides it when it has no token,
 * unless GuiUtils.isOperatorApp() is true. The instance method save() replaces the cache with this
 * object, posts a ProfileChangeEvent and persists it. The static save and saveShort instead copy
 * chosen fields of a new object into the existing cache. Subscription queries walk the
 * subscriptions list, filter by type "catalog" or "magazine", and compare expireAt in seconds with
 * the current Unix time.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.Triplet;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProfileObject implements Parcelable {

    /**
     * String keys equal to the JSON names in the SerializedName annotations below; SUBSCRIPTIONS
     * joins two names with a comma.
     */
    public static final String ARTICLE_DOWNLOADED = "article_downloaded_count";
    public static final String AVAILABLE_FREE = "available_free_articles_count";
    public static final String SUBSCRIPTIONS = "subscriptions,boughts";
    public static final String INTEREST_CATEGORIES = "interesting_categories_ids";
    public static final String UNINTEREST_CATEGORIES = "uninteresting_categories_ids";
    public static final String TAGS = "tags";
    public static final String PLACEHOLDERS = "placeholders";
    public static final String TOKEN = "token";
    public static final String SOCIALS = "socials";

    public static final String OPERATOR_CODE_NAME = "mobile_operator_code_name";
    public static final String PARTNER_SLUG = "partner_slug";
    public static final String CITY_NAME = "city_name";
    public static final String COUNTRY_NAME = "country_name";

    /**
     * Cache shared by getInstance, getCurrentToken and all save variants; it is null until the
     * first load or save, and save(null) or saveShort(null) sets it back to null.
     */
    private static ProfileObject INSTANCE = null;

    @SerializedName("application_user_id")
    private Integer applicationUserId;

    private int id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private Long phone;
    private UserPhoto photo;
    @SerializedName("partner_id")
    private String partnerId;
    @SerializedName("partner_slug")
    private String partnerSlug;
    private Integer gender;
    private String birthday;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("empty_password")
    private Boolean emptyPassword;

    @SerializedName("available_free_subscription")
    public AvailableFreeSubscription availableFreeSubscription;
    @SerializedName("mobile_operator_code_name")
    private String operatorCodeName;

    @SerializedName("tags")
    public List<String> storyTags;

    @SerializedName("interesting_categories_ids")
    private List<Integer> interestingCategoriesIds;
    @SerializedName("uninteresting_categories_ids")
    private List<Integer> uninterestingCategoryIds;
    private List<SubscriptionObject> subscriptions;
    private List<SocialAccountObject> socials;

    @SerializedName("placeholders")
    public List<StoryPlaceholder> placeholders;

    /**
     * Not marked transient, so Gson stores it too; save() carries the cached instance's value over
     * onto the new object.
     */
    public boolean skipped = false;
    @SerializedName("article_downloaded_count")
    public Integer articleDownloadedCount;
    @SerializedName("available_free_articles_count")
    public int availableFreeArticlesCount;

    private List<BundleContentObject> boughts;

    /**
     * getInstance treats a profile without a token as absent, except in the operator app.
     */
    private UserTokenObject token;

    public ProfileObject(Parcel in) {
    }

    /**
     * Loads from SharedPreferences only while the cache is null; if nothing is stored, the cache
     * stays null and the next call tries again.
     */
    public static ProfileObject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SharedPreferencesAPI.getObject("profile",
                    ProfileObject.class);
        }
        // Returns null but leaves the cache set, so save() can still read a stored profile that
        // has no token.
        if (INSTANCE == null || (INSTANCE.token == null && !GuiUtils.isOperatorApp()))
            return null;
        return INSTANCE;
    }

    public static String getCurrentToken() {
        ProfileObject profileObject = getInstance();
        if (profileObject == null) {
            return null;
        }

        // Reads the cache directly, which getInstance has just confirmed is set; in the operator
        // app the token may be null, so the result can be null even with a profile present.
        return INSTANCE.token != null
                ? INSTANCE.token.getValue()
                : null;
    }

    /**
     * Builds a new name-to-default map on each call; when two placeholders share a name, the later
     * one wins, and with no placeholders the map is empty.
     */
    public HashMap<String, String> getPlaceholders() {
        HashMap<String, String> placeholders = new HashMap<>();
        if (this.placeholders != null) {
            for (StoryPlaceholder placeholder : this.placeholders) {
                placeholders.put(placeholder.name, placeholder.defaultVal);
            }
        }
        return placeholders;
    }

    public boolean hasContentGroup() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getContentGroupId() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when getCatalogSubscriptionWithStatuses finds a subscription with branding 2 and
     * some subscription has content group id 1.
     */
    public boolean isMegafonJunior() {
        SubscriptionObject catalogSubscription = getCatalogSubscriptionWithStatuses();
        // This if has no braces, so the if block below is its body and the loop runs only when the
        // branding check passes.
        if (catalogSubscription != null && catalogSubscription.getSubscriptionBranding() == 2)
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getContentGroupId() != null && subscription.getContentGroupId() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getPartnerSlug() {
        return partnerSlug;
    }

    /**
     * Example: partnerSlug "" and operatorCodeName null fall through both checks and give "", so
     * the result is never null.
     */
    public String getPartnerOrOperator() {
        String source = partnerSlug;
        if (source == null || source.isEmpty()) {
            source = operatorCodeName;
        }
        return source == null ? "" : source;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Tag order is: the tagCat of each interesting category that ConfigObject knows, then
     * storyTags, then "subscription" or "no_subscription", then "v" plus the platform codename
     * (for example "vREL" on release builds); interestingCategoriesIds must be non-null because
     * the loop reads it directly.
     */
    public ArrayList<String> getStoriesTags() {
        ArrayList<String> tags = new ArrayList<>();

        for (Integer id : getInterestingCategoriesIds()) {
            if (ConfigObject.getInstance().getCategoryById(id) != null)
                tags.add(ConfigObject.getInstance().getCategoryById(id).tagCat);
        }
        if (storyTags != null && !storyTags.isEmpty()) {
            for (String tag : storyTags) {
                tags.add(tag);
            }
        }
        if (getCatalogSubscription() != null)
            tags.add("subscription");
        else
            tags.add("no_subscription");

        tags.add("v" + Build.VERSION.CODENAME);

        return tags;
    }

    /**
     * Builds the same tag list as getStoriesTags and logs each matched category; for example, tags
     * news, subscription and vREL join to "news,subscription,vREL".
     */
    public String getStringStoriesTags() {
        ArrayList<String> tags = new ArrayList<>();

        for (Integer id : getInterestingCategoriesIds()) {
            if (ConfigObject.getInstance().getCategoryById(id) != null) {
                tags.add(ConfigObject.getInstance().getCategoryById(id).tagCat);
                Log.e("checkTags", id + " " + ConfigObject.getInstance().getCategoryById(id).tagCat);
            }
        }
        if (storyTags != null && !storyTags.isEmpty()) {
            for (String tag : storyTags) {
                tags.add(tag);
            }
        }
        if (getCatalogSubscription() != null)
            tags.add("subscription");
        else
            tags.add("no_subscription");

        tags.add("v" + Build.VERSION.CODENAME);

        return TextUtils.join(",", tags);
    }

    /**
     * Groups purchases by type and keeps only those whose expireAt, in seconds, is still in the
     * future.
     */
    public HashMap<String, List<BundleContentObject>> getBundleBoughts() {
        HashMap<String, List<BundleContentObject>> res = new HashMap<>();
        if (boughts == null) return res;
        for (BundleContentObject object : boughts) {
            // The key is added before the expiry check, so a type whose purchases have all expired
            // still appears, mapped to an empty list.
            if (res.get(object.getType()) == null) res.put(object.getType(), new ArrayList<>());
            if (object.getExpireAt() > System.currentTimeMillis() / 1000l) {
                res.get(object.getType()).add(object);
            }
        }
        return res;
    }

    public String getOperatorCodeName() {
        return operatorCodeName == null ? "" : operatorCodeName;
    }

    /**
     * Compares against the same fixed code as isOperatorTele2Ru through the null-safe getter, so
     * both methods give the same answer.
     */
    public boolean hasValidOperatorCodeName() {
        return getOperatorCodeName().equals("tele2-ru");
    }

    public boolean isOperatorTele2Ru() {
        return operatorCodeName != null && operatorCodeName.equals("tele2-ru");
    }

    public void save() {
        // Starts with this object's own flag and keeps it only when no profile is cached yet.
        boolean skipped = this.skipped;
        if (INSTANCE != null) {
            skipped = INSTANCE.skipped;
            // getCurrentToken returns non-null only when the cache passes getInstance's check;
            // copying the token lets a profile that arrives without one keep the stored token.
            if (getCurrentToken() != null && token == null) {
                token = INSTANCE.token;
            }
        }
        // The cache is replaced before the event is posted, so listeners that call getInstance
        // already see the new profile.
        INSTANCE = this;
        INSTANCE.skipped = skipped;
        EventBus.getDefault().post(new ProfileChangeEvent());
        SharedPreferencesAPI.saveObject("profile", INSTANCE);
    }

    /**
     * Merges a fresh profile into the cache, or clears everything when given null.
     */
    public static void save(ProfileObject object) {
        if (object == null) {
            INSTANCE = null;
            // Clearing also removes the two other stored keys, "show_follow" and "first_catch".
            SharedPreferencesAPI.remove("profile");
            SharedPreferencesAPI.remove("show_follow");
            SharedPreferencesAPI.remove("first_catch");
        } else {
            // With no cached profile, the object becomes the cache directly, without being
            // persisted and without an event.
            if (INSTANCE == null) {
                INSTANCE = object;
                return;
            }
            // These fields are overwritten even when the new value is null; id, token, skipped,
            // city, country, tags, placeholders, socials, purchases and uninteresting categories
            // keep their cached values.
            INSTANCE.firstName = object.firstName;
            INSTANCE.lastName = object.lastName;
            INSTANCE.email = object.email;
            INSTANCE.phone = object.phone;
            INSTANCE.photo = object.photo;
            INSTANCE.partnerId = object.partnerId;
            INSTANCE.partnerSlug = object.partnerSlug;
            INSTANCE.gender = object.gender;
            INSTANCE.availableFreeSubscription = object.availableFreeSubscription;
            INSTANCE.birthday = object.birthday;
            INSTANCE.operatorCodeName = object.operatorCodeName;
            INSTANCE.emptyPassword = object.emptyPassword;
            INSTANCE.articleDownloadedCount = object.articleDownloadedCount;
            INSTANCE.availableFreeArticlesCount = object.availableFreeArticlesCount;

            // Subscriptions are replaced only by a non-null list, and interesting categories only
            // by a non-empty one, so an empty incoming list cannot clear the stored categories.
            if (object.subscriptions != null) {
                INSTANCE.subscriptions = object.subscriptions;
            }

            if (object.interestingCategoriesIds != null && !object.interestingCategoriesIds.isEmpty()) {
                INSTANCE.interestingCategoriesIds = object.interestingCategoriesIds;
            }

            // Persists the merged cache without posting a ProfileChangeEvent.
            SharedPreferencesAPI.saveObject("profile", INSTANCE);
        }
    }

    /**
     * Like the static save, but it merges only name, contact, photo, gender, birthday and the
     * empty-password flag.
     */
    public static void saveShort(ProfileObject object) {
        if (object == null) {
            INSTANCE = null;
            // Unlike save(null), this stores null under "profile" instead of removing the key, and
            // it leaves the other keys alone.
            SharedPreferencesAPI.saveObject("profile", null);
        } else {
            if (INSTANCE == null) {
                INSTANCE = object;
                return;
            }
            INSTANCE.firstName = object.firstName;
            INSTANCE.lastName = object.lastName;
            INSTANCE.email = object.email;
            INSTANCE.phone = object.phone;
            INSTANCE.photo = object.photo;
            INSTANCE.gender = object.gender;
            INSTANCE.birthday = object.birthday;
            INSTANCE.emptyPassword = object.emptyPassword;

            SharedPreferencesAPI.saveObject("profile", INSTANCE);
        }
    }

    public static final Creator<ProfileObject> CREATOR = new Creator<ProfileObject>() {
        @Override
        public ProfileObject createFromParcel(Parcel in) {
            return new ProfileObject(in);
        }

        @Override
        public ProfileObject[] newArray(int size) {
            return new ProfileObject[size];
        }
    };

    public int getId() {
        return id;
    }

    public Integer getApplicationUserId() {
        return applicationUserId;
    }

    public String getEmail() {
        return email;
    }

    public Long getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserPhoto getPhoto() {
        return photo;
    }

    /**
     * A missing value counts as false.
     */
    public Boolean isEmptyPassword() {
        return emptyPassword != null ? emptyPassword : false;
    }

    /**
     * Example: email "", an empty socials list and phone 0 give true; any one real email, social
     * account or non-zero phone gives false.
     */
    public Boolean isEmptyAccount() {
        return (email == null || email.isEmpty())
                && (socials == null || socials.isEmpty())
                && (phone == null || phone == 0);
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<SocialAccountObject> getSocials() {
        return socials;
    }

    public List<Integer> getInterestingCategoriesIds() {
        return interestingCategoriesIds;
    }

    public List<Integer> getUninterestingCategoryIds() {
        return uninterestingCategoryIds;
    }

    public UserTokenObject getToken() {
        return token;
    }

    public List<SubscriptionObject> getSubscriptions() {
        // When the field is null, it returns a new empty list that is not stored, so adding to it
        // does not change the profile.
        return subscriptions == null ? new ArrayList<>() : subscriptions;
    }

    /**
     * Any active catalog subscription satisfies every magazineId; otherwise it needs an unexpired
     * magazine subscription with that id.
     */
    public boolean hasMagazineSubscription(int magazineId) {
        return catalogSubscription() || magazineSubscription(magazineId);
    }

    public boolean hasAnyMagazineSubscription() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "magazine") &&
                        subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A catalog subscription counts when it is not from a mobile operator, has status 3 and has
     * not expired; an operator one counts whenever its status is not 0, whatever its expiry; this
     * matches getCatalogSubscription() != null.
     */
    public boolean catalogSubscription() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "catalog")) {
                    if (!subscription.isMobileOperatorSource() &&
                            subscription.getSubscriptionStatus() == 3 &&
                            subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                        return true;
                    }

                    if (subscription.isMobileOperatorSource() && subscription.getSubscriptionStatus() != 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looser than catalogSubscription: any non-operator catalog entry counts whatever its status
     * or expiry, and operator entries still need a status other than 0.
     */
    public boolean catalogSubscriptionWithStatuses() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "catalog")) {

                    if (!subscription.isMobileOperatorSource()) {
                        return true;
                    }

                    if (subscription.isMobileOperatorSource() && subscription.getSubscriptionStatus() != 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the first subscription in list order that catalogSubscriptionWithStatuses would
     * accept, or null.
     */
    public SubscriptionObject getCatalogSubscriptionWithStatuses() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "catalog")) {

                    if (!subscription.isMobileOperatorSource()) {
                        return subscription;
                    }

                    if (subscription.isMobileOperatorSource() && subscription.getSubscriptionStatus() != 0) {
                        return subscription;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first subscription in list order that catalogSubscription would accept, or null.
     */
    public SubscriptionObject getCatalogSubscription() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "catalog")) {
                    if (!subscription.isMobileOperatorSource() &&
                            subscription.getSubscriptionStatus() == 3 &&
                            subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                        return subscription;
                    }

                    if (subscription.isMobileOperatorSource() && subscription.getSubscriptionStatus() != 0) {
                        return subscription;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses the first catalog entry that is unexpired or that is an operator entry with expireAt
     * -1; other catalog entries are skipped and the loop goes on.
     */
    public Pair<Date, Integer> catalogSubscriptionTill() {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "catalog")) {
                    if (subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                        Date till = new Date(subscription.getExpireAt() * 1000);
                        Integer days;
                        // Days are rounded from the gap in seconds; for example, expireAt 129600
                        // seconds from now is 1.5 days and rounds to 2.
                        days = (int) Math.round(subscription.getExpireAt() / 86400.0 -
                                (new Date().getTime() / 1000L) / 86400.0);

                        return new Pair<>(till, days);
                    } else if (subscription.getExpireAt() == -1 && subscription.isMobileOperatorSource()) {
                        Integer days = -1;
                        return new Pair<>(null, days);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects the names of all active magazine subscriptions and takes the date and day count
     * from the one that expires latest; it returns null when there are none.
     */
    public Triplet<Date, Integer, String> magazineSubscriptionTill() {
        if (subscriptions != null) {
            long time = 0;
            Date till = null;
            Integer days = null;
            List<String> names = new ArrayList<>();
            Triplet<Date, Integer, String> result = null;
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "magazine")) {
                    if (subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                        names.add(subscription.getMagazineName());
                        // The strict comparison means that, on equal expiry times, the earlier
                        // entry's date is kept.
                        if(subscription.getExpireAt()> time ) {
                            time = subscription.getExpireAt();
                            till = new Date(subscription.getExpireAt() * 1000);
                            days = (int) Math.round(subscription.getExpireAt() / 86400.0 -
                                    (new Date().getTime() / 1000L) / 86400.0);
                            result = new Triplet<>(till, days, "");
                        }
                    }
                }
            }
            if (result != null) {
                // The joined names are filled in only after the loop, so they cover every active
                // magazine and not just the latest one.
                result.third = TextUtils.join(", ", names);
                return result;
            }
        }

        return null;
    }

    /**
     * Unlike the other loops, this one also skips null list entries.
     */
    private boolean magazineSubscription(int magazineId) {
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription != null && subscription.getType() != null && subscription.getType().equals(
                        "magazine") &&
                        subscription.getMagazineId() == magazineId &&
                        subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: active magazines A and B give the text "A", "B" with each name in quotes, paired
     * with the latest expireAt; with none, the text is just a pair of quote marks and the time is
     * 0.
     */
    public Pair<String, Long> getMagazinesNames() {
        List<String> names = new ArrayList<>();
        long time = 0;
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "magazine") &&
                        subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                    names.add(subscription.getMagazineName());
                    if (time < subscription.getExpireAt()) {
                        time = subscription.getExpireAt();
                    }
                }
            }
        }

        return new Pair<>(("\"" + TextUtils.join("\", \"", names) + "\""), time);
    }

    /**
     * Returns the ids of unexpired magazine subscriptions in list order, so a duplicate id appears
     * more than once.
     */
    public List<Integer> getMagazineIds() {
        List<Integer> result = new ArrayList<>();
        if (subscriptions != null) {
            for (SubscriptionObject subscription : subscriptions) {
                if (subscription.getType() != null && subscription.getType().equals(
                        "magazine") &&
                        subscription.getExpireAt() > System.currentTimeMillis() / 1000l) {
                    result.add(subscription.getMagazineId());
                }
            }
        }

        return result;
    }

    public void setApplicationUserId(Integer applicationUserId) {
        this.applicationUserId = applicationUserId;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public void setSocials(List<SocialAccountObject> socials) {
        this.socials = socials;
    }

    public void setInterestingCategoriesIds(List<Integer> interestingCategoriesIds) {
        this.interestingCategoriesIds = interestingCategoriesIds;
    }

    public void setUninterestingCategoryIds(List<Integer> uninterestingCategoryIds) {
        this.uninterestingCategoryIds = uninterestingCategoryIds;
    }

    public void setSubscriptions(List<SubscriptionObject> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhoto(UserPhoto photo) {
        this.photo = photo;
    }

    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setToken(UserTokenObject token) {
        this.token = token;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
