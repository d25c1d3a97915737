/*
 * Enqueues a share call for one article id, with the expand and fields values, and reports to the
 * caller's callback.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class ArticleShareRequest extends BaseIdRequest {

    public ArticleShareRequest(BaseIdRequest.Builder builder) {
        super(builder);
    }

    @Override
    public void send(ResponseCallback callback) {
        // The token is not passed to this call.
        ApiClient.getApi().shareArticle(id, expand, fields).enqueue(callback);
    }
}
