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

/**
 * Article model read by Gson from API JSON and passed as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so any field change must touch
 * both.
 */
public class ArticleObject implements Parcelable {

    private int id;
    @SerializedName("is_content_shortened")
    private boolean isContentShortened;         // true, если контент обрезан
    private String description;                 // описание
    private List<ImageSet> image;               // обложка
    @SerializedName("read_time")
    private Integer readTime;                        // время чтения
    private List<Integer> pages;                // номера страниц, на которой находится статья
    @SerializedName("in_favorite")
    private boolean inFavorite;                 // true, если в избранном
    @SerializedName("like")
    private Integer like;                     // 1, если лайкнул; -1, если дизлайкнул
    @SerializedName("is_readed")
    private boolean isReaded;                   // true, если статья прочитана
    private String title;                       // заголовок статьи
    @SerializedName("issue_id")
    private Integer issueId;                         // идентификатор выпуска
    @SerializedName("issue_number")
    private String issueNumber;                 // номер выпуска
    @SerializedName("issue_date")
    private String issueDate;                  // дата выпуска
    @SerializedName("magazine_name")
    private String magazineName;                // название журнала
    @SerializedName("magazine_id")
    private Integer magazineId;                      // идентификатор журнала
    @SerializedName("magazine_periodicity")
    private Integer magazinePeriodicity;             // периодичность журнала
    @SerializedName("is_free")
    private boolean isFree;                     // true, если оплачивать статью не нужно
    @SerializedName(value = "bought_type")
    private Integer boughtType;                        // 0 -  не куплена
    @SerializedName("bought_to")
    private Long boughtTo;                           //unix время окончания покупки
    @SerializedName("timestamp")
    private Long rssTimestamp;                       // метка времени
    @SerializedName("article_source_id")
    private Integer rssSourceId;                       // rss source
    private String type;                       // тип объекта
    private String content;                     // текст статьи
    @SerializedName("magazine_slug_or_id")
    private String magazineSlugOrId;            // slug или id журнала
    @SerializedName("categories_ids")
    private List<Integer> categoriesIds;        // идентификаторы рубрик
    @SerializedName("downloaded_count")
    private int downloadedCount;
    public String slug;                         // slug статьи
    private List<VoiceFile> voices;
    @SerializedName("podcast_id")
    private Integer podcastId;
    @SerializedName("audio_episode_id")
    private Integer audioEpisodeId;
    private boolean offline = false;

    public static final String ARTICLE_ISSUE = "issueArticle";
    public static final String ARTICLE_RSS = "article";

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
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

    public String getMagazineName() {
        return magazineName;
    }

    public String getType() {
        return type;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isBought() {
        // Bought needs boughtType > 0 and, when boughtTo is set, an expiry in Unix seconds still
        // ahead. Example: boughtTo 1000, now 2,000,000 ms = 2000 s, so not bought. A null
        // boughtType is never bought.
        return boughtType == null ? false : (boughtTo == null ? boughtType > 0 : (boughtType > 0 && boughtTo > System.currentTimeMillis() / 1000));
    }

    public List<ImageSet> getImage() {
        return image;
    }

    public Integer getMagazinePeriodicity() {
        return magazinePeriodicity;
    }

    public Integer getReadTime() {
        return readTime;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public Long getBoughtTo() {
        return boughtTo;
    }

    public Integer getBoughtType() {
        return boughtType;
    }

    public String getContent() {
        return content;
    }

    public String getMagazineSlugOrId() {
        return magazineSlugOrId;
    }

    public List<Integer> getCategoriesIds() {
        return categoriesIds;
    }

    public void setInFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    public boolean isInFavorite() {
        return inFavorite;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public boolean isContentShortened() {
        return isContentShortened;
    }

    public Integer getDownloadedCount() {
        return downloadedCount;
    }

    /**
     * These read and write audioEpisodeId; the podcastId field is touched only by the Parcel code
     * and the copy constructor.
     */
    public Integer getPodcastId() {
        return audioEpisodeId;
    }

    public void setPodcastId(Integer podcastId) {
        this.audioEpisodeId = podcastId;
    }

    public boolean liked(){
        return like!=null && like == 1;
    }

    public boolean disliked(){
        return like!=null && like == -1;
    }

    public Integer getLike() {
        // A null like is reported as 0, the same value writeToParcel stores for it.
        return like!=null ? like : 0;
    }

    public void setLike(Integer like) {
        this.like = like;
    }
    public ArticleObject(int id){
        this.id = id;
    }

    /**
     * Field order mirrors writeToParcel. After this, pages and categoriesIds are never null
     * (possibly empty), and like is 0 where it was null when written.
     */
    protected ArticleObject(Parcel in) {
        id = in.readInt();
        isContentShortened = in.readInt() == 1;
        description = in.readString();
        image = in.createTypedArrayList(ImageSet.CREATOR);
        readTime = (Integer) in.readValue(Integer.class.getClassLoader());
        pages = new ArrayList<>();
        in.readList(pages, Integer.class.getClassLoader());
        inFavorite = in.readInt() == 1;
        like = in.readInt();
        isReaded = in.readInt() == 1;
        title = in.readString();
        issueId = (Integer) in.readValue(Integer.class.getClassLoader());
        issueNumber = in.readString();
        issueDate = in.readString();
        magazineName = in.readString();
        magazineId = (Integer) in.readValue(Integer.class.getClassLoader());
        type = in.readString();
        isFree = in.readInt() == 1;
        magazinePeriodicity = (Integer) in.readValue(Integer.class.getClassLoader());
        boughtTo = (Long) in.readValue(Long.class.getClassLoader());
        boughtType = (Integer) in.readValue(Integer.class.getClassLoader());
        rssTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        rssSourceId = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
        magazineSlugOrId = in.readString();
        categoriesIds = new ArrayList<>();
        in.readList(categoriesIds, Integer.class.getClassLoader());
        podcastId = (Integer) in.readValue(Integer.class.getClassLoader());
        audioEpisodeId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Shares the image, pages and categoriesIds lists with the source rather than copying them.
     * Content is dropped, podcastId becomes -1, and audioEpisodeId carries over through
     * getPodcastId.
     */
    public ArticleObject(ArticleObject in){
        id = in.getId();
        isContentShortened = in.isContentShortened;
        description = in.getDescription();
        image = in.getImage();
        readTime = in.getReadTime();
        pages = in.getPages();
        inFavorite = in.isInFavorite();
        like = in.like;
        isReaded = in.isReaded();
        title = in.getTitle();
        issueId = in.getIssueId();
        issueNumber = in.getIssueNumber();
        issueDate = in.getIssueDate();
        magazineName = in.getMagazineName();
        magazineId = in.getMagazineId();
        type = in.getType();
        isFree = in.isFree();
        magazinePeriodicity = in.getMagazinePeriodicity();
        boughtTo = in.getBoughtTo();
        boughtType = in.getBoughtType();
        rssTimestamp = in.getRssTimestamp();
        rssSourceId = in.getRssSourceId();
        content = null;
        magazineSlugOrId = in.getMagazineSlugOrId();
        categoriesIds = in.getCategoriesIds();
        podcastId = -1;
        audioEpisodeId = in.getPodcastId();
    }

    /**
     * Only id, type, favorite, like, issue and purchase fields are set; the rest keep Java
     * defaults, so a null searchItem.type makes this an issue article.
     */
    public ArticleObject(SearchItem searchItem){
        id = searchItem.id;
        type = searchItem.type;
        inFavorite = searchItem.inFavorite;
        like = searchItem.like;
        issueId = searchItem.issueId;
        isFree = searchItem.isFree;
        boughtTo = searchItem.boughtTo;
        boughtType = searchItem.boughtType;
    }

    /**
     * id is unboxed, so it must not be null.
     */
    public ArticleObject(Integer id, Integer issueId) {
        this.id = id;
        this.issueId = issueId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(List<ImageSet> image) {
        this.image = image;
    }

    public void setReadTime(Integer readTime) {
        this.readTime = readTime;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssueId(Integer issueId) {
        this.issueId = issueId;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setMagazineId(Integer magazineId) {
        this.magazineId = magazineId;
    }

    public void setMagazinePeriodicity(Integer magazinePeriodicity) {
        this.magazinePeriodicity = magazinePeriodicity;
    }

    public void setBoughtTo(long boughtTo) {
        this.boughtTo = boughtTo;
    }

    public void setBoughtType(Integer boughtType) {
        this.boughtType = boughtType;
    }

    public void setMagazineSlugOrId(String magazineSlugOrId) {
        this.magazineSlugOrId = magazineSlugOrId;
    }

    public void setCategoriesIds(List<Integer> categoriesIds) {
        this.categoriesIds = categoriesIds;
    }

    public void setRssTimestamp(Long rssTimestamp) {
        this.rssTimestamp = rssTimestamp;
    }

    public void setRssSourceId(Integer rssSourceId) {
        this.rssSourceId = rssSourceId;
    }

    public Integer getMagazineId() {
        return magazineId;
    }

    public Integer getRssSourceId() {
        return rssSourceId;
    }

    public Long getRssTimestamp() {
        return rssTimestamp;
    }

    /**
     * A null type counts as an issue article, so a typeless object is never an RSS article.
     */
    public boolean isIssueArticle(){
        return type == null || type.equals(ARTICLE_ISSUE);
    }

    public boolean isRssArticle(){
        return type != null && type.equals(ARTICLE_RSS);
    }

    public static final Creator<ArticleObject> CREATOR = new Creator<ArticleObject>() {
        @Override
        public ArticleObject createFromParcel(Parcel in) {
            return new ArticleObject(in);
        }

        @Override
        public ArticleObject[] newArray(int size) {
            return new ArticleObject[size];
        }
    };

    public boolean isOffline() {
        return offline;
    }

    public ArticleObject setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public ArticleObject setContent(String content) {
        this.content = content;
        return this;
    }

    public void saveToDb(boolean offline, boolean single){
        DbWorker.saveArticle(this, offline, single);
    }

    /**
     * Example: id 42, title "News" gives "42 News"; a null title gives "42 null".
     */
    public String getArticleSlug(){
        return Integer.toString(id) + " " + title;
    }

    /**
     * A null magazine name or title appears as "null".
     */
    public String getDownloadName(){
        return magazineName + " | " + title;
    }

    public String getTocImage(){
        return "";
    }

    /**
     * Empty string when the image list is null or empty.
     */
    public String getCoverImage(){
        return image != null && image.size()>0 ? ImageSet.getProperImage(image) : "";
    }

    /**
     * Periodicity below 3 gives day, month name and year; otherwise month and year only. The
     * result is empty when the date source for the type is null or the issue date fails to parse.
     */
    public String getNumAndDate(Context context) {
        StringBuilder sb = new StringBuilder();
        if (isRssArticle() ? rssTimestamp != null : issueDate != null) {
            try {
                Date date;
                // The source is chosen by type, so an RSS article ignores issueDate even when it
                // is set.
                if (isRssArticle()) {
                    // rssTimestamp holds Unix seconds; 86400 becomes 86,400,000 ms here.
                    date = new Date(rssTimestamp*1000);
                } else {
                    date = Formatter.DATE_BACK.parse(issueDate);
                }

                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                String monthName;
                // The else branch indexes R.array.months by Calendar.MONTH (0 to 11), so that
                // array needs 12 entries.
                if (magazinePeriodicity != null && magazinePeriodicity < 3) {
                    sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ");
                    monthName = cal.getDisplayName(Calendar.MONTH,
                            Calendar.LONG, Locale.getDefault());
                } else {
                    monthName = context.getResources().getStringArray(R.array.months)[cal.get(Calendar.MONTH)];
                }
                // The locale name or array entry may start in lowercase; only the first letter is
                // raised.
                if (monthName.length() > 0) {
                    char[] dateChars = monthName.toCharArray();
                    dateChars[0] = Character.toUpperCase(dateChars[0]);
                    monthName = new String(dateChars);
                }
                sb.append(monthName).append(" ").append(String.valueOf(cal.get(Calendar.YEAR)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly. Boxed numeric fields are written as values
     * so nulls survive, and a null like is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(isContentShortened ? 1 : 0);
        dest.writeString(description);
        dest.writeTypedList(image);
        dest.writeValue(readTime);
        dest.writeList(pages);
        dest.writeInt(inFavorite ? 1 : 0);
        dest.writeInt(like!=null ? like : 0);
        dest.writeInt(isReaded ? 1 : 0);
        dest.writeString(title);
        dest.writeValue(issueId);
        dest.writeString(issueNumber);
        dest.writeString(issueDate);
        dest.writeString(magazineName);
        dest.writeValue(magazineId);
        dest.writeString(type);
        dest.writeInt(isFree ? 1 : 0);
        dest.writeValue(magazinePeriodicity);
        dest.writeValue(boughtTo);
        dest.writeValue(boughtType);
        dest.writeValue(rssTimestamp);
        dest.writeValue(rssSourceId);
        dest.writeString(content);
        dest.writeString(magazineSlugOrId);
        dest.writeList(categoriesIds);
        dest.writeValue(podcastId);
        dest.writeValue(audioEpisodeId);
    }
}
