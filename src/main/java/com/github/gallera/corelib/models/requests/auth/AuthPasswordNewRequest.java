/*
 * Sends a new password for an auth session, together with a uuid and the base captcha, expand and
 * fields values, through the API client. The callback receives the result when the enqueued call
 * completes. getInstance lazily keeps one shared request built from an empty builder.
 */
package com.github.gallera.corelib.models.requests.auth;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

public class AuthPasswordNewRequest extends BaseRequest {

    private static AuthPasswordNewRequest INSTANCE;
    private String sessionId;
    private String uuid;
    private String password;

    /**
     * Creates the shared request from an empty builder on the first call only; later calls return
     * that same object. Because this is an instance method, a request must already be in hand to
     * call it.
     */
    public AuthPasswordNewRequest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthPasswordNewRequest(new AuthPasswordNewRequest.Builder());
        }
        return INSTANCE;
    }

    public AuthPasswordNewRequest(AuthPasswordNewRequest.Builder builder) {
        super(builder);
        sessionId = builder.sessionId;
        password = builder.password;
        uuid = builder.uuid;
    }

    @Override
    public void send(ResponseCallback callback) {
        // The token from the base builder is not passed to this call.
        ApiClient.getApi().authPasswordCreate(sessionId, password, uuid,  captchaSid, captchaWord, expand, fields).enqueue(callback);
    }

    public static class Builder extends BaseRequest.Builder<AuthPasswordNewRequest.Builder> {

        private String sessionId;
        private String password;
        private String uuid;

        public Builder() {
        }

        public AuthPasswordNewRequest.Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public AuthPasswordNewRequest.Builder uuid(String val) {
            uuid = val;
            return this;
        }

        public AuthPasswordNewRequest.Builder password(String val) {
            password = val;
            return this;
        }

        public AuthPasswordNewRequest build() {
            return new AuthPasswordNewRequest(this);
        }
    }
}
