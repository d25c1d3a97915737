/*
 * Fetches a single narrative by id, asking for the shared feature set and a fixed extra string in
 * the same call.
 */
package com.github.gallera.corelib.models.requests.other;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class NarrativeRequest extends BaseIdRequest {

    /**
     * Shared with NarrativesRequest, so the single-item and list calls request the same features.
     */
    public final static String FEATURES = "animation,data";

    public NarrativeRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi().narrative(id, FEATURES, token, "slides_html,layout").enqueue(callback);
    }
}
