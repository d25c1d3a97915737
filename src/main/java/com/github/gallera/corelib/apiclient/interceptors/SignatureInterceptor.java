package com.github.gallera.corelib.apiclient.interceptors;

import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request for the CMS: X-App-Id carries the app id and X-Signature the MD5 of app id,
 * key and the request path (e.g. md5("7" + "secret" + "/v3/config")). Nothing is added while no
 * app id is set.
 */
public class SignatureInterceptor implements Interceptor {
    private final String appId;
    private final String key;

    public SignatureInterceptor(String appId, String key) {
        this.appId = appId;
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (appId == null) {
            return chain.proceed(request);
        }
        String signature = EncodeDecodeUtils.md5(appId + key + request.url().encodedPath());
        return chain.proceed(request.newBuilder()
                .header("X-App-Id", appId)
                .header("X-Signature", signature)
                .build());
    }
}
