/*
 * Submits the password for an existing auth session, with the base captcha, expand and fields
 * values, by enqueuing an API call that reports to the given callback. getInstance lazily holds a
 * shared request built from an empty builder.
 */
package com.github.gallera.corelib.models.requests.auth;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

public class AuthPasswordRequest extends BaseRequest {

    private static AuthPasswordRequest INSTANCE;
    private String sessionId;
    private String password;

    /**
     * Builds the shared request from an empty builder on the first call and returns that same
     * object afterwards, so its session id and password are null.
     */
    public AuthPasswordRequest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthPasswordRequest(new AuthPasswordRequest.Builder());
        }
        return INSTANCE;
    }

    public AuthPasswordRequest(AuthPasswordRequest.Builder builder) {
        super(builder);
        sessionId = builder.sessionId;
        password = builder.password;
    }

    @Override
    public void send(ResponseCallback callback) {
        // Unlike the new-password request, this call sends no uuid and leaves out the token.
        ApiClient.getApi().authPassword(sessionId, password, captchaSid, captchaWord, expand, fields).enqueue(callback);
    }

    public static class Builder extends BaseRequest.Builder<AuthPasswordRequest.Builder> {

        private String sessionId;
        private String password;

        public Builder() {
        }

        public AuthPasswordRequest.Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public AuthPasswordRequest.Builder password(String val) {
            password = val;
            return this;
        }

        public AuthPasswordRequest build() {
            return new AuthPasswordRequest(this);
        }
    }
}
