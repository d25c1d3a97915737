/*
 * Holds one podcast episode as read by Gson from the server's JSON, or as built from a search
 * result, and turns raw fields into display values such as the rounded rating, the tag line, the
 * duration and the purchase status. Both constructors register the instance with the default
 * EventBus, so each live episode hears every PodcastRateEvent on the main thread. Only the one
 * whose id matches keeps the new user score. Purchase status comes from the episode's own bought
 * type and expiry when a type is present. Without one it comes from the rubric bundles stored in
 * the ProfileObject singleton.
 */
package com.github.gallera.corelib.models.objects;

import android.text.TextUtils;

import com.github.gallera.corelib.backlib.events.PodcastRateEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastObject {

    @SerializedName("user_review")
    public boolean userReview;

    @SerializedName("quiz_id")
    String quizId;
    private int id;
    private String title, description, author;
    private String source;
    public String badge;

    @SerializedName("age_restrict")
    private Integer restricted;

    @SerializedName("issue_id")
    private Integer issueId;

    @SerializedName("voice_time")
    private Float voiceTime;

    @SerializedName("bought_to")
    private Long boughtTo; // дата завершения доступа к пакету

    @SerializedName("bought_type")
    private Integer boughtType;

    @SerializedName("score")
    private String score;

    @SerializedName("is_listened")
    private boolean isListened;

    @SerializedName("is_content_shortened")
    private boolean isContentShortened;

    @SerializedName("in_favorite")
    private boolean inFavorite;

    @SerializedName("user_score")
    private Integer userScore; // Рейтинг пользователя

    @SerializedName("like")
    private Integer like; // лайк или дизлайк

    @SerializedName("type")
    private Integer episodeType; // Тип эпизода: 2 — лекция, 4 — саммари

    @SerializedName("issue_article_id")
    private Integer issueArticleId;

    @SerializedName("article_id")
    private Integer articleId;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("current_time")
    private Integer currentTime;

    /**
     * Never set by the constructors; callers mark an episode as offline through setOffline.
     */
    private boolean offline = false;

    @SerializedName("access_deny_dialog")
    private String showDialog;

    private String searchDescription;

    private String searchTitle;

    @SerializedName("video_trailer")
    List<VideoObject> videoTrailers;

    @SerializedName("video_trailer_image")
    List<ImageSet> videoTrailerImages;

    // Есть видео-трейлер
    @SerializedName("has_video_trailer")
    boolean hasTrailer;

    @SerializedName("first_rus")
    boolean firstRus;

    public String getBadge() {
        return badge;
    }

    public List<VideoObject> getVideoTrailers() {
        return videoTrailers;
    }

    public void setVideoTrailers(List<VideoObject> videoTrailers) {
        this.videoTrailers = videoTrailers;
    }

    public void setVideoTrailerImages(List<ImageSet> videoTrailerImages) {
        this.videoTrailerImages = videoTrailerImages;
    }

    public List<ImageSet> getVideoTrailerImages() {
        return videoTrailerImages;
    }

    public boolean hasTrailer() {
        return hasTrailer;
    }

    public void hasTrailer(boolean trailer) {
        this.hasTrailer = trailer;
    }

    public void firstRus(boolean firstRus) {
        this.firstRus = firstRus;
    }

    public boolean isFirstRus() {
        return firstRus;
    }

    public String getQuizId(){
        return quizId;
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

    public boolean getInFavorite() {
        return inFavorite;
    }

    public Integer getIssueArticleId() {
        return issueArticleId;
    }

    public Integer getArticleId() {
        return articleId;
    }

    /**
     * Gives 0 when the server sent no voice_time, so callers never unbox a null.
     */
    public Float getVoiceTime() {
        return voiceTime != null ? voiceTime : 0;
    }
    /**
     * Prefers the length of the first attached voice file, divided by 1000 (90500 gives 90.5).
     * With no voice files it falls back to the raw voiceTime, which, unlike getVoiceTime, may be
     * null.
     */
    public Float getRealVoiceTime() {
        return getVoices() != null && getVoices().size() > 0 ? (Float) (getVoices().get(0).getDuration() / 1000f) : voiceTime;
    }

    @SerializedName("image")
    private List<ImageSet> image;

    public List<ImageSet> getImage() {
        return image;
    }

    private List<VoiceFile> voices;

    @SerializedName("rubric_ids")
    private List<Integer> rubricIds;

    public List<VoiceFile> getVoices() {
        return voices;
    }

    public List<Integer> getRubricIds() {
        return rubricIds;
    }

    /**
     * Дробный рейтинг подкаста
     */
    public Float getRating() {
        // Parses the score text and rounds it to one decimal: "4.26" becomes 42.6, rounds to 43
        // and returns 4.3. A missing score gives 0.
        return score != null ? Math.round(Float.parseFloat(score) * 10) / 10f : 0;
    }


    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    /**
     * Лайкнул ли подкаст пользователь
     */
    public boolean liked() {
        return like != null && like == 1;
    }

    /**
     * дизлайкнул ли пользователь
     */
    public boolean disliked() {
        return like != null && like == -1;
    }

    public Integer getLike() {
        // A missing like is reported as 0, the neutral value between 1 (liked) and -1 (disliked).
        return like != null ? like : 0;
    }

    public void setLike(Integer like) {
        this.like = like;
    }


    public String getPodcastSlug() {
        // Joins id and title with a space, so id 12 and title "Sleep" give "12 Sleep".
        return Integer.toString(id) + " " + title;
    }

    public List<String> getTags() {
        return tags;
    }
    public String getTagsString() {
        // Prefixes every tag with '#' and separates them with two spaces: ["art", "music"] gives
        // "#art  #music". A null or empty list gives "".
        return tags == null || tags.isEmpty() ? "" : "#" + TextUtils.join("  #", tags);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean hasUserReview() {
        return userReview;
    }
    public void setUserReview(boolean review) {
        userReview = review;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isSummary() {

        return episodeType != null && episodeType == 4;
    }

    public String getSource() {
        return source;
    }

    public int getUserScore() {
        // A missing score is stored back as 0, and the result is clamped to 0..5, so 7 returns 5
        // and -2 returns 0.
        if (userScore == null) {
            userScore = 0;
        }
        return Math.max(0, Math.min(userScore, 5));
    }

    public void setInFavorite(boolean favorite) {
        inFavorite = favorite;
    }

    public String showDialog() {
        // Returns "" instead of null when no access-deny dialog was sent.
        return showDialog == null ? "" : showDialog;
    }


    /**
     * Registering here lets podcastRateEvent receive rates for objects made through this
     * constructor, Gson-created ones included.
     */
    public PodcastObject() {
        //Подписка на события оценки подкаста
        EventBus.getDefault().register(this);
    }

    /***
     * Создание подкаста из Search
     */
    public PodcastObject(SearchItem item) {
        // Search fields map under other names: the magazine name becomes the source, rssId becomes
        // articleId and the search item's articleId becomes issueArticleId.
        id = item.id;
        title = item.title;
        source = item.magazineName;
        description = item.getContent();
        like = item.like;
        restricted = item.ageRestrict;
        voiceTime = item.voiceTime;
        articleId = item.rssId;
        issueArticleId = item.articleId;
        quizId = item.quiz_id;
        episodeType = item.getEpisodeType();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastRateEvent(PodcastRateEvent rateEvent) {
        // A value of -1 is dropped for every podcast before the id is even compared.
        if(rateEvent.getValue() == -1)
            return;
        if (rateEvent.getPodcastId() == id) {
            userScore = rateEvent.getValue();
            // The review flag can only change from false to the event's value; once true, later
            // events leave it set.
            if (!hasUserReview()) {
                setUserReview(rateEvent.hasReview());
            }
        }
    }

    public Integer getIssueId() {
        return issueId;
    }

    public void setVoices(List<VoiceFile> files) {
        voices = files;
    }

    public Integer getCurrentTime() {
        return currentTime;
    }
    public void setCurrentTime(Integer val) {
        currentTime = val;
    }

    public boolean isLecture() {
        // A missing type reads as -1 through getEpisodeType, so such an episode is never a
        // lecture.
        return getEpisodeType() == 2;
    }

    public boolean isRestricted18() {
        // Only the value 1 means age-restricted; null or any other number means open.
        if (restricted == null)
            return false;
        return restricted == 1;
    }

    public int getEpisodeType() {
        if (episodeType == null)
            return -1;
        return episodeType;
    }

    public boolean isListened() {
        return isListened;
    }

    public void isListened(boolean isRead) {
        this.isListened = isRead;
    }

    public boolean isContentShortened() {
        return isContentShortened;
    }

    /**
     * Куплен ли подкаст: по типу покупки и сроку доступа,
     * а без типа покупки — по купленным бандлам рубрик
     */
    public boolean isBought() {
        // With a bought type, type > 0 is required, plus an expiry later than the current time in
        // seconds when bought_to is present. For example, type 1 with bought_to one hour ahead is
        // bought, and the same with bought_to one hour ago is not.
        boolean isBought = false;
        if (boughtType != null) {
            if(boughtTo != null) {
                isBought = boughtType > 0 && boughtTo > (System.currentTimeMillis() / 1000);
            } else {
                isBought = boughtType != null && boughtType > 0;
            }
        } else if (ProfileObject.getInstance().getBundleBoughts().get("podcastRubric") != null) {
            // The first rubric bundle whose id appears among this episode's rubricIds makes it
            // bought. No match, or no "podcastRubric" entry in the profile, leaves it false.
            for (BundleContentObject bundle : (List<BundleContentObject>) (List) ProfileObject.getInstance().getBundleBoughts().get("podcastRubric")) {
                if (rubricIds.contains(bundle.getId())) {
                    isBought = true;
                    break;
                }
            }
        }
        return isBought;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Returns this so the flag can be set inside a chained expression.
     */
    public PodcastObject setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }
}
