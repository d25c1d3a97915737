package ru.fensazo.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;

/**
 * The catalog and reading jobs start as the app does for a user who signed in anonymously on an
 * earlier run and chose interests: a stored profile, then the launcher activity, which opens the
 * main screen. Each start is a fresh account, so server state (favourites, follows) starts empty.
 */
final class ReadingJobsApp {
    final AppDriver driver = new AppDriver();
    String token;
    MainFragmentActivity main;

    /** Signs in a new anonymous user with two interests, on Wi-Fi, and starts the app from its launcher. */
    ReadingJobsApp start() throws Exception {
        AppDriver.startServer();
        pollPageQueue();
        network(ConnectivityManager.TYPE_WIFI);
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth(UUID.randomUUID().toString(), null, null, "wifi", null, null, null, "token,subscriptions", null)
                .execute().body();
        profile.save();
        profile.getToken().save();
        token = profile.getToken().getValue();
        ApiClient.getApi().setInterestingCategories(token, Arrays.asList(1, 3), null, null).execute();
        ApiClient.getApi().getProfile(token, "token,subscriptions", null).execute().body().save();
        // Seen on the earlier run.
        SharedPreferencesAPI.saveBoolean("tutorial", true);
        // As the application opens it for a stored profile at its start.
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "ru.fensazo.android.preload.PreloadActivity");
        driver.launch(launcher);
        main = (MainFragmentActivity) driver.settle(1500, 30000);
        pump(1500);
        return this;
    }

    /**
     * The download manager polls its page queue on the main looper from the moment its class loads.
     * Robolectric empties that looper after each test, which no device does, so the poll is posted
     * again when it is gone.
     */
    private static void pollPageQueue() throws Exception {
        Field handler = DownloadManager.class.getDeclaredField("handler");
        Field poll = DownloadManager.class.getDeclaredField("queueReadRunnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        if (!((Handler) handler.get(null)).hasCallbacks((Runnable) poll.get(null))) {
            ((Handler) handler.get(null)).postDelayed((Runnable) poll.get(null), 100);
        }
    }

    /** The device's active network: a ConnectivityManager type, or -1 for none. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper while the app's network and download threads work. */
    static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Pumps until the condition holds or the time is up; returns the condition. */
    static boolean await(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(200);
        }
        return condition.getAsBoolean();
    }

    /** The screen shown in the current tab. */
    Fragment screen() {
        return main.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    /** Taps the shown text as a user would: the nearest clickable view around it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + AppDriver.texts(root));
        }
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page file of the free issue 101 as the download stores it. */
    static File storedPage(int page) {
        String url = "http://localhost:" + AppDriver.server.port() + "/files/issue/101/page-" + page + ".pdf";
        return FileCache.INSTANCE.getStoredFile(RuntimeEnvironment.getApplication(), url, "issue_pdf", 101);
    }

    /** A GET on the stub server's API with this user's token, as JSON. */
    JsonElement server(String pathAndQuery) throws Exception {
        URL url = new URL("http://localhost:" + AppDriver.server.port() + "/" + pathAndQuery
                + (pathAndQuery.contains("?") ? "&" : "?") + "token=" + token);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    void close() {
        driver.closeAll();
    }
}
