/*
 * Maps a reply holding a session id and a nested SMS-code block. setSmsCode lets callers replace
 * that block after parsing.
 */
package com.github.gallera.corelib.models.responses;

import com.google.gson.annotations.SerializedName;

public class SmsCodeResponse {
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("sms_code")
    private SmsCode smsCode;

    public String getSessionId() {
        return sessionId;
    }

    public SmsCode getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(SmsCode smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Records whether a code was sent, using the JSON key "sended", and the resend_in value. The
     * constructor also lets code build one directly.
     */
    public static class SmsCode{

        @SerializedName("sended")
        public boolean sended;

        @SerializedName("resend_in")
        public int resendIn;

        public SmsCode(boolean sended, int resendIn) {
            this.sended = sended;
            this.resendIn = resendIn;
        }
    }
}
