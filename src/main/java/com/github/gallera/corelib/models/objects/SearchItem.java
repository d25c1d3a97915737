/*
 * Represents one search result, filled by Gson from JSON, by the IssueObject constructor from an
 * issue, or from a Parcel. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order. On the way out, null numbers and booleans are flattened to fixed values.
 * getNumAndDate builds a readable issue label from issueDate, or from the timestamp when issueDate
 * is missing, with a layout that depends on the magazine periodicity.
 */
package com.github.gallera.corelib.models.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.other.Formatter;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SearchItem implements Parcelable {

    /**
     * Seconds since the epoch; getNumAndDate multiplies it by 1000 before building a Date.
     */
    @SerializedName("timestamp")
    public Long timestamp;
    public String title;
    public String content;
    public String type;
    @SerializedName("like")
    public int like;
    public String quiz_id;
    public Integer id;
    @SerializedName("issue_id")
    public Integer issueId;
    @SerializedName("magazine_id")
    public Integer magazineId;
    @SerializedName("magazine_periodicity")
    public Integer magazinePeriodicity;
    @SerializedName("issue_number")
    public String issueNumber;
    @SerializedName("issue_date")
    public String issueDate;
    @SerializedName("magazine_name")
    public String magazineName;
    public List<ImageSet> image;
    @SerializedName("issue_is_free")
    public Boolean isIssueFree;
    @SerializedName("is_free")
    public Boolean isFree;
    @SerializedName("in_favorite")
    public boolean inFavorite;
    @SerializedName("has_audio_episodes")
    public Boolean hasAudioEpisodes;
    @SerializedName("bought_to")
    public long boughtTo;
    @SerializedName("bought_type")
    public Integer boughtType;
    @SerializedName("audio_episode_type")
    public Integer episodeType;
    @SerializedName("age_restrict")
    public Integer ageRestrict;
    @SerializedName("article_id")
    public Integer rssId;
    @SerializedName("issue_article_id")
    public Integer articleId;
    @SerializedName("voice_time")
    public Float voiceTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public Integer getMagazineId() {
        return magazineId;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public Integer getMagazinePeriodicity() {
        return magazinePeriodicity;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public boolean isInFavorite() {
        return inFavorite;
    }

    public void setInFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    public Long getBoughtTo() {
        return boughtTo;
    }

    /**
     * Null reads as 0.
     */
    public Integer getBoughtType() {
        if (boughtType != null)
            return boughtType;
        else
            return 0;
    }

    /**
     * Null maps to -1, so isLecture is false when the JSON has no audio_episode_type.
     */
    public int getEpisodeType() {
        if (episodeType == null)
            return -1;
        return episodeType;
    }

    public boolean isLecture() {
        // True only for episode type 2.
        return getEpisodeType() == 2;
    }

    public Integer getAgeRestrict() {
        return ageRestrict;
    }

    public Integer getRssId() {
        return rssId;
    }

    public Integer getArticleId() {
        return articleId;
    }

    public Float getVoiceTime() {
        return voiceTime;
    }

    /**
     * Builds a magazine-type item from an issue: the issue id fills both id and issueId, and the
     * magazine name fills both title and magazineName.
     */
    public SearchItem(IssueObject item) {
        this.title = item.getMagazineName();
        this.content = item.getDescription();
        this.type = "magazine";
        this.id = item.getId();
        this.image = item.getCover();
        this.issueId = item.getId();
        this.magazineId = item.getMagazineId();
        this.inFavorite = item.getInFavorite();
        this.isIssueFree = item.getIsFree();
        this.issueNumber = item.getNumber();
        this.issueDate = item.getDate();
        this.magazinePeriodicity = item.getMagazinePeriodicity();
        this.magazineName = item.getMagazineName();
        this.hasAudioEpisodes = item.getHasAudioEpisodes();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value. The numeric and boolean fields always come back non-null, carrying
     * whatever writeToParcel wrote for a null.
     */
    protected SearchItem(Parcel in) {
        id = in.readInt();
        magazineId = in.readInt();
        issueId = in.readInt();
        magazinePeriodicity = in.readInt();
        isIssueFree = in.readInt() != 0;
        isFree = in.readInt() != 0;
        hasAudioEpisodes = in.readInt() != 0;
        title = in.readString();
        content = in.readString();
        type = in.readString();
        issueNumber = in.readString();
        issueDate = in.readString();
        magazineName = in.readString();
        boughtType = in.readInt();
        boughtTo = in.readLong();
        episodeType = in.readInt();
        image = in.createTypedArrayList(ImageSet.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // A null magazine or issue id is written as -1; the other nullable ints below are written
        // as 0 when null.
        dest.writeInt(magazineId != null ? magazineId : -1);
        dest.writeInt(issueId != null ? issueId : -1);
        dest.writeInt(magazinePeriodicity != null ? magazinePeriodicity : 0);
        // Booleans travel as 1 or 0, with null written as 0, so a null reads back as false.
        dest.writeInt(isIssueFree != null && isIssueFree ? 1 : 0);
        dest.writeInt(isFree != null && isFree ? 1 : 0);
        dest.writeInt(hasAudioEpisodes != null && hasAudioEpisodes ? 1 : 0);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(issueNumber);
        dest.writeString(issueDate);
        dest.writeString(magazineName);
        dest.writeInt(boughtType != null ? boughtType : 0);
        dest.writeLong(boughtTo);
        // A null episode type is written as 0, so after a round trip getEpisodeType returns 0
        // rather than -1.
        dest.writeInt(episodeType != null ? episodeType : 0);
        dest.writeTypedList(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string when both issueDate and timestamp are null, or when issueDate fails
     * to parse. A parse failure is printed and swallowed. Periodicity null or below 3 gives day,
     * month and year; any other value gives month and year only.
     */
    public String getNumAndDate(Context context) {
        StringBuilder result = new StringBuilder();
        if (issueDate != null) {
            try {
                // Formatter.DATE_BACK decides the accepted format; a ParseException is thrown
                // before anything is appended, so the result stays empty.
                Date date = Formatter.DATE_BACK.parse(issueDate);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                String month;
                // For null, 1 or 2 the day of the month comes first, then the month name in the
                // default locale, e.g. day 7 starts the label with "7 ".
                if (magazinePeriodicity == null || magazinePeriodicity < 3) {
                    result.append(calendar.get(Calendar.DATE));
                    result.append(" ");
                    month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                } else {
                    // R.array.months is indexed by Calendar.MONTH, which counts from zero, so the
                    // array needs twelve entries in calendar order.
                    String array[] = context.getResources().getStringArray(R.array.months);
                    month = array[calendar.get(Calendar.MONTH)];
                }
                // Capitalizes only the first character, so march becomes March; an empty name is
                // left as it is.
                if (month.length() > 0) {
                    char chars[] = month.toCharArray();
                    chars[0] = Character.toUpperCase(chars[0]);
                    month = new String(chars);
                }
                result.append(month);
                result.append(" ");
                result.append(String.valueOf(calendar.get(Calendar.YEAR)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (timestamp != null) {
            // Turns seconds into milliseconds; Long times int yields a long, so large timestamps
            // do not overflow int.
            Date date = new Date(timestamp * 1000);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            String month;
            if (magazinePeriodicity == null || magazinePeriodicity < 3) {
                result.append(calendar.get(Calendar.DATE));
                result.append(" ");
                month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            } else {
                String array[] = context.getResources().getStringArray(R.array.months);
                month = array[calendar.get(Calendar.MONTH)];
            }
            if (month.length() > 0) {
                char chars[] = month.toCharArray();
                chars[0] = Character.toUpperCase(chars[0]);
                month = new String(chars);
            }
            result.append(month);
            result.append(" ");
            result.append(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        return result.toString();
    }

    /**
     * Android uses this creator to rebuild items through the protected Parcel constructor and to
     * allocate arrays.
     */
    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
}
