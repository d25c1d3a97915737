package com.github.gallera.corelib.apiclient;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {
    interface Api {
        @GET("v3/issue")
        retrofit2.Call<ResponseBody> issues();
    }

    private MockWebServer server;
    private Api api;
    private final List<String> calls = new ArrayList<>();

    private final ResponseCallback<ResponseBody> callback = new ResponseCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody data) {
            calls.add("success");
        }

        @Override
        public void onSuccess(ResponseBody data, int page, int itemsCount, String key) {
            calls.add("page " + page + " of " + itemsCount + " key " + key);
        }

        @Override
        protected void error422(String message) {
            calls.add("422");
        }

        @Override
        public void onFieldError(FieldError fieldError) {
            calls.add(fieldError.field + ": " + fieldError.message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        api = new Retrofit.Builder().baseUrl(server.url("/")).build().create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void paginationHeadersReachTheRichestOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("[]").addHeader(ResponseCallback.RESPONSE_PAGE_COUNT, "5")
                .addHeader(ResponseCallback.RESPONSE_ITEMS_COUNT, "42").addHeader(ResponseCallback.RESPONSE_KEY, "k1"));
        server.enqueue(new MockResponse().setBody("[]"));
        callback.onResponse(null, api.issues().execute());
        callback.onResponse(null, api.issues().execute());
        assertEquals(List.of("page 5 of 42 key k1", "success"), calls);
    }

    @Test
    public void fieldErrorListOf422ReachesOnFieldErrorWithoutLoginPlaceholder() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(422)
                .setBody("[{\"field\":\"login\",\"message\":\"Пользователь «{login}» уже существует\"}]"));
        callback.onResponse(null, api.issues().execute());
        assertEquals(List.of("422", "login: Пользователь уже существует"), calls);
    }

    @Test
    public void aBadPageHeaderAndANetworkFailureReachTheCallerAndReleaseTheUi() throws Exception {
        ResponseCallback<ResponseBody> plain = new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                calls.add("success");
            }

            @Override
            protected void errorDefault(String message) {
                calls.add("error");
            }

            @Override
            public void releaseUi() {
                calls.add("released");
            }
        };
        server.enqueue(new MockResponse().setBody("[]").addHeader(ResponseCallback.RESPONSE_PAGE_COUNT, "five"));
        plain.onResponse(null, api.issues().execute());
        plain.onFailure(null, new java.io.IOException("no network"));
        assertEquals(List.of("error", "released", "error", "released"), calls);
    }
}
