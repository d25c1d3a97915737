package ru.fensazo.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

import ru.fensazo.android.apiclient.CustomApiClient;

/**
 * Every activity of the app's manifest starts (created, resumed, its first tasks run) and closes for a
 * signed-in user, with the extras its callers give, so a missing resource in any screen fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ActivitiesTest.HostDebug.class)
public class ActivitiesTest {

    /** The host's native heap, as a device reports it: Robolectric reports none, and MainActivity divides by it. */
    @Implements(Debug.class)
    public static class HostDebug extends ShadowDebug {
        @Implementation
        protected static long getNativeHeapSize() {
            return Runtime.getRuntime().maxMemory();
        }

        @Implementation
        protected static long getNativeHeapFreeSize() {
            return Runtime.getRuntime().freeMemory();
        }
    }

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Test
    public void everyActivityOfTheManifestStarts() throws Exception {
        // What the app holds by the time its screens open: a user, its database, the config, a login step.
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth(MainApplication.uuid, null, null, "wifi", null, null, null, "token,subscriptions", null)
                .execute().body();
        profile.save();
        profile.getToken().save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
        ConfigObject config = ApiClient.getApi().getConfig(1).execute().body();
        config.categories = ApiClient.getApi().getCategories(1, "header_background,header_slogan", null).execute().body();
        config.save();
        ApiClient.getApi().auth("maria@example.com", "RU", null, null, MainApplication.uuid, null, null, null, "1").execute().body().save();
        IssueObject issue = ApiClient.getApi().issue("101", UserTokenObject.getTokenValue(), "structure,description,previews,has_audio_episodes", null).execute().body();
        DbWorker.saveIssue(issue, false);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> faults = new ArrayList<>();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.startsWith("ru.fensazo.") && !info.name.startsWith("com.github.gallera.")) {
                continue;
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name)
                    .putExtra(IssueObject.class.getCanonicalName(), issue)
                    .putExtra("issueId", issue.getId())
                    .putExtra("images", new String[]{"http://localhost/preview.jpg"})
                    .putExtra("owner", "[]");
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
            } catch (Throwable e) {
                faults.add(info.name + ": " + e);
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }
}
