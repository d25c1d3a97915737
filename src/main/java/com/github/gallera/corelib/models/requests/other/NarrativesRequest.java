package com.github.gallera.corelib.models.requests.other;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;

public class NarrativesRequest extends BaseListRequest {

    private String expand;

    public static class Builder extends BaseListRequest.Builder {

        @Override
        public NarrativesRequest build() {
            return new NarrativesRequest(this);
        }

    }

    public NarrativesRequest(NarrativesRequest.Builder builder) {
        super(builder);
        // These assignments run after super(builder) and overwrite whatever the parent constructor
        // set, using this builder's values.
        this.token = builder.token;
        this.perPage = builder.perPage;
        this.page = builder.page;
        this.expand = builder.expand;
    }

    @Override
    public void send(ResponseCallback callback) {
        // "animation,data" must stay in step with NarrativeRequest.FEATURES so the list and single
        // requests ask for the same features.
        ApiClient.getApi().narratives(token, "animation,data", perPage, page, expand).enqueue(callback);
    }
}
