/*
 * Holds one magazine issue, filled by Gson from the JSON keys named in the SerializedName
 * annotations, and passed between Android components as a Parcelable. Purchase state comes from
 * boughtType and boughtTo. getNumAndDate and getYear parse the raw date string through
 * Formatter.DATE_BACK to build display text. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. saveToDb hands the whole object to DbWorker.
 */
package com.github.gallera.corelib.models.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.Formatter;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class IssueObject implements Parcelable {
    /**
     * Set from JSON or through setInFavorite, and carried through a parcel as 1 or 0.
     */
    @SerializedName("in_favorite")
    private boolean inFavorite;
    /**
     * Filled from the magazine-level favourite key, not the issue one. writeToParcel does not
     * write it, so an unparcelled copy has it false.
     */
    @SerializedName("magazine_in_favorite")
    private boolean isFollowed;

    public boolean isFollowed() {
        return isFollowed;
    }

    private int id;
    @SerializedName("magazine_id")
    private int magazineId;
    @SerializedName("magazine_name")
    private String magazineName;
    @SerializedName("categories_ids")
    private List<Integer> categoriesIds;

    private String number;

    private String date;
    private List<ImageSet> cover;

    @SerializedName("magazine_content_rating")
    private int magazineContentRating;
    @SerializedName("magazine_periodicity")
    private int magazinePeriodicity;

    /**
     * Boxed, so it stays null when the JSON omits the key. getIsFree passes that null on, while a
     * parcel round trip turns null into false.
     */
    @SerializedName("is_free")
    private Boolean isFree;
    /**
     * isBought compares this against the current time in whole seconds. Null means no time limit
     * is checked.
     */
    @SerializedName("bought_to")
    private Long boughtTo;
    @SerializedName("bought_type")
    private Integer boughtType;

    @SerializedName("has_articles")
    private boolean hasArticles;

    @SerializedName("has_audio_episodes")
    private boolean hasAudioEpisodes;

    private String description;

    public int getId() {
        return id;
    }

    public int getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public List<ImageSet> getCover() {
        return cover;
    }

    public int getMagazineContentRating() {
        return magazineContentRating;
    }

    public int getMagazinePeriodicity() {
        return magazinePeriodicity;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public boolean getHasArticles() {
        return hasArticles;
    }

    public boolean getHasAudioEpisodes() {
        return hasAudioEpisodes;
    }

    public boolean getInFavorite() {
        return inFavorite;
    }

    public Long getBoughtTo() {
        return boughtTo;
    }

    /**
     * Returns 0 instead of null, so the comparison in isBundle unboxes without a
     * NullPointerException.
     */
    public Integer getBoughtType() {
        if(boughtType != null)
            return boughtType;
        return 0;
    }

    /**
     * Requires boughtType above 0. If boughtTo is set, it must also lie after the current time in
     * seconds. Example: boughtType 2 with boughtTo 1000 at a current time of 2000 s gives false.
     * The same type with boughtTo null gives true.
     */
    public boolean isBought(){
        if(boughtType != null) {
            if(boughtTo != null)
                return boughtType > 0 && boughtTo > System.currentTimeMillis() / 1000;
            return boughtType > 0;
        }
        return false;
    }

    /**
     * True only when the bought type is 8 and isBought also passes, so a type-8 purchase whose
     * boughtTo has passed is not counted.
     */
    public boolean isBundle() {
        return getBoughtType() == 8 && isBought();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Defaults to false and is changed through the chaining setOffline. It is not carried through
     * the parcel.
     */
    private boolean offline = false;

    public boolean isOffline() {
        return offline;
    }

    private List<List<ImageSet>> previews;
    @SerializedName("magazine_slug_or_id")
    private String magazineSlugOrId;
    @SerializedName("audio_episodes")
    private List<PodcastObject> audioEpisodes;

    public List<List<ImageSet>> getPreviews() {
        return previews;
    }

    public String getMagazineSlugOrId() {
        return magazineSlugOrId;
    }

    public List<Integer> getCategoriesIds() {
        return categoriesIds;
    }

    public List<PodcastObject> getAudioEpisodes() {
        return audioEpisodes;
    }

    public void setInFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Attached after construction through setStructure. It is not written to the parcel.
     */
    private IssueStructure structure;

    public void setStructure(IssueStructure issueStructure) {
        this.structure = issueStructure;
    }

    /**
     * The Integer and Boolean parameters unbox into primitive fields, so null for issueId,
     * magazineId, magazinePeriodicity or hasAudioEpisodes throws a NullPointerException.
     */
    public IssueObject(Boolean isFree, Boolean hasAudioEpisodes, Integer issueId, Integer magazineId, String magazineName,
                       Integer magazinePeriodicity, String date, String number, List<ImageSet> cover) {
        this.id = issueId;
        this.isFree = isFree;
        this.hasAudioEpisodes = hasAudioEpisodes;
        this.magazineId = magazineId;
        this.magazineName = magazineName;
        this.number = number;
        this.date = date;
        this.cover = cover;
        this.magazinePeriodicity = magazinePeriodicity;
    }

    /**
     * id and magazineId stay 0 here. Null for magazinePeriodicity, hasArticles or hasAudioEpisodes
     * throws on unboxing.
     */
    public IssueObject(String magazineName, Integer magazinePeriodicity, Boolean hasArticles, Boolean hasAudioEpisodes, String date,
                       String number, List<ImageSet> cover) {
        this.magazineName = magazineName;
        this.number = number;
        this.date = date;
        this.cover = cover;
        this.magazinePeriodicity = magazinePeriodicity;
        this.hasArticles = hasArticles;
        this.hasAudioEpisodes = hasAudioEpisodes;
    }

    /**
     * Sets only the id; a null argument throws on unboxing.
     */
    public IssueObject(Integer id){
        this.id = id;
    }

    public IssueObject(SearchItem searchItem){
    }

    /**
     * Returns this so the flag can be set in the same expression that creates or fetches the
     * issue.
     */
    public IssueObject setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }
    public IssueStructure getStructure() {
        return structure;
    }

    /**
     * Each read must match the type and position of the write in writeToParcel; one field out of
     * step misreads every field after it. boughtTo and boughtType come back as 0 rather than null,
     * so isBought on the copy is false when the type was null.
     */
    protected IssueObject(Parcel in) {
        id = in.readInt();
        magazineId = in.readInt();
        magazineName = in.readString();
        number = in.readString();
        date = in.readString();
        cover = in.createTypedArrayList(ImageSet.CREATOR);
        magazineContentRating = in.readInt();
        magazinePeriodicity = in.readInt();
        description = in.readString();
        isFree = in.readInt() == 1;
        hasArticles = in.readInt() == 1;
        hasAudioEpisodes = in.readInt() == 1;
        inFavorite = in.readInt() == 1;
        boughtTo = in.readLong();
        boughtType = in.readInt();
        magazineSlugOrId = in.readString();
        // The list is created before readList fills it, so categoriesIds is non-null after
        // unparcelling.
        categoriesIds = new ArrayList<>();
        in.readList(categoriesIds, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(magazineId);
        dest.writeString(magazineName);
        dest.writeString(number);
        dest.writeString(date);
        dest.writeTypedList(cover);
        dest.writeInt(magazineContentRating);
        dest.writeInt(magazinePeriodicity);
        dest.writeString(description);
        // Null and false are both written as 0, so the reader cannot tell them apart.
        dest.writeInt((isFree != null && isFree) ? 1 : 0);
        dest.writeInt(hasArticles ? 1 : 0);
        dest.writeInt(hasAudioEpisodes ? 1 : 0);
        dest.writeInt(inFavorite ? 1 : 0);
        // Null boughtTo and boughtType become 0, which isBought then treats as not bought.
        dest.writeLong(boughtTo != null ? boughtTo : 0);
        dest.writeInt(boughtType != null ? boughtType : 0);
        dest.writeString(magazineSlugOrId);
        dest.writeList(categoriesIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins the magazine name and getNumAndDate with a space. A null name appears as the text
     * "null" through string concatenation, and an unparsable date leaves a trailing space.
     */
    public String getDownloadName(Context context) {
        return getMagazineName() + " " + getNumAndDate(context);
    }
    /**
     * Passes this issue and the all flag to DbWorker.saveIssue, which decides what the flag
     * controls.
     */
    public void saveToDb(boolean all){
        DbWorker.saveIssue(this, all);
    }
    /**
     * Returns an empty string when date is null or fails to parse. parse is the only call that
     * throws, and it runs before anything is appended.
     */
    public String getNumAndDate(Context context) {
        StringBuilder result = new StringBuilder();
        if (date != null) {
            try {
                Date dateX = Formatter.DATE_BACK.parse(date);
                Calendar cal = new GregorianCalendar();
                cal.setTime(dateX);
                String month;
                // Below 3, the day of month goes first and the month name comes from the device
                // locale. Otherwise the name comes from R.array.months, indexed by Calendar.MONTH,
                // which counts from 0. Example: periodicity 1 with a date on day 5 gives "5 " +
                // month + " " + year, while periodicity 3 gives month + " " + year.
                if (magazinePeriodicity < 3) {
                    result.append(cal.get(Calendar.DAY_OF_MONTH))
                            .append(" ");
                    month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                }
                else
                    month = context.getResources().getStringArray(R.array.months)[cal.get(Calendar.MONTH)];
                // The guard avoids an index error on an empty name. Only the first character is
                // upper-cased and the rest is kept as given.
                if (month.length() > 0) {
                    char[] stringArray = month.toCharArray();
                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                    month = new String(stringArray);
                }
                result.append(month)
                        .append(" ")
                        .append(String.valueOf(cal.get(Calendar.YEAR)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
    /**
     * Returns the parsed year, or 0 when date is null or cannot be parsed, so 0 means no known
     * year.
     */
    public int getYear(){
        if (date != null) {
            try {
                Date dateX = Formatter.DATE_BACK.parse(date);
                Calendar cal = new GregorianCalendar();
                cal.setTime(dateX);
                return cal.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Parcel uses this to rebuild issues through the protected Parcel constructor.
     */
    public static final Creator<IssueObject> CREATOR = new Creator<IssueObject>() {
        @Override
        public IssueObject createFromParcel(Parcel in) {
            return new IssueObject(in);
        }

        @Override
        public IssueObject[] newArray(int size) {
            return new IssueObject[size];
        }
    };
}
