/*
 * Builds and caches the Retrofit API and the OkHttp clients behind it, all configured from
 * ApiSettings. getApi lazily creates one Retrofit service over the client from getApiOk. That
 * client is built once with a 20-second timeout. getApiDownloadOk builds a fresh client on every
 * call, with OkHttp's default timeouts and a progress-reporting response body. Every client comes
 * from createOk, shares one 10 MiB disk cache and runs the same interceptor chain. setContext
 * should be called before the first client is built, because the context decides logging and is
 * passed to the user-agent interceptor.
 */
package com.github.gallera.corelib.apiclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.github.gallera.corelib.apiclient.interceptors.HeadersInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.LangInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.RangeInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.RepeatInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.SignatureInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.UserAgentInterceptor;
import com.github.gallera.corelib.backlib.download.ProgressResponseBody;
import com.github.gallera.corelib.backlib.download.ProgressResponseBody.OnFileDownloadListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiInterface mApi;
    private static okhttp3.OkHttpClient mApiClient;
    private static okhttp3.OkHttpClient mApiClientDownload;
    private static Cache sharedCache;
    /**
     * Interface handed to Retrofit in getApi; it can be swapped before the first getApi call, but
     * the result is cast to ApiInterface, so a replacement must extend it.
     */
    public static Class apiInterface = ApiInterface.class;

    /**
     * Read only inside createOk, so a context set after a client is built does not change that
     * client.
     */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Built once; the base URL and the client are read at the first call, so later changes to
     * ApiSettings do not reach the cached service. Lenient Gson accepts loosely formed JSON in
     * responses.
     */
    public static ApiInterface getApi() {
        if (mApi == null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiSettings.getInstance().getcmsUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getApiOk())
                    .build();
            mApi = (ApiInterface) retrofit.create(apiInterface);
        }
        return mApi;
    }

    public static OkHttpClient getApiOk() {
        // Cached after the first call, so all getApi traffic shares one client with 20-second
        // connect, read and write timeouts.
        if (mApiClient == null) {
            mApiClient = createOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), 20l, null, null, null);
        }
        return mApiClient;
    }

    /**
     * Not cached: each call builds a new client and replaces mApiClientDownload, so the listeners
     * belong to that client only. Passing -1 leaves OkHttp's default timeouts.
     */
    public static OkHttpClient getApiDownloadOk(OnFileDownloadListener downloadListener) {
        mApiClientDownload = createOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), -1l, downloadListener, null, null);
        return mApiClientDownload;
    }
    public static OkHttpClient getApiDownloadOk(OnFileDownloadListener downloadListener, OnFileDownloadListener downloadFileListener) {
        mApiClientDownload = createOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), -1l, downloadListener, downloadFileListener, null);
        return mApiClientDownload;
    }
    /**
     * With a non-null downloadPosition the client also adds a RangeInterceptor, and the position
     * is handed to ProgressResponseBody.
     */
    public static OkHttpClient getApiDownloadOk(OnFileDownloadListener downloadListener, OnFileDownloadListener downloadFileListener, Long downloadPosition) {
        mApiClientDownload = createOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), -1l, downloadListener, downloadFileListener, downloadPosition);
        return mApiClientDownload;
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two Cache objects over the same
     * directory.
     */
    private static synchronized OkHttpClient createOk(String cacheDirName, final String appId, final String key, long timeout, OnFileDownloadListener download, OnFileDownloadListener downloadFile, Long downloadPosition) {
        Cache cache = null;

        File cacheDir = new File(ApiSettings.getInstance().getCacheDirPath(), cacheDirName + File.separator);
        // A failed mkdirs is ignored, and the cache is still created on that path.
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            try {
                if (!cacheDir.mkdirs()) {
                    throw new IOException("mkdirs returned false");
                }
            } catch (IOException e) {
            }
        }
        // The cache is created once, from the first call's directory; later calls reuse it
        // whatever cacheDirName they pass. 10 * 1024 * 1024 gives 10,485,760 bytes.
        if (sharedCache == null) {
            sharedCache = new Cache(cacheDir, 10 * 1024 * 1024);
        }
        cache = sharedCache;
        final HttpLoggingInterceptor busLogger = new HttpLoggingInterceptor();
        // Bodies are logged only for a debuggable build with a context set; without a context,
        // logging stays off.
        boolean debuggable = appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        busLogger.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache);
        // Application interceptors run in list order on the request, so each one sees the request
        // as changed by those before it.
        builder.interceptors().add(0, new HeadersInterceptor());
        builder.interceptors().add(1, new LangInterceptor());
        builder.interceptors().add(2, new SignatureInterceptor(appId, key));
        builder.interceptors().add(3, new UserAgentInterceptor(appContext));
        builder.interceptors().add(4, new RepeatInterceptor());
        builder.interceptors().add(5, busLogger);
        // Wraps the response body to report download progress when a listener is given
        builder.interceptors().add(6, chain -> {
            if (download == null) {
                return chain.proceed(chain.request());
            } else {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), download, downloadFile, downloadPosition))
                        .build();
            }

        });

        // Inserted at index 1, so the range interceptor runs right after HeadersInterceptor and
        // pushes every later interceptor one place down.
        if (downloadPosition != null) {
            builder.interceptors().add(1, new RangeInterceptor(downloadPosition));
        }

        // Builds a TLS context over the system default trust managers; the first trust manager is
        // passed to OkHttp as the X509TrustManager.
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // System default trust store
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            String keystorePassword = "keystore_pass";
            keyManagerFactory.init(keyStore, keystorePassword.toCharArray());
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ssf = new TLSSocketFactory(ssf);
            builder.sslSocketFactory(ssf, (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            // If any step above fails, the error is only logged and the builder keeps OkHttp's
            // default socket factory.
            Log.e("apiex", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        // -1 keeps OkHttp's default timeouts
        if (timeout != -1) {
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            builder.readTimeout(timeout, TimeUnit.SECONDS);
            builder.writeTimeout(timeout, TimeUnit.SECONDS);
        }
        return builder.build();
    }

}
