package com.github.gallera.corelib.apiclient.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a call that failed on the network (no response at all) up to MAX_TRIES times in all.
 * Answers with an error status, and calls cancelled by the app, are passed on as they are.
 */
public class RepeatInterceptor implements Interceptor {
    private static final int MAX_TRIES = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        for (int attempt = 0; attempt < MAX_TRIES; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (chain.call().isCanceled()) {
                    throw e;
                }
                failure = e;
            }
        }
        throw failure;
    }
}
