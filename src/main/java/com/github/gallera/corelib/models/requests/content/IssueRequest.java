/*
 * Fetches a single issue by id, and always asks the API to expand has_audio_episodes and
 * magazine_in_favorite on top of any expand the caller set.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseIdRequest;

public class IssueRequest extends BaseIdRequest {
    public IssueRequest(Builder builder) {
        super(builder);
    }

    public void send(ResponseCallback callback) {
        // A null or empty expand sends just the two fixed names; otherwise they are appended after
        // a comma, so "magazine" becomes "magazine,has_audio_episodes,magazine_in_favorite".
        String sentExpand;
        if(expand!=null && !expand.isEmpty())
            sentExpand = expand + ",has_audio_episodes,magazine_in_favorite";
        else
            sentExpand = "has_audio_episodes,magazine_in_favorite";
        ApiClient.getApi()
                .issue(id, token, sentExpand, fields)
                .enqueue(callback);
    }
}
