/*
 * Holds a message text and a boxed numeric code, which stays null when unset.
 */
package com.github.gallera.corelib.models.responses;

public class FensazoResponse {
    String message;
    Integer code;

    public String getMessage(){
        return message;
    }

    public Integer getCode(){
        return code;
    }
}
