/*
 * Gson model of a captcha response: captcha_sid and captcha_img keys, plus message, name and
 * status.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

public class CaptchaObject {

    @SerializedName("captcha_sid")
    public String captchaSid;

    @SerializedName("captcha_img")
    public String captchaImage;

    public String message;

    public String name;

    public int status;
}
