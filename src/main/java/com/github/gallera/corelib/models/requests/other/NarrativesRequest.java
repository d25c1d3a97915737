/*
 * Requests a page of narratives. It reuses the feature list from NarrativeRequest and adds the
 * builder's paging settings and expand value.
 */
package com.github.gallera.corelib.models.requests.other;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;

public class NarrativesRequest extends BaseListRequest {

    /**
     * Kept in this class and filled from the builder, then passed to the narratives call as its
     * last argument.
     */
    private String expand;

    public static class Builder extends BaseListRequest.Builder {

        @Override
        public NarrativesRequest build() {
            return new NarrativesRequest(this);
        }

    }

    /**
     * Copies the token, page size, page number and expand value from the builder after the base
     * constructor has run.
     */
    public NarrativesRequest(NarrativesRequest.Builder builder) {
        super(builder);
        this.token = builder.token;
        this.perPage = builder.perPage;
        this.page = builder.page;
        this.expand = builder.expand;
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi().narratives(token, NarrativeRequest.FEATURES, perPage, page, expand).enqueue(callback);
    }
}
