package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Image downloader for Universal Image Loader that fetches http(s) images through the API's
 * OkHttp stack, so image requests carry the same headers and signature as API calls. Files,
 * content URIs, assets and drawables are still read by the base class.
 */
public class AuthImageDownloader extends BaseImageDownloader {
    private final int connectTimeout;
    private final int readTimeout;
    private OkHttpClient client;

    /**
     * Timeouts are in milliseconds.
     */
    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = ApiClient.getApiOk().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * A reply other than 2xx throws IOException, so the loader reports the load as failed.
     */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Response response = getClient().newCall(new Request.Builder().url(imageUri).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("Image request failed with code " + response.code() + ": " + imageUri);
        }
        return new ContentLengthInputStream(new BufferedInputStream(body.byteStream(), BUFFER_SIZE), (int) body.contentLength());
    }
}
