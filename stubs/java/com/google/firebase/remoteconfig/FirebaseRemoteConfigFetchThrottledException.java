// Stand-in for Firebase Remote Config's
// com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException (pre-21 API): the
// failure of a fetch refused for being too frequent. The stand-in FirebaseRemoteConfig never
// throttles, so nothing raises it; callers only test for it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
