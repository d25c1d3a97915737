package com.github.gallera.corelib.apiclient.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks only for the bytes from the given position on, so an interrupted download resumes where
 * it stopped.
 */
public class RangeInterceptor implements Interceptor {
    private final Long position;

    public RangeInterceptor(Long position) {
        this.position = position;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Range", "bytes=" + position + "-")
                .build());
    }
}
