/*
 * Sends a profile update through putProfile. The update carries the personal fields set on the
 * builder and the inherited captcha values. The builder's constructor sets a default expand list
 * up front, so the reply carries the same profile details unless the caller overrides expand. The
 * unset personal fields stay null, because the numeric ones are boxed.
 */
package com.github.gallera.corelib.models.requests.profile;

import android.text.TextUtils;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

import java.util.ArrayList;

public class ChangeProfileRequest extends BaseRequest{

    public static class Builder extends BaseRequest.Builder {

        private String firstName;
        private String lastName;
        private Integer gender;
        private Integer cityId;
        private Integer countryId;
        private String birthday;

        /**
         * TextUtils.join puts commas between the entries. "subscriptions,boughts" already holds a
         * comma, so it adds two names as one item. The list is built with a double-brace
         * initializer, which is an anonymous ArrayList subclass filled in its instance
         * initializer. Calling expand(...) later on the builder replaces this default.
         */
        public Builder() {
            expand(TextUtils.join(",", new ArrayList<String>()
            {{
                add("token");
                add("city_name");
                add("country_name");
                add("interesting_categories_ids");
                add("article_downloaded_count");
                add("available_free_articles_count");
                add("uninteresting_categories_ids");
                add("socials");
                add("placeholders");
                add("tags");
                add("subscriptions,boughts");
                add("mobile_operator_code_name");
            }}));
        }

        public Builder firstName(String val){
            firstName = val;
            return this;
        }

        public Builder lastName(String val){
            lastName = val;
            return this;
        }

        /**
         * gender, cityId and countryId take an int but are stored boxed. Leaving a setter uncalled
         * is the only way to keep the value null.
         */
        public Builder gender(int val){
            gender = val;
            return this;
        }

        public Builder cityId(int val){
            cityId = val;
            return this;
        }

        public Builder countryId(int val){
            countryId = val;
            return this;
        }

        /**
         * The birthday is passed through as the given string, with no parsing or format check.
         */
        public Builder birthday(String val){
            birthday = val;
            return this;
        }

        @Override
        public ChangeProfileRequest build() {
            return new ChangeProfileRequest(this);
        }
    }

    public ChangeProfileRequest(Builder builder) {
        super(builder);
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.gender = builder.gender;
        this.cityId = builder.cityId;
        this.countryId = builder.countryId;
        this.birthday = builder.birthday;
    }

    private String firstName;
    private String lastName;
    private Integer gender;
    private Integer cityId;
    private Integer countryId;
    private String birthday;

    /**
     * Queues the profile update with the callback. captchaSid and captchaWord are passed on
     * unchanged from the base request.
     */
    @Override
    public void send(ResponseCallback callback) {
        // This is a positional argument list. firstName, lastName and birthday are all Strings,
        // and gender, cityId and countryId are all Integers. Their order must match putProfile's
        // parameters.
        ApiClient.getApi().putProfile(token, firstName,lastName,gender, cityId, countryId, birthday,
                captchaSid, captchaWord, expand, fields).enqueue(callback);
    }
}
