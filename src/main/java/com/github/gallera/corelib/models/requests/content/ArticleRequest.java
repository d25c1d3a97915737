/*
 * Fetches one article by id with the current token, expand and fields, built from a plain id
 * builder.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class ArticleRequest extends BaseIdRequest {

    public ArticleRequest(BaseIdRequest.Builder builder) {
        super(builder);
    }

    @Override
    public void send(ResponseCallback callback) {
        // The third argument is always the fixed 1.
        ApiClient.getApi().article(id, token, 1, expand, fields).enqueue(callback);
    }
}
