/*
 * Builds a filtered, paged audio episode list query. The builder collects optional filters, and
 * the constructor copies them and makes sure the expand list asks for listening progress and
 * scores. send enqueues one API call with all values, including the pagination key. The token
 * comes from the current profile through the list base class.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class AudioEpisodesRequest extends BaseListRequest {

    /**
     * Integer filters stay null unless set; categoryId and id are integers here, while rubricId is
     * a string.
     */
    private Integer inFavorite;
    private Integer like;
    private Integer editorsChoice;
    private Integer type;
    private Integer categoryId;
    private Integer id;
    private Integer recommend;
    private Integer history;

    private String rubricId;
    private String sort;
    /**
     * These hide the inherited expand and fields; the constructor and send use these ones.
     */
    private String expand;
    private String fields;

    public AudioEpisodesRequest(AudioEpisodesRequest.Builder builder) {
        super(builder);

        inFavorite = builder.inFavorite;
        like = builder.like;
        rubricId = builder.rubricId;
        editorsChoice = builder.editorsChoice;
        type = builder.type;
        categoryId = builder.categoryId;
        id = builder.id;
        recommend = builder.recommend;
        history = builder.history;
        sort = builder.sort;
        perPage = builder.perPage;
        page = builder.page;

        // always request listening progress and scores along with the caller's expand
        if (builder.expand == null || builder.expand.isEmpty())
            builder.expand = "current_time,is_listened,score,user_score";
        else {
            // Names are appended only when not already present (score as a whole comma-separated
            // name, the others as substrings). Example: "duration"
            // becomes "duration,current_time,is_listened,score,user_score". Unlike the article
            // list, an empty value is treated like null.
            if (!builder.expand.contains("current_time"))
                builder.expand += ",current_time";
            // Like current_time, is_listened is matched as a plain substring, so any longer name
            // containing it counts as present.
            if (!builder.expand.contains("is_listened"))
                builder.expand += ",is_listened";
            // Wrapping the list in commas matches score only as a whole entry. For "user_score"
            // the test string ",user_score," lacks ",score,", so ",score" is appended, giving
            // "user_score,score". An entry after a space, as in "a, score", is not matched either.
            if (!("," + builder.expand + ",").contains(",score,"))
                builder.expand += ",score";
            if (!builder.expand.contains("user_score"))
                builder.expand += ",user_score";
        }

        // The builder's expand is rewritten as well, so building again from the same builder
        // appends nothing more.
        expand = builder.expand;

        fields = builder.fields;
    }

    @Override
    public void send(ResponseCallback callback) {
        // Unlike the article list, this call sends the pagination key along with page and perPage.
        // Arguments are positional, so their order must follow the API method's parameters.
        ApiClient.getApi().audioEpisodes(
                token, rubricId, editorsChoice, recommend, id, paginationKey, inFavorite, like, type, categoryId,
                history, sort, perPage, page, expand, fields).enqueue(callback);
    }


    /**
     * Inherited list setters return BaseListRequest.Builder, so the episode setters go first in a
     * chain.
     */
    public static class Builder extends BaseListRequest.Builder {

        private Integer inFavorite;
        private Integer like;
        private Integer type;
        private Integer categoryId;
        private Integer id;
        private Integer history;
        private Integer editorsChoice;
        private Integer recommend;

        private String rubricId;
        /**
         * sort has no default here and stays null unless set.
         */
        private String sort;

        public Builder() {
        }

        public AudioEpisodesRequest.Builder inFavorite(int val) {
            inFavorite = val;
            return this;
        }

        public AudioEpisodesRequest.Builder like(int val) {
            like = val;
            return this;
        }

        public AudioEpisodesRequest.Builder type(int val) {
            type = val;
            return this;
        }

        public AudioEpisodesRequest.Builder id(int val) {
            id = val;
            return this;
        }

        public AudioEpisodesRequest.Builder categoryId(int val) {
            categoryId = val;
            return this;
        }

        public AudioEpisodesRequest.Builder history(int val) {
            history = val;
            return this;
        }

        public AudioEpisodesRequest.Builder sort(String val) {
            sort = val;
            return this;
        }

        public AudioEpisodesRequest.Builder rubricId(String val) {
            rubricId = val;
            return this;
        }

        public AudioEpisodesRequest.Builder editorsChoice(int val) {
            editorsChoice = val;
            return this;
        }

        public AudioEpisodesRequest.Builder recommend(int val) {
            recommend = val;
            return this;
        }

        /**
         * Narrows the return type so callers get an AudioEpisodesRequest without a cast.
         */
        @Override
        public AudioEpisodesRequest build() {
            return new AudioEpisodesRequest(this);
        }
    }
}
