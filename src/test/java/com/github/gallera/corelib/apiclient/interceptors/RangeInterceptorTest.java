package com.github.gallera.corelib.apiclient.interceptors;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ApiSettings;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeInterceptorTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ApiSettings.getInstance().setCacheDirPath(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aResumedDownloadAsksForTheRestFromItsPosition() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(206).setBody("rest"));

        Response response = ApiClient.getApiDownloadOk(null, null, 1024L)
                .newCall(new Request.Builder().url(server.url("/files/episode.mp3")).build())
                .execute();
        response.close();

        assertEquals("bytes=1024-", server.takeRequest().getHeader("Range"));
    }
}
