/*
 * Holds one podcast playback statistic event, whose public fields Gson writes under the snake_case
 * keys given by each @SerializedName; events are batched in PodcastsStatisticObject. The full
 * constructor copies every value as given. The three PodcastObject constructors take only the
 * episode id from the object, add the name and an optional max and current time, and stamp ts with
 * the current Unix time in seconds. Fields a constructor does not set stay null.
 */
package ru.fensazo.android.utils.statistic;

import com.github.gallera.corelib.models.objects.PodcastObject;
import com.google.gson.annotations.SerializedName;

public class PodcastStatisticObject {
    @SerializedName("audio_episode_id")
    public Integer audioEpisodeId;
    @SerializedName("max_time")
    public Integer maxTime;
    @SerializedName("name")
    public String name;
    @SerializedName("current_time")
    public Integer currentTime;
    @SerializedName("audio_cycle_id")
    public Integer audioCycleId;
    @SerializedName("issue_id")
    public Integer issueId;
    @SerializedName("issue_article_id")
    public Integer issueArticleId;
    @SerializedName("article_id")
    public Integer articleId;
    /**
     * Seconds since the epoch, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    @SerializedName("ts")
    public Long ts;

    /**
     * Takes ts from the caller, so no clock is read here; currentTime is not a parameter and stays
     * null.
     */
    public PodcastStatisticObject(Integer audioEpisodeId, Integer audioCycleId, Integer maxTime, Integer issueId, Integer issueArticleId, Integer articleId, String name, Long ts) {
        this.audioEpisodeId = audioEpisodeId;
        this.audioCycleId = audioCycleId;
        this.maxTime = maxTime;
        this.issueId = issueId;
        this.issueArticleId = issueArticleId;
        this.articleId = articleId;
        this.name = name;
        this.ts = ts;
    }

    public PodcastStatisticObject(PodcastObject obj, String name) {
        audioEpisodeId = obj.getId();
        this.name = name;
        // Integer division drops the milliseconds, so two events created within the same second
        // share a ts.
        ts = System.currentTimeMillis() / 1000;
    }

    public PodcastStatisticObject(PodcastObject obj, String name, int maxTime) {
        audioEpisodeId = obj.getId();
        this.maxTime = maxTime;
        this.name = name;
        ts = System.currentTimeMillis() / 1000;
    }

    public PodcastStatisticObject(PodcastObject obj, String name, int maxTime, int currentTime) {
        audioEpisodeId = obj.getId();
        this.maxTime = maxTime;
        this.currentTime = currentTime;
        this.name = name;
        ts = System.currentTimeMillis() / 1000;
    }

}
