/*
 * Starts authentication for a login and region. send adds two stored partner values and a uuid,
 * enqueues the call, then records the request as the shared instance. getInstance therefore
 * returns the most recently sent request, or an empty one if none has been sent, and getLogin
 * reads the login from it.
 */
package com.github.gallera.corelib.models.requests.auth;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

public class AuthRequest extends BaseRequest {
    private String login;
    private String region;
    private String uuid;

    public String getLogin() {
        return login;
    }

    private static AuthRequest INSTANCE;

    public AuthRequest(AuthRequest.Builder builder) {
        super(builder);
        login = builder.login;
        region = builder.region;
        uuid = builder.uuid;
    }

    @Override
    public void send(ResponseCallback callback) {
        // Both preference values default to null when missing. They are read at send time rather
        // than at build time, so a value stored after the request was built is still sent.
        String campaignPartner = SharedPreferencesAPI.getString("campaign_partner", null);
        String partnerExtId = SharedPreferencesAPI.getString("partner_ext_id", null);
        ApiClient.getApi().auth(login, region, campaignPartner, partnerExtId, uuid, token, captchaSid, captchaWord, "1").enqueue(callback);
        // This is set after enqueuing, so once a request has gone out a caller can read its login
        // through getInstance().getLogin().
        INSTANCE = this;
    }

    public static AuthRequest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthRequest(new AuthRequest.Builder());
        }
        return INSTANCE;
    }

    public static class Builder extends BaseRequest.Builder<AuthRequest.Builder> {

        private String login;
        private String region;
        private String uuid;

        public Builder() {
        }

        public AuthRequest.Builder login(String val) {
            login = val;
            return this;
        }

        public AuthRequest.Builder region(String val) {
            region = val;
            return this;
        }

        public AuthRequest.Builder uuid(String val) {
            uuid = val;
            return this;
        }

        public AuthRequest build() {
            return new AuthRequest(this);
        }
    }
}
