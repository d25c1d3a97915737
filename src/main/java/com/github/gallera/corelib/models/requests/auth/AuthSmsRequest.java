/*
 * Submits the SMS code for an auth session by enqueuing an API call with the session id, the code
 * and the base captcha, expand and fields values. The result goes to the caller's callback.
 */
package com.github.gallera.corelib.models.requests.auth;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

public class AuthSmsRequest extends BaseRequest {

    private String sessionId;
    private String uuid;
    private String code;

    /**
     * Copies the session id, code and uuid from the builder; the uuid is kept on the request, but
     * send does not pass it.
     */
    public AuthSmsRequest(AuthSmsRequest.Builder builder) {
        super(builder);
        sessionId = builder.sessionId;
        code = builder.code;
        uuid = builder.uuid;
    }

    @Override
    public void send(ResponseCallback callback) {
        // No token is sent with this call.
        ApiClient.getApi().authSmsCode(sessionId, code, captchaSid, captchaWord, expand, fields).enqueue(callback);
    }

    public static class Builder extends BaseRequest.Builder<AuthSmsRequest.Builder> {

        private String sessionId;
        private String uuid;
        private String code;

        public Builder() {
        }

        public AuthSmsRequest.Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public AuthSmsRequest.Builder uuid(String val) {
            uuid = val;
            return this;
        }

        public AuthSmsRequest.Builder code(String val) {
            code = val;
            return this;
        }

        public AuthSmsRequest build() {
            return new AuthSmsRequest(this);
        }
    }
}
