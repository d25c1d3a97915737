/*
 * Builds and sends a podcast list request filtered by rubric, editors' choice and favourite
 * status. The constructor copies the filters and paging from the Builder, and expand and fields
 * from the inherited Builder fields, into its own fields. send passes these by position, with the
 * inherited token, to the API client.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class PodcastsRequest extends BaseListRequest {
    /**
     * Boxed so an unset filter is sent as null rather than zero.
     */
    private Integer inFavorite;
    private String rubricId;
    private Integer editorsChoice;
    /**
     * These hide the base class fields of the same name, so send uses the values set in the
     * constructor.
     */
    private String expand;
    private String fields;

    public PodcastsRequest(Builder builder) {
        super(builder);
        this.inFavorite = builder.inFavorite;
        this.rubricId = builder.rubricId;
        this.editorsChoice = builder.editorsChoice;
        this.perPage = builder.perPage;
        this.page = builder.page;
        // Reads the inherited builder fields of the same name, which the Builder's own expand and
        // fields hide.
        this.expand = ((BaseListRequest.Builder) builder).expand;
        this.fields = ((BaseListRequest.Builder) builder).fields;
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .podcasts(token, rubricId, editorsChoice, inFavorite, perPage, page, expand, fields)
                .enqueue(callback);
    }

    /**
     * Setters store their value and return this for chaining; paging, expand and fields are set
     * through the inherited Builder.
     */
    public static class Builder extends BaseListRequest.Builder {
        private Integer inFavorite;
        private String rubricId;
        private Integer editorsChoice;
        private String expand;
        private String fields;

        public Builder inFavorite(int val) {
            inFavorite = val;
            return this;
        }

        public Builder rubricId(String val) {
            rubricId = val;
            return this;
        }

        public Builder editorsChoice(int val) {
            editorsChoice = val;
            return this;
        }

        public PodcastsRequest build() {
            return new PodcastsRequest(this);
        }
    }
}
