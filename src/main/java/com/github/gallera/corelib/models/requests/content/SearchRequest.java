/*
 * Builds and sends a paged search request. The Builder collects the query text, result type, pre
 * and post tags and fragment size, and build copies them into the request. send passes them by
 * position with the inherited token and paging; expand and fields are not sent.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;

public class SearchRequest extends BaseListRequest {
    /**
     * Null when not set, and sent as null.
     */
    protected String type;
    /**
     * This is an int, not an Integer, so a fragmentSize that is never set takes the builder's default rather than null.
     */
    protected int fragmentSize;
    protected String preTag;
    protected  String postTag;
    protected String query;

    public SearchRequest(Builder builder){
        super(builder);
        this.type = builder.type;
        this.fragmentSize = builder.fragmentSize;
        this.preTag = builder.preTag;
        this.postTag = builder.postTag;
        this.query = builder.query;
    }

    public void send(ResponseCallback callback){
        // Sends fragmentSize in the fragment size position. The two nulls leave those API parameters unset.
        ApiClient.getApi()
                .search(query, preTag, postTag, fragmentSize, type, null,
                        null, token, perPage, page)
                .enqueue(callback);
    }

    /**
     * The fields are protected, so a subclass Builder can read or preset them; each setter returns
     * this for chaining.
     */
    public static class Builder extends BaseListRequest.Builder{
        protected String type;
        /**
         * Sent unchanged when fragmentSize is never called; any int, including zero or a negative
         * value, is accepted without checks.
         */
        protected int fragmentSize = 200;
        protected String preTag;
        protected  String postTag;
        protected String query;

        public Builder query(String val){
            query = val;
            return this;
        }

        public Builder preTag(String val){
            preTag = val;
            return this;
        }

        public Builder postTag(String val){
            postTag = val;
            return this;
        }

        public Builder fragmentSize(int val){
            fragmentSize=val;
            return this;
        }

        public Builder type(String val){
            type = val;
            return this;
        }

        /**
         * Copies the current values, so later setter calls do not change a request that is already
         * built.
         */
        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
