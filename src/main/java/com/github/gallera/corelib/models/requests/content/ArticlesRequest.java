/*
 * Builds a filtered, paged article list query. The builder collects optional flags and ids, and
 * the constructor copies them and makes sure the expand list names category ids and the magazine
 * slug. send then passes every value to one API call in a fixed argument order. Filters left unset
 * stay null in the request, and the token comes from the current profile through the list base
 * class, not from the builder.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class ArticlesRequest extends BaseListRequest {

    /**
     * Integer flags stay null unless their setter is called; the setters take int, so a flag that
     * has been set is never null.
     */
    private Integer favourite;
    private Integer like;
    private Integer voice;
    private Integer history;
    private Integer editorsChoice;
    private Integer popular;
    private Integer recommend;
    private Integer bought;
    private Integer withHidden;
    private Integer free;

    private String recommendForIssueId;
    private String recommendForMagazineId;
    private String recommendForIssueArticleId;
    private String issueId;
    private String magazineId;
    private String categoryId;
    private String excludeId;
    private String sort;
    /**
     * These expand and fields hide the inherited fields of the same names; the constructor and
     * send use these ones.
     */
    private String expand;
    private String fields;

    public ArticlesRequest(ArticlesRequest.Builder builder) {
        super(builder);

        favourite = builder.favourite;
        like = builder.like;
        history = builder.history;
        popular = builder.popular;
        recommend = builder.recommend;
        editorsChoice = builder.editorsChoice;
        recommendForIssueId = builder.recommendForIssueId;
        recommendForMagazineId = builder.recommendForMagazineId;
        recommendForIssueArticleId = builder.recommendForIssueArticleId;
        bought = builder.bought;
        free = builder.free;
        issueId = builder.issueId;
        magazineId = builder.magazineId;
        categoryId = builder.categoryId;
        withHidden = builder.withHidden;
        excludeId = builder.excludeId;
        voice = builder.voice;
        sort = builder.sort;
        perPage = builder.perPage;
        page = builder.page;

        // always request category ids and magazine slug along with the caller's expand
        if (builder.expand == null)
            builder.expand = "categories_ids, magazine_slug_or_id";
        else {
            // Names are checked as substrings, so any existing name containing "categories_ids"
            // counts as present. Example: "tags" becomes "tags,categories_ids" and then
            // "tags,categories_ids,magazine_slug_or_id". An empty value becomes "categories_ids"
            // before the slug is added.
            if (!builder.expand.contains("categories_ids"))
                builder.expand = builder.expand.isEmpty() ? "categories_ids" : builder.expand + ",categories_ids";
            // This runs after the category step, so the value it appends to is never empty and the
            // leading comma is always needed.
            if (!builder.expand.contains("magazine_slug_or_id"))
                builder.expand += ",magazine_slug_or_id";
        }
        // The builder's own expand is rewritten too, so building again from the same builder finds
        // both names already present and appends nothing.
        expand = builder.expand;

        // fields is copied as given, null included.
        fields = builder.fields;
    }

    @Override
    public void send(ResponseCallback callback) {
        // Arguments are positional, so a new filter has to sit at the matching place in both this
        // call and the API method's parameters. The pagination keys from the base class are not
        // sent here; paging uses page and perPage.
        ApiClient.getApi().articles(
                token, favourite, like, history, popular, recommend, editorsChoice, recommendForIssueId, recommendForMagazineId,
                recommendForIssueArticleId, bought, free, issueId, magazineId, categoryId, excludeId, withHidden, sort, perPage, page, voice,
                expand, fields
        ).enqueue(callback);
    }


    /**
     * Setters inherited from the list builder return BaseListRequest.Builder rather than this
     * type, so in a single chain the article setters go before them.
     */
    public static class Builder extends BaseListRequest.Builder {

        private Integer favourite;
        private Integer like;
        private Integer history;
        private Integer popular;
        private Integer recommend;
        private Integer editorsChoice;
        private String recommendForIssueId;
        private String recommendForMagazineId;
        private String recommendForIssueArticleId;
        private Integer bought;
        private Integer free;
        private String issueId;
        private String magazineId;
        private String categoryId;
        private Integer withHidden;
        private String excludeId;
        private Integer voice;
        /**
         * sort defaults to "date" unless the sort setter replaces it, even with null.
         */
        private String sort = "date";

        public Builder() {
        }

        /**
         * Each setter stores its value and returns this same builder for chaining.
         */
        public ArticlesRequest.Builder favourite(int val) {
            favourite = val;
            return this;
        }

        public ArticlesRequest.Builder like(int val) {
            like = val;
            return this;
        }

        public ArticlesRequest.Builder voice(int val) {
            voice = val;
            return this;
        }

        public ArticlesRequest.Builder history(int val) {
            history = val;
            return this;
        }

        public ArticlesRequest.Builder popular(int val) {
            popular = val;
            return this;
        }

        public ArticlesRequest.Builder recommend(int val) {
            recommend = val;
            return this;
        }

        public ArticlesRequest.Builder recommendForIssueId(String val) {
            recommendForIssueId = val;
            return this;
        }

        public ArticlesRequest.Builder recommendForMagazineId(String val) {
            recommendForMagazineId = val;
            return this;
        }

        public ArticlesRequest.Builder recommendForIssueArticleId(String val) {
            recommendForIssueArticleId = val;
            return this;
        }

        public ArticlesRequest.Builder withHidden(int val) {
            withHidden = val;
            return this;
        }

        public ArticlesRequest.Builder bought(int val) {
            bought = val;
            return this;
        }

        public ArticlesRequest.Builder free(int val) {
            free = val;
            return this;
        }

        public ArticlesRequest.Builder issueId(String val) {
            issueId = val;
            return this;
        }

        public ArticlesRequest.Builder magazineId(String val) {
            magazineId = val;
            return this;
        }

        public ArticlesRequest.Builder categoryId(String val) {
            categoryId = val;
            return this;
        }

        public ArticlesRequest.Builder excludeId(String val) {
            excludeId = val;
            return this;
        }

        public ArticlesRequest.Builder sort(String val) {
            sort = val;
            return this;
        }

        public ArticlesRequest.Builder editorsChoice(int val) {
            editorsChoice = val;
            return this;
        }

        /**
         * Narrows the return type so callers get an ArticlesRequest without a cast.
         */
        @Override
        public ArticlesRequest build() {
            return new ArticlesRequest(this);
        }
    }
}
