/*
 * Adds page number, page size and pagination keys to the shared request fields, and at
 * construction replaces any builder token with the current profile token. The builder also carries
 * a loaded-all flag and null-safe getters for the paging values; the flag stays on the builder and
 * is not copied to the request.
 */
package com.github.gallera.corelib.models.requests.content;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.BaseRequest;

public class BaseListRequest extends BaseRequest {

    protected Integer page = 0;
    protected Integer perPage;
    public String paginationKey, localPaginationKey;

    protected BaseListRequest(BaseListRequest.Builder builder) {
        super(builder);

        // This runs after the base constructor, so the profile token wins over any token set on
        // the builder.
        token = ProfileObject.getCurrentToken();
        perPage = builder.perPage;
        page = builder.page;
        paginationKey = builder.paginationKey;
        localPaginationKey = builder.localPaginationKey;
    }

    public static class Builder extends BaseRequest.Builder<BaseIdRequest.Builder> {

        public Integer perPage;
        public String paginationKey;
        public String localPaginationKey;
        public Integer page;
        public boolean loadedAll;

        /**
         * Returns 0 when the value is unset, so callers can do arithmetic without a null check;
         * the field itself stays null.
         */
        public Integer getPerPage() {
            return perPage != null ? perPage : 0;
        }

        public Integer getPage() {
            return page != null ? page : 0;
        }

        public boolean isLoadedAll() {
            return loadedAll;
        }

        public Builder perPage(Integer val) {
            perPage = val;
            return this;
        }

        public Builder paginationKey(String val) {
            paginationKey = val;
            return this;
        }

        public Builder localPaginationKey(String val) {
            localPaginationKey = val;
            return this;
        }

        public Builder page(Integer val) {
            page = val;
            return this;
        }

        public Builder loadedAll(boolean val) {
            loadedAll = val;
            return this;
        }

        public BaseListRequest build() {
            return new BaseListRequest(this);
        }
    }
}
