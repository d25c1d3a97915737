/*
 * Fetches the current profile with getProfile, passing the token, the expand list and the fields.
 * The builder fills in a default expand list so that callers need no setup.
 */
package com.github.gallera.corelib.models.requests.profile;

import android.text.TextUtils;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

import java.util.ArrayList;

public class ProfileRequest extends BaseRequest {

    public static class Builder extends BaseRequest.Builder<Builder> {

        /**
         * Same join as in ChangeProfileRequest, but this list also asks for "partner_slug". The
         * single "subscriptions,boughts" entry adds two comma-separated names.
         */
        public Builder() {
            expand(TextUtils.join(",", new ArrayList<String>()
            {{
                add("token");
                add("city_name");
                add("country_name");
                add("interesting_categories_ids");
                add("uninteresting_categories_ids");
                add("partner_slug");
                add("socials");
                add("placeholders");
                add("tags");
                add("subscriptions,boughts");
                add("article_downloaded_count");
                add("available_free_articles_count");
                add("mobile_operator_code_name");
            }}));
        }

        @Override
        public ProfileRequest build() {
            return new ProfileRequest(this);
        }
    }

    public ProfileRequest(Builder builder) {
        super(builder);
    }

    /**
     * Queues the profile fetch with the callback.
     */
    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi().getProfile(token, expand, fields).enqueue(callback);
    }
}
