// Stand-in for the InAppStory SDK's com.inappstory.sdk.network.ApiSettings (the SDK is not served
// by the registry): the stories service's connection settings, set by the app's widget. The
// stand-in talks to no stories server, so it only keeps them.
package com.inappstory.sdk.network;

public class ApiSettings {
    private static ApiSettings instance;

    private String cacheDirPath;
    private String apiKey;
    private String webUrl;
    private String cmsUrl;

    private ApiSettings() {
    }

    public static synchronized ApiSettings getInstance() {
        if (instance == null) {
            instance = new ApiSettings();
        }
        return instance;
    }

    public ApiSettings cacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
        return this;
    }

    public ApiSettings apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ApiSettings setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ApiSettings cmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
        return this;
    }
}
