/*
 * Keeps one instance in a static slot. getInstance() returns null until some instance calls
 * save().
 */
package com.github.gallera.corelib.models.responses;

public class GetSmsCodeResponse {
    private static GetSmsCodeResponse INSTANCE;

    public static GetSmsCodeResponse getInstance() {
        return INSTANCE;
    }

    public void save(){
        INSTANCE = this;
    }

    public String value;
    public int resend_in;
}
