/*
 * Carries one access token, set at construction and only read afterwards through its getter.
 */
package com.github.gallera.corelib.backlib.events;

public class AuthGoogleEvent {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AuthGoogleEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
