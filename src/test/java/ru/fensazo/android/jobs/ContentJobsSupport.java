package ru.fensazo.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.MainApplication;
import ru.fensazo.android.apiclient.CustomApiClient;

/** Shared steps of the reading, search and link job tests. */
final class ContentJobsSupport {
    private ContentJobsSupport() {
    }

    /** The anonymous sign-in of the start, kept as the app keeps it; the main screen needs nothing more. */
    static ProfileObject signInAnonymously() throws Exception {
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth(MainApplication.uuid, null, null, "wifi", null, null, null, "token,subscriptions", null)
                .execute().body();
        profile.save();
        profile.getToken().save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
        return profile;
    }

    /** Runs the main looper while the app's network threads work, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The HTML the activity's web view was last given, or "". */
    static String webText(Activity activity) {
        for (WebView wv : find(activity.getWindow().getDecorView(), WebView.class)) {
            if (shadowOf(wv).getLastLoadDataWithBaseURL() != null) {
                return shadowOf(wv).getLastLoadDataWithBaseURL().data;
            }
        }
        return "";
    }
}
