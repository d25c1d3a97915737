/*
 * Describes one article-list query with many optional filters and flags, then sends it through
 * ApiClient's unionList call. Callers set only the options they need on the nested Builder and
 * call build(). The constructor copies every option from the builder and makes sure the expand
 * list always asks for category ids and the magazine slug. send() passes all options positionally
 * in one call, together with the page settings and a pagination key.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class UnionArticlesRequest extends BaseListRequest {


    /**
     * The numeric flags are boxed Integer fields, so any flag that is never set stays null rather
     * than 0. The setters take a plain int, so a set flag is never null.
     */
    public static class Builder extends BaseListRequest.Builder {

        private Integer favourite;
        private Integer like;
        private Integer history;
        private Integer popular;
        private Integer voice;
        private Integer recommend;
        private String recommendForIssueId;
        private String recommendForMagazineId;
        private String recommendForIssueArticleId;
        private Integer bought;
        private Integer free;
        private String issueId;
        private String rssId;
        private String articleId;
        private Integer withHidden;
        private String magazineId;
        private String categoryId;
        private String excludeId;
        /**
         * Only sort has a default value, so a request built without calling sort(...) still
         * carries "date".
         */
        private String sort = "date";
        private Integer editorsChoice;

        public UnionArticlesRequest.Builder favourite(int val) {
            favourite = val;
            return this;
        }

        public UnionArticlesRequest.Builder like(int val) {
            like = val;
            return this;
        }

        public UnionArticlesRequest.Builder voice(int val) {
            voice = val;
            return this;
        }

        public UnionArticlesRequest.Builder history(int val) {
            history = val;
            return this;
        }

        public UnionArticlesRequest.Builder popular(int val) {
            popular = val;
            return this;
        }

        public UnionArticlesRequest.Builder recommend(int val) {
            recommend = val;
            return this;
        }

        public UnionArticlesRequest.Builder recommendForIssueId(String val) {
            recommendForIssueId = val;
            return this;
        }

        public UnionArticlesRequest.Builder recommendForMagazineId(String val) {
            recommendForMagazineId = val;
            return this;
        }

        public UnionArticlesRequest.Builder recommendForIssueArticleId(String val) {
            recommendForIssueArticleId = val;
            return this;
        }

        public UnionArticlesRequest.Builder bought(int val) {
            bought = val;
            return this;
        }

        public UnionArticlesRequest.Builder free(int val) {
            free = val;
            return this;
        }

        public UnionArticlesRequest.Builder withHidden(int val) {
            withHidden = val;
            return this;
        }

        public UnionArticlesRequest.Builder issueId(String val) {
            issueId = val;
            return this;
        }

        public UnionArticlesRequest.Builder rssId(String val) {
            rssId = val;
            return this;
        }

        public UnionArticlesRequest.Builder articleId(String val) {
            articleId = val;
            return this;
        }

        public UnionArticlesRequest.Builder magazineId(String val) {
            magazineId = val;
            return this;
        }

        public UnionArticlesRequest.Builder categoryId(String val) {
            categoryId = val;
            return this;
        }

        public UnionArticlesRequest.Builder excludeId(String val) {
            excludeId = val;
            return this;
        }

        public UnionArticlesRequest.Builder sort(String val) {
            sort = val;
            return this;
        }

        public UnionArticlesRequest.Builder editorsChoice(int val) {
            editorsChoice = val;
            return this;
        }

        @Override
        public UnionArticlesRequest build() {
            return new UnionArticlesRequest(this);
        }
    }

    /**
     * super(builder) runs first, so the base class state is in place before the subclass fields
     * are copied. The expand merge writes back into the builder's own expand field. A builder that
     * is built again afterwards therefore already holds the merged list.
     */
    public UnionArticlesRequest(Builder builder) {
        super(builder);
        favourite = builder.favourite;
        like = builder.like;
        history = builder.history;
        popular = builder.popular;
        voice = builder.voice;
        recommend = builder.recommend;
        editorsChoice = builder.editorsChoice;
        recommendForIssueId = builder.recommendForIssueId;
        recommendForMagazineId = builder.recommendForMagazineId;
        recommendForIssueArticleId = builder.recommendForIssueArticleId;
        bought = builder.bought;
        free = builder.free;
        issueId = builder.issueId;
        rssId = builder.rssId;
        articleId = builder.articleId;
        withHidden = builder.withHidden;
        magazineId = builder.magazineId;
        categoryId = builder.categoryId;
        excludeId = builder.excludeId;
        sort = builder.sort;
        perPage = builder.perPage;
        page = builder.page;
        // No expand given: both required entries are supplied together as
        // "categories_ids,magazine_slug_or_id".
        if (builder.expand == null) {
            builder.expand = "categories_ids,magazine_slug_or_id";
        } else {
            // The check is a plain substring test, so any existing entry that contains the text
            // counts as present. An empty string becomes just "categories_ids", so no leading
            // comma appears. For example, "tags" becomes "tags,categories_ids", and the next step
            // turns it into "tags,categories_ids,magazine_slug_or_id".
            if (!builder.expand.contains("categories_ids")) {
                builder.expand = !builder.expand.isEmpty() ? builder.expand + ",categories_ids" : "categories_ids";
            }
            // At this point expand is never empty, because the previous step ran first. Appending
            // with a leading comma is therefore always well formed.
            if (!builder.expand.contains("magazine_slug_or_id")) {
                builder.expand = builder.expand + ",magazine_slug_or_id";
            }
        }
        expand = builder.expand;
        fields = builder.fields;
    }

    private Integer favourite;
    private Integer like;
    private Integer history;
    private Integer popular;
    private Integer voice;
    private Integer recommend;
    private Integer editorsChoice;
    private String recommendForIssueId;
    private String recommendForMagazineId;
    private String recommendForIssueArticleId;
    private Integer bought;
    private Integer free;
    private String issueId;
    private String rssId;
    private String articleId;
    private Integer withHidden;
    private String magazineId;
    private String categoryId;
    private String excludeId;
    private String sort;
    private String expand;
    private String fields;

    /**
     * Queues the unionList call with the caller's callback.
     */
    @Override
    public void send(ResponseCallback callback) {
        // The arguments are positional, and many share a type (Integer or String). Their order
        // must match unionList's parameter order, which here puts withHidden and voice after
        // categoryId rather than where they sit among the fields. Swapping two of them would
        // compile but send the values under the wrong parameters. The local pagination key wins
        // whenever it is non-null, and paginationKey is used only as the fallback.
        ApiClient.getApi().unionList(token, favourite, like, history, popular, recommend, editorsChoice, recommendForIssueId, recommendForMagazineId, recommendForIssueArticleId,
                bought, free, issueId, rssId, articleId, magazineId, categoryId, withHidden, voice, excludeId, sort, perPage, page,
                expand, fields, localPaginationKey != null ? localPaginationKey : paginationKey).enqueue(callback);
    }
}
