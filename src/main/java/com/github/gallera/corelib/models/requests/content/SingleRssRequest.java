/*
 * Fetches one RSS article by id with the token and two fixed 1 arguments, passing the caller's
 * expand and fields through unchanged.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class SingleRssRequest extends BaseIdRequest {
    public SingleRssRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .rssArticle(id, token, 1, 1, expand, fields)
                .enqueue(callback);
    }
}
