package com.github.gallera.corelib.backlib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final MockWebServer server = new MockWebServer();

    private final DownloadManager.DownloadFileListener listener = new DownloadManager.DownloadFileListener() {
        @Override public void onStart() { }
        @Override public void onFileDownloadError() { }
        @Override public void onFileDownloadUpdate(int percentage) { }
        @Override public void onFileDownloadUpdate(Buffer sink, long byteCount, long length) { }
        @Override public void onFileDownloadSuccess() { }
        @Override public void onFileDownloadFinished() { }
        @Override public void onStop() { }
    };

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesAPI.setContext(context);
        ApiClient.setContext(context);
        ApiSettings.getInstance().setCacheDirPath(context.getCacheDir().getPath());
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void resumesAnInterruptedDownloadFromTheBytesOnDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = server.url("/voices/episode-7.mp3?expire=123").toString();
        String audio = "0123456789ABCDEFGHIJ";
        // the first transfer breaks off halfway through the body
        server.enqueue(new MockResponse().setBody(audio)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        assertNull(Downloader.downLongFile(context, url, "audio_episodes_media", 7, listener));
        assertTrue(listener.isInternetError);
        server.takeRequest();

        server.enqueue(new MockResponse().setResponseCode(206).setBody(audio.substring(10)));
        listener.setInternetError(false);
        File file = Downloader.downLongFile(context, url, "audio_episodes_media", 7, listener);

        RecordedRequest resumed = server.takeRequest();
        assertEquals("bytes=10-", resumed.getHeader("Range"));
        assertEquals(audio, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(file, Downloader.downLongFile(context, url, "audio_episodes_media", 7, listener));
        assertEquals(2, server.getRequestCount());
    }
}
