package com.github.gallera.corelib.apiclient;

/**
 * Server settings the API clients are built from: the CMS base URL (ending in "/"), the app id
 * and key that sign requests, the web base URL for relative links in article HTML and the
 * directory of the HTTP cache. The application fills them at start, before the first request.
 */
public class ApiSettings {
    private static final ApiSettings INSTANCE = new ApiSettings();

    private String cmsUrl;
    private String cmsId;
    private String cmsKey;
    private String webUrl;
    private String cacheDirPath;

    public static ApiSettings getInstance() {
        return INSTANCE;
    }

    public String getcmsUrl() {
        return cmsUrl;
    }

    public ApiSettings setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
        return this;
    }

    public String getCmsId() {
        return cmsId;
    }

    public ApiSettings setCmsId(String cmsId) {
        this.cmsId = cmsId;
        return this;
    }

    public String getCmsKey() {
        return cmsKey;
    }

    public ApiSettings setCmsKey(String cmsKey) {
        this.cmsKey = cmsKey;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public ApiSettings setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    public ApiSettings setCacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
        return this;
    }
}
