/*
 * Fetches one podcast category by numeric id, with paging and a count, and always expands
 * audio_cycles and audio_cycles_count.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class PodcastCategoryRequest extends BaseListRequest {
    private Integer id;
    private Integer count;

    public PodcastCategoryRequest(PodcastCategoryRequest.Builder builder) {
        super(builder);
        this.id = builder.id;
        this.count = builder.count;
        // Replaces any expand the caller set on the Builder, so these two names are always what is
        // sent.
        this.expand = "audio_cycles,audio_cycles_count";
    }

    /**
     * id must have been set on the Builder, because unboxing a null id for Integer.toString throws
     * a NullPointerException before any call is made. count may stay null.
     */
    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .podcastCategory(Integer.toString(id), token, perPage, page, count, expand, fields)
                .enqueue(callback);
    }

    public static class Builder extends BaseListRequest.Builder {
        private Integer id;
        private Integer count;

        public Builder id(int val){
            this.id = val;
            return this;
        }

        public Builder count(int val){
            this.count = val;
            return this;
        }

        public PodcastCategoryRequest build() {
            return new PodcastCategoryRequest(this);
        }
    }
}
