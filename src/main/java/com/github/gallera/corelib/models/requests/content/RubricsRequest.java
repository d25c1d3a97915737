/*
 * Fetches a paged list of podcast rubrics, sending the inherited token together with the paging,
 * expand and fields taken from the Builder.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class RubricsRequest extends BaseListRequest {
    /**
     * These hide the base class fields. The constructor fills them from the inherited Builder
     * values, since this Builder declares none of its own.
     */
    private String expand;
    private String fields;

    public RubricsRequest(Builder builder) {
        super(builder);
        this.perPage = builder.perPage;
        this.page = builder.page;
        this.expand = builder.expand;
        this.fields = builder.fields;
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .podcastRubrics(token, perPage, page, expand, fields)
                .enqueue(callback);
    }

    public static class Builder extends BaseListRequest.Builder {
        public RubricsRequest build() {
            return new RubricsRequest(this);
        }
    }
}
