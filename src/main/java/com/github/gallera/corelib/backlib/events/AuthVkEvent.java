/*
 * Carries one access token, set at construction and only read afterwards through its getter.
 */
package com.github.gallera.corelib.backlib.events;

public class AuthVkEvent {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AuthVkEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
