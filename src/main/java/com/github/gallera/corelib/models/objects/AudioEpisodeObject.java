package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one audio episode; rubricIds comes from the "cycle_ids" key.
 */
public class AudioEpisodeObject {
    @SerializedName("bought_type")
    private Integer boughtType;
    @SerializedName("bought_to")
    private Long boughtTo;

    private int id;
    private List<ImageSet> image;
    private List<VoiceFile> voices;
    private String title;
    private String description;
    @SerializedName("in_favorite")
    private boolean inFavorite;

    @SerializedName("issue_article_id")
    private Integer issueArticleId;
    @SerializedName("issue_id")
    private Integer issueId;
    @SerializedName("article_id")
    private Integer articleId;
    @SerializedName("voice_time")
    private Float voiceTime;

    @SerializedName("cycle_ids")
    private List<Integer> rubricIds;
    private String source;

    private boolean offline = false;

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

    public Float getVoiceTime() {
        return voiceTime;
    }

    public List<ImageSet> getImage() {
        return image;
    }
    public List<VoiceFile> getVoices() {
        return voices;
    }
    public List<Integer> getRubricIds() {
        return rubricIds;
    }
    /**
     * Example: id 7, title "Intro" gives "7 Intro".
     */
    public String getPodcastSlug(){
        return Integer.toString(this.id) + " " + title;
    }

    public String getSource() {
        return source;
    }

    public void setInFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    /**
     * When boughtType is present, only the episode's own purchase data counts, with boughtTo in
     * Unix seconds as in ArticleObject. The bundle check runs only when boughtType is null.
     */
    public boolean isBought() {
        if (boughtType != null) {
            return boughtTo == null ? boughtType > 0 : (boughtType > 0 && boughtTo > System.currentTimeMillis() / 1000);
        }
        // episode counts as bought if any of its cycles is in a bought bundle
        if (ProfileObject.getInstance().getBundleBoughts().get("podcastRubric") != null) {
            // The map value is cast without a check; an element that is not a BundleContentObject
            // throws ClassCastException in this loop.
            for (BundleContentObject object : (List<BundleContentObject>) (List) ProfileObject.getInstance()
                    .getBundleBoughts().get("podcastRubric")) {
                // rubricIds must be non-null whenever a "podcastRubric" bundle list exists.
                if (rubricIds.contains(object.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public void setVoices(List<VoiceFile> voices) {
        this.voices = voices;
    }

    public boolean isOffline() {
        return offline;
    }

    public AudioEpisodeObject setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }


}
