/*
 * Holds the token, captcha answer, field selection and expand list that every request carries,
 * copied once from a builder at construction. Here send and resend do nothing, and the subclasses
 * override send to enqueue their own API call.
 */
package com.github.gallera.corelib.models.requests;

import com.github.gallera.corelib.apiclient.ResponseCallback;

public class BaseRequest {
    protected String token;
    protected String captchaSid;
    protected String captchaWord;
    protected String fields;
    protected String expand;

    /**
     * Builder<?> accepts any subclass builder, whatever its self type.
     */
    protected BaseRequest(Builder<?> builder) {
        token = builder.token;
        fields = builder.fields;
        expand = builder.expand;
        captchaSid = builder.captchaSid;
        captchaWord = builder.captchaWord;
    }

    public void send(ResponseCallback callback) {
    }

    public void resend() {
    }

    /**
     * The self-referencing type parameter lets each setter return the subclass builder, so base
     * and subclass setters can be chained together. The returns are unchecked casts of this.
     */
    public static class Builder<T extends Builder<T>> {

        public String token;
        public String captchaSid;
        public String captchaWord;
        public String fields;
        public String expand;

        public T token(String val) {
            token = val;
            return (T) this;
        }

        public T captchaSid(String val) {
            captchaSid = val;
            return (T) this;
        }

        public T fields(String val) {
            fields = val;
            return (T) this;
        }

        public T expand(String val) {
            expand = val;
            return (T) this;
        }

        public T captchaWord(String val) {
            captchaWord = val;
            return (T) this;
        }

        public BaseRequest build() {
            return new BaseRequest(this);
        }
    }
}
