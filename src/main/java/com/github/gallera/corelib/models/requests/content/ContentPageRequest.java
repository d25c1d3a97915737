/*
 * Loads a content page either by type or by a numeric category id, using the current profile token
 * and the base expand and fields.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class ContentPageRequest extends BaseListRequest {

    private Integer id;
    private String type;

    public ContentPageRequest(ContentPageRequest.Builder builder) {
        super(builder);
        id = builder.id;
        type = builder.type;
    }

    @Override
    public void send(ResponseCallback callback) {
        // A non-null type takes priority over id and is sent with a fixed 100. Otherwise id is
        // converted to text, so 7 becomes "7"; if id was never set, unboxing it throws a
        // NullPointerException.
        if (type != null)
            ApiClient.getApi().contentPageByType(type, token, 100, expand, fields).enqueue(callback);
        else
            ApiClient.getApi().contentPageByCategory(Integer.toString(id), token, expand, fields).enqueue(callback);
    }


    public static class Builder extends BaseListRequest.Builder {

        private Integer id;
        private String type;

        public Builder() {
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        @Override
        public ContentPageRequest build() {
            return new ContentPageRequest(this);
        }
    }
}
