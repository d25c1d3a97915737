/*
 * Asks the API to send an SMS code for an auth session, enqueuing a call that reports to the
 * caller's callback.
 */
package com.github.gallera.corelib.models.requests.auth;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.requests.BaseRequest;

public class GetSmsCodeRequest extends BaseRequest {

    private String sessionId;

    public GetSmsCodeRequest(GetSmsCodeRequest.Builder builder) {
        super(builder);
        sessionId = builder.sessionId;
    }

    @Override
    public void send(ResponseCallback callback) {
        // Only the session id and a fixed "1" are sent; the token, captcha, expand and fields set
        // on the base builder do not reach this call.
        ApiClient.getApi().authSmsCodeRequest(sessionId, "1").enqueue(callback);
    }

    public static class Builder extends BaseRequest.Builder<GetSmsCodeRequest.Builder> {

        private String sessionId;

        public Builder() {
        }

        public GetSmsCodeRequest.Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public GetSmsCodeRequest build() {
            return new GetSmsCodeRequest(this);
        }
    }
}
