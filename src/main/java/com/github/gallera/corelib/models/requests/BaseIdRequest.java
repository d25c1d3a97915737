/*
 * Adds a string id to the shared request fields, filled in through a builder whose id can be set
 * from either a string or an int.
 */
package com.github.gallera.corelib.models.requests;

public class BaseIdRequest extends BaseRequest {

    protected String id;

    protected BaseIdRequest (Builder builder) {
        super(builder);

        id = builder.id;
    }

    public static class Builder extends BaseRequest.Builder<BaseIdRequest.Builder> {

        public String id;

        public Builder id (String val) {
            id = val;
            return this;
        }

        /**
         * Converts the int to its decimal text, so id(42) stores "42".
         */
        public Builder id (int val) {
            id = val + "";
            return this;
        }

        public BaseIdRequest build() {
            return new BaseIdRequest(this);
        }
    }
}
