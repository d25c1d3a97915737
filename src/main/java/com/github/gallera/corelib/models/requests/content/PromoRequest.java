/*
 * Fetches promos for one id, sending only the id and token; any expand or fields set on the
 * Builder are not sent.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class PromoRequest extends BaseIdRequest {
    public PromoRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .promos(id, token)
                .enqueue(callback);
    }
}
