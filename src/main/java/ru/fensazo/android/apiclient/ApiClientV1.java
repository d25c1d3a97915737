/*
 * Builds a Retrofit proxy for the version-one API once per process, on top of a lazily created
 * OkHttp client, and keeps both in static fields. getApi calls getApiOk, which calls createOk, so
 * the first getApi fixes the client for good. setContext should run before that first call,
 * because the user-agent interceptor gets appContext when the client is built and later changes
 * never reach it.
 */
package ru.fensazo.android.apiclient;

import android.content.Context;

import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.apiclient.interceptors.HeadersInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.LangInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.RepeatInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.SignatureInterceptor;
import com.github.gallera.corelib.apiclient.interceptors.UserAgentInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientV1 {
  /**
   * getApi casts the proxy built from this class to ApiInterfaceV1, so a replacement interface
   * that does not extend ApiInterfaceV1 makes the first getApi throw ClassCastException.
   */
  public static Class apiInterface = ApiInterfaceV1.class;

  private static Context appContext;
  private static OkHttpClient mApiClient;
  private static ApiInterfaceV1 mApi;

  public static void setContext(Context context) {
    appContext = context;
  }

  public static ApiInterfaceV1 getApi() {
    if (mApi == null) {
      // Lenient parsing lets Gson accept slightly malformed JSON from the server instead of
      // failing the call.
      Gson api = new GsonBuilder().setLenient().create();

      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl("http://api.newsstand.example/")
              .addConverterFactory(GsonConverterFactory.create(api))
              .client(getApiOk()).build();

      mApi = (ApiInterfaceV1) retrofit.create(apiInterface);
    }
    return mApi;
  }

  public static OkHttpClient getApiOk() {
    if (mApiClient == null) {
      mApiClient = createOk("OKApiCacheV1",
              "YOUR_APP_ID",
              "YOUR_SIGNATURE_KEY",
              -1l);
      return mApiClient;
    } else {
      return mApiClient;
    }
  }

  /**
   * A timeout of -1 keeps OkHttp's default timeouts; any other value is applied in seconds to
   * connect, read and write alike.
   */
  private static OkHttpClient createOk(String cacheDirName, String cmsId, String cmsKey, long timeout) {
    File cacheDir = new File(ApiSettings.getInstance().getCacheDirPath(), cacheDirName + File.pathSeparator);
    try {
      if (!(cacheDir.exists() && cacheDir.isDirectory())) {
        if (!cacheDir.mkdirs()) {
          throw new IOException("mkdirs returned false");
        }
      }
    } catch (IOException ex) {
    }

    HttpLoggingInterceptor logBody = new HttpLoggingInterceptor();
    HttpLoggingInterceptor logHeaders = new HttpLoggingInterceptor();
    logBody.setLevel(HttpLoggingInterceptor.Level.BODY);
    logHeaders.setLevel(HttpLoggingInterceptor.Level.HEADERS);

    // The cache is capped at 10 * 1024 * 1024 = 10485760 bytes, and application interceptors run
    // in the order added, so each one sees the request as changed by those before it.
    OkHttpClient.Builder okClient = new OkHttpClient.Builder()
            .cache(new Cache(cacheDir, 10 * 1024 * 1024))
            .addInterceptor(new HeadersInterceptor())
            .addInterceptor(new LangInterceptor())
            .addInterceptor(new SignatureInterceptor(cmsId, cmsKey))
            .addInterceptor(new UserAgentInterceptor(appContext))
            .addInterceptor(new RepeatInterceptor());

    if (timeout != -1) {
      okClient.connectTimeout(timeout, TimeUnit.SECONDS);
      okClient.readTimeout(timeout, TimeUnit.SECONDS);
      okClient.writeTimeout(timeout, TimeUnit.SECONDS);
    }

    return okClient.build();
  }
}
