/*
 * Builds and sends a filtered, paged list request for issues. The Builder gathers optional
 * filters, with sort starting at "date", and build copies them into the request, which also takes
 * the token, paging and fields from its base class. send widens expand with two fixed names and
 * passes every filter by position to the API client. It enqueues the call so the response reaches
 * the callback.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class IssuesRequest extends BaseListRequest {
    /**
     * Boxed filters: null means the filter was not set, and it is passed to the API as null.
     */
    private Integer favourite;
    private Integer magazineInFavorite;
    private Integer like;
    private Integer history;
    private Integer popular;
    private Integer recommend;
    private String recommendForIssueId;
    private Integer bought;
    private Integer free;
    private Integer distinct;
    private Integer hasArticles;
    private String issueId;
    private String magazineId;
    private String categoryId;
    private String excludeId;
    private String query;
    /**
     * Holds "date" unless the Builder's sort setter replaced it; sort(null) sends null.
     */
    private String sort;

    public IssuesRequest(IssuesRequest.Builder builder) {
        super(builder);
        this.favourite = builder.favourite;
        this.like = builder.like;
        this.history = builder.history;
        this.expand = builder.expand; //I know, we have it in superclass.
        this.popular = builder.popular;
        this.magazineInFavorite = builder.magazineInFavorite;
        this.recommend = builder.recommend;
        this.recommendForIssueId = builder.recommendForIssueId;
        this.bought = builder.bought;
        this.free = builder.free;
        this.hasArticles = builder.hasArticles;
        this.distinct = builder.distinct;
        this.issueId = builder.issueId;
        this.magazineId = builder.magazineId;
        this.categoryId = builder.categoryId;
        this.query = builder.query;
        this.excludeId = builder.excludeId;
        this.sort = builder.sort;
    }

    /**
     * The local expand hides the field, so the widened value is used only for this call. The
     * stored field keeps what the Builder gave, so repeated sends do not grow it. For example,
     * "magazine" is sent as "magazine,has_audio_episodes,magazine_in_favorite", while null or
     * empty is sent as just the two fixed names. The append does not check whether those names are
     * already present.
     */
    @Override
    public void send(ResponseCallback callback) {
        String expand;
        if(this.expand!=null && !this.expand.isEmpty())
            expand = this.expand + ",has_audio_episodes,magazine_in_favorite";
        else
            expand = "has_audio_episodes,magazine_in_favorite";
        // Positions matter here: popular is followed by recommend and then magazineInFavorite,
        // which differs from the field order. Keep this list in step with the API method signature
        // when adding a filter.
        ApiClient.getApi()
                .issues(token, favourite, like, history, popular, recommend, magazineInFavorite, recommendForIssueId,
                        bought, free, hasArticles, distinct, issueId, magazineId,
                        categoryId, excludeId, query, sort, perPage, page, expand, fields)
                .enqueue(callback);
    }

    /**
     * Each setter boxes its int or stores its String and returns this for chaining; a setter
     * called twice keeps the last value.
     */
    public static class Builder extends BaseListRequest.Builder {
        private Integer favourite;
        private Integer like;
        private Integer history;
        private Integer popular;
        private Integer magazineInFavorite;
        private Integer recommend;
        private String recommendForIssueId;
        private String query;
        private Integer bought;
        private Integer free;
        private Integer distinct;
        private Integer hasArticles;
        private String issueId;
        private String magazineId;
        private String categoryId;
        private String excludeId;
        /**
         * Default sort sent when sort is never called.
         */
        private String sort = "date";

        public IssuesRequest.Builder favourite(int val) {
            favourite = val;
            return this;
        }

        public Builder magazineInFavorite(int val) {
            magazineInFavorite = val;
            return this;
        }

        public IssuesRequest.Builder like(int val) {
            like = val;
            return this;
        }

        public IssuesRequest.Builder history(int val) {
            history = val;
            return this;
        }

        public IssuesRequest.Builder query(String query){
            this.query = query;
            return this;
        }

        public Builder popular(int val) {
            popular = val;
            return this;
        }

        public Builder recommend(int val) {
            recommend = val;
            return this;
        }

        public Builder recommendForIssueId(String val) {
            recommendForIssueId = val;
            return this;
        }

        public Builder bought(int val) {
            bought = val;
            return this;
        }

        public Builder free(int val) {
            free = val;
            return this;
        }

        public IssuesRequest.Builder hasArticles(int val){
            hasArticles = val;
            return this;
        }

        public IssuesRequest.Builder distinct(int val){
            distinct = val;
            return this;
        }

        public Builder issueId(String val) {
            issueId = val;
            return this;
        }

        public Builder magazineId(String val) {
            magazineId = val;
            return this;
        }

        public Builder categoryId(String val) {
            categoryId = val;
            return this;
        }

        public Builder excludeId(String val) {
            excludeId = val;
            return this;
        }

        public Builder sort(String val) {
            sort = val;
            return this;
        }

        public IssuesRequest build() {
            return new IssuesRequest(this);
        }
    }
}
