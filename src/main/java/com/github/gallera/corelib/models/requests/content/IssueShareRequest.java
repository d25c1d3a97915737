/*
 * Requests share data for one item by id, choosing the API endpoint from a type code given at
 * construction; none of the four calls sends the token.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class IssueShareRequest extends BaseIdRequest {
    /**
     * Type codes accepted by the constructor and matched in send.
     */
    public static final int ISSUE_SHARE = 0;
    public static final int ARTICLE_SHARE = 1;
    public static final int RSS_SHARE = 2;
    public static final int PODCAST_SHARE = 3;

    int type;
    public IssueShareRequest(BaseIdRequest.Builder builder, int type){
        super(builder);
        this.type = type;
    }

    public void send(ResponseCallback callback){
        // Any type other than these four enqueues nothing, so the callback is never called.
        switch (type){
            case ISSUE_SHARE:
                ApiClient.getApi().shareIssue(id, expand, fields).enqueue(callback);
                break;
            case ARTICLE_SHARE:
                ApiClient.getApi().shareArticle(id, expand, fields).enqueue(callback);
                break;
            case RSS_SHARE:
                ApiClient.getApi().shareRss(id, expand, fields).enqueue(callback);
                break;
            case PODCAST_SHARE:
                ApiClient.getApi().sharePodcast(id, expand, fields).enqueue(callback);
        }
    }
}
