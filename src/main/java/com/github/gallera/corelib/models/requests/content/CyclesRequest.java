/*
 * Builds and sends a list request for podcast subcategory cycles. The Builder collects the
 * optional filters and build copies them into the request. send passes them, together with the
 * inherited token, paging, expand and fields values, to the API client and enqueues the call, so
 * the result arrives through the callback.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class CyclesRequest extends BaseListRequest {
    /**
     * Boxed so that a filter whose setter was never called stays null rather than defaulting to
     * zero.
     */
    private Integer subcategory;
    private Integer recommend;
    private Integer type;
    private String key;

    public CyclesRequest(CyclesRequest.Builder builder) {
        super(builder);
        this.subcategory = builder.subcategory;
        this.recommend = builder.recommend;
        this.type = builder.type;
        this.key = builder.key;
    }

    /**
     * Every value is passed by position, so this argument order must match the API method's
     * parameter order.
     */
    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi()
                .podcastSubcategoryCycles(subcategory, recommend, type, key, token, perPage, page, expand, fields)
                .enqueue(callback);
    }

    public static class Builder extends BaseListRequest.Builder {
        private Integer subcategory;
        private Integer recommend;
        private Integer type;
        private String key;

        public CyclesRequest.Builder subcategory(int val) {
            subcategory = val;
            return this;
        }

        public CyclesRequest.Builder type(int val) {
            this.type = val;
            return this;
        }

        public CyclesRequest.Builder key(String val) {
            this.key = val;
            return this;
        }

        public CyclesRequest.Builder recommend(int val) {
            recommend = val;
            return this;
        }

        public CyclesRequest build() {
            return new CyclesRequest(this);
        }
    }
}
