/*
 * Carries one access token, set at construction and only read afterwards through its getter.
 */
package com.github.gallera.corelib.backlib.events;

public class AuthFbEvent {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AuthFbEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
