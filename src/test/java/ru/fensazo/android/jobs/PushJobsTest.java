package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.fragments.content.PodcastsFragment;
import ru.fensazo.android.preload.PreloadActivity;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.services.push.MyGcmListenerService;

/**
 * Push notifications: the messaging token reaches the server after sign-in, a Firebase data
 * message becomes a notification whose tap opens its content through PreloadActivity, the
 * subscription status messages update the profile, and the push statistics reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Test
    public void newTokenReachesTheServerWhenTheUserSignsIn() throws Exception {
        ProfileObject.save(null);
        UserTokenObject.save(null);
        String token = "fcm-" + System.nanoTime();
        service().onNewToken(token);

        // The launcher start signs the new device in anonymously.
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class));
        JsonObject device = driver.await(() -> AppDriver.server.pushDevice(token));

        assertEquals(ProfileObject.getInstance().getId(), device.get("user_id").getAsInt());
        assertEquals("2", device.get("device_platform").getAsString());
    }

    @Test
    public void issuePushIsShownAndItsTapOpensTheIssue() throws Exception {
        signIn();
        Bundle data = message("kzissue", "1402");
        data.putString("id", "101");
        service().onMessageReceived(new RemoteMessage(data));

        Notification notification = driver.await(() -> notification("Выпуск 1402"));
        assertEquals("Читайте сейчас", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        driver.await(() -> event("pushView", 1402));

        notification.contentIntent.send();
        driver.settle(1500, 20000);

        assertTrue(driver.started.get(0) instanceof PreloadActivity);
        IssueFragment issue = driver.await(() -> driver.visible(IssueFragment.class));
        assertEquals(101, ((com.github.gallera.corelib.models.objects.IssueObject)
                issue.getArguments().getParcelable("issueObject")).getId());
        driver.await(() -> event("pushOpen", 1402));
    }

    @Test
    public void audioCyclePushWithPictureOpensTheCycle() throws Exception {
        signIn();
        Bundle data = message("kzaudiocycle", "1403");
        data.putString("id", "31");
        data.putString("audio_episode_id", "5001");
        data.putString("layout", "1");
        data.putString("image_src", "http://localhost:" + AppDriver.server.port() + "/files/img/cycle-31-75x75.png");
        service().onMessageReceived(new RemoteMessage(data));

        // Template 1 draws the picture into the app's own notification layout.
        Notification notification = driver.await(() -> notification("Выпуск 1403"));
        assertEquals(R.layout.big_notification, notification.contentView.getLayoutId());

        notification.contentIntent.send();
        driver.settle(1500, 20000);

        PodcastsFragment cycle = driver.await(() -> driver.visible(PodcastsFragment.class));
        assertEquals("31", cycle.getArguments().getString("rubricId"));
        driver.await(() -> event("pushOpen", 1403));
    }

    @Test
    public void subscriptionStatusMessagesUpdateTheProfile() throws Exception {
        signIn();
        Bundle active = new Bundle();
        active.putString("name", "ActiveSubscription");
        active.putString("type", "catalog");
        active.putString("subscription_type", "1");
        active.putString("subscription_status", "3");
        active.putString("subscription_source", "1");
        active.putString("expire_at", Long.toString(System.currentTimeMillis() / 1000 + 86400));
        service().onMessageReceived(new RemoteMessage(active));
        assertTrue(ProfileObject.getInstance().catalogSubscription());

        // "None" carries no fields: the profile is fetched again, and the server has no subscription.
        Bundle none = new Bundle();
        none.putString("name", "NoneSubscription");
        service().onMessageReceived(new RemoteMessage(none));
        driver.await(() -> ProfileObject.getInstance().catalogSubscription() ? null : Boolean.TRUE);
    }

    @Test
    public void unknownPushTypeOpensOnlyTheMainScreen() throws Exception {
        signIn();
        Bundle data = message("kzsomethingnew", "1405");
        data.putString("id", "101");
        service().onMessageReceived(new RemoteMessage(data));
        Notification notification = driver.await(() -> notification("Выпуск 1405"));

        notification.contentIntent.send();
        driver.settle(1500, 20000);

        driver.await(() -> event("pushOpen", 1405));
        assertTrue(driver.current instanceof MainFragmentActivity);
        assertNull(driver.visible(IssueFragment.class));
    }

    @Test
    public void signingOutRemovesTheDeviceFromTheServer() throws Exception {
        signIn();
        String token = "fcm-" + System.nanoTime();
        service().onNewToken(token);
        GCMAPI.register();
        driver.await(() -> AppDriver.server.pushDevice(token));
        MainFragmentActivity main = (MainFragmentActivity) driver.launch(
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));

        // What the profile screen's sign-out button calls.
        main.logout();

        driver.await(() -> AppDriver.server.pushDevice(token) == null ? Boolean.TRUE : null);
        driver.settle(500, 5000);
        assertTrue(driver.current instanceof LoginAuthActivity);
        assertNull(UserTokenObject.getInstance());
    }

    /** Signed in anonymously with two interests, so the app opens on its main screen. */
    static void signIn() throws Exception {
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth(MainApplication.uuid, null, null, "wifi", null, null, null, "token", null)
                .execute().body();
        String token = profile.getToken().getValue();
        ApiClient.getApi().setInterestingCategories(token, Arrays.asList(1, 2), null, null).execute();
        profile = ApiClient.getApi().getProfile(token,
                "token,interesting_categories_ids,subscriptions,boughts,tags,placeholders", null).execute().body();
        profile.save();
        profile.getToken().save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
    }

    private static MyGcmListenerService service() {
        return Robolectric.buildService(MyGcmListenerService.class).create().get();
    }

    /** A content push as the server sends it; its title names the push group. */
    private static Bundle message(String type, String gid) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("gid", gid);
        data.putString("title", "Выпуск " + gid);
        data.putString("text", "Читайте сейчас");
        return data;
    }

    private static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject event(String name, int group) {
        for (JsonObject e : AppDriver.server.pushEvents()) {
            if (name.equals(e.get("name").getAsString()) && e.has("push_group_id")
                    && e.get("push_group_id").getAsInt() == group) {
                return e;
            }
        }
        return null;
    }

}
