/*
 * Builds and sends a filtered, paged RSS list request. The Builder gathers optional filters, with
 * sort starting at "date". The constructor copies them and then completes expand so it always
 * includes two required names, falling back to the inherited Builder value when the Builder's own
 * expand is null. send passes every value by position to the API client with the inherited token
 * and enqueues the call.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class RssRequest extends BaseListRequest {
    /**
     * Boxed filters stay null when their setter is never called and are sent as null.
     */
    private Integer favourite;
    private Integer like;
    private Integer history;
    private Integer popular;
    private Integer recommend;
    private String recommendForIssueId;
    private String recommendForMagazineId;
    private String recommendForIssueArticleId;
    private Integer bought;
    private Integer free;
    private Integer editorsChoice;
    private String issueId;
    private String magazineId;
    private String categoryId;
    private String excludeId;
    private String sort;
    private Integer withHidden;
    /**
     * Hides the base class field; send uses this one, which the constructor has already completed.
     */
    private String expand;
    private String fields;

    public RssRequest(Builder builder) {
        super(builder);
        this.favourite = builder.favourite;
        this.like = builder.like;
        this.history = builder.history;
        this.popular = builder.popular;
        this.recommend = builder.recommend;
        this.editorsChoice = builder.editorsChoice;
        this.recommendForIssueId = builder.recommendForIssueId;
        this.recommendForMagazineId = builder.recommendForMagazineId;
        this.recommendForIssueArticleId = builder.recommendForIssueArticleId;
        this.bought = builder.bought;
        this.free = builder.free;
        this.issueId = builder.issueId;
        this.magazineId = builder.magazineId;
        this.categoryId = builder.categoryId;
        this.excludeId = builder.excludeId;
        this.sort = builder.sort;
        this.withHidden = builder.withHidden;
        this.perPage = builder.perPage;
        this.page = builder.page;

        // expand always carries categories_ids and magazine_slug_or_id
        if (builder.expand == null) {
            // The Builder's private expand hides the inherited one and has no setter here, so the
            // caller's value normally arrives through the inherited field and is copied across
            // first.
            builder.expand = ((BaseListRequest.Builder) builder).expand;
        }
        // Cases: null gives "categories_ids,magazine_slug_or_id"; empty gives "categories_ids",
        // and then ",magazine_slug_or_id" is added; "authors" gives
        // "authors,categories_ids,magazine_slug_or_id". The checks use contains, so a name found
        // inside a longer one also counts as present.
        if (builder.expand == null) {
            builder.expand = "categories_ids,magazine_slug_or_id";
        } else {
            // The result is written back into the Builder, so a second build from the same Builder
            // starts from the completed value, and the contains checks keep it from gaining
            // duplicates.
            if (!builder.expand.contains("categories_ids")) {
                if (!builder.expand.isEmpty()) {
                    builder.expand += ",categories_ids";
                } else {
                    builder.expand = "categories_ids";
                }
            }
            // No empty check is needed here, because the branch above always leaves expand
            // non-empty by this point.
            if (!builder.expand.contains("magazine_slug_or_id")) {
                builder.expand += ",magazine_slug_or_id";
            }
        }
        this.expand = builder.expand;

        // Prefers the Builder's own fields and falls back to the inherited Builder value when it
        // is null.
        this.fields = builder.fields != null ? builder.fields : ((BaseListRequest.Builder) builder).fields;
    }

    /**
     * The argument order must match the API method: editorsChoice comes right after recommend, and
     * withHidden sits between categoryId and excludeId.
     */
    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .rssList(token, favourite, like, history, popular, recommend, editorsChoice, recommendForIssueId, recommendForMagazineId,
                        recommendForIssueArticleId, bought, free, issueId, magazineId, categoryId, withHidden, excludeId, sort,
                        perPage, page, expand, fields)
                .enqueue(callback);
    }

    /**
     * Setters box or store their value and return this for chaining; sort keeps "date" until it is
     * replaced.
     */
    public static class Builder extends BaseListRequest.Builder {
        private Integer favourite;
        private Integer like;
        private Integer history;
        private Integer popular;
        private Integer recommend;
        private String recommendForIssueId;
        private String recommendForMagazineId;
        private Integer withHidden;
        private String recommendForIssueArticleId;
        private Integer bought;
        private Integer free;
        private Integer editorsChoice;
        private String issueId;
        private String magazineId;
        private String categoryId;
        private String excludeId;
        private String sort = "date";
        private String expand;
        private String fields;

        public Builder favourite(int val) {
            this.favourite = val;
            return this;
        }

        public Builder like(int val) {
            this.like = val;
            return this;
        }

        public Builder history(int val) {
            this.history = val;
            return this;
        }

        public Builder popular(int val) {
            this.popular = val;
            return this;
        }

        public Builder recommend(int val) {
            this.recommend = val;
            return this;
        }

        public Builder recommendForIssueId(String val) {
            this.recommendForIssueId = val;
            return this;
        }

        public Builder recommendForMagazineId(String val) {
            this.recommendForMagazineId = val;
            return this;
        }

        public Builder withHidden(int val) {
            this.withHidden = val;
            return this;
        }

        public Builder recommendForIssueArticleId(String val) {
            this.recommendForIssueArticleId = val;
            return this;
        }

        public Builder bought(int val) {
            this.bought = val;
            return this;
        }

        public Builder free(int val) {
            this.free = val;
            return this;
        }

        public Builder issueId(String val) {
            this.issueId = val;
            return this;
        }

        public Builder magazineId(String val) {
            this.magazineId = val;
            return this;
        }

        public Builder categoryId(String val) {
            this.categoryId = val;
            return this;
        }

        public Builder excludeId(String val) {
            this.excludeId = val;
            return this;
        }

        public Builder sort(String val) {
            this.sort = val;
            return this;
        }

        public Builder editorsChoice(int val) {
            this.editorsChoice = val;
            return this;
        }

        public RssRequest build() {
            return new RssRequest(this);
        }
    }
}
