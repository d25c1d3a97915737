/*
 * Builds and sends a magazine list request with optional withHidden and voice filters. The
 * constructor copies them and the paging values from the Builder, and send enqueues the API call
 * with the inherited token.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class MagazinesRequest extends BaseListRequest {

    /**
     * Null when the matching setter was never called, and passed to the API as null.
     */
    private Integer withHidden;
    private Integer voice;
    private String expand;
    private String fields;

    public MagazinesRequest(Builder builder) {
        super(builder);
        this.withHidden = builder.withHidden;
        this.voice = builder.voice;
        this.perPage = builder.perPage;
        this.page = builder.page;
    }

    /**
     * The response is delivered asynchronously through the callback given to enqueue.
     */
    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .magazines(token, withHidden, 100, page, voice, null, null)
                .enqueue(callback);
    }

    public static class Builder extends BaseListRequest.Builder {
        private Integer voice;
        private Integer withHidden;
        private String expand;
        private String fields;

        public Builder voice(int val) {
            voice = val;
            return this;
        }

        public Builder withHidden(int val) {
            withHidden = val;
            return this;
        }

        public MagazinesRequest build() {
            return new MagazinesRequest(this);
        }
    }
}
