package ru.fensazo.android.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.gallera.corelib.models.objects.ProfileObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.SubscriptionActivity;

/**
 * The subscription offers of an anonymous user without a subscription: they come from the stub
 * server, and buying through the store stand-in (an unpaid user, who cancels) leaves the user
 * without a subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionListFragmentTest {

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void signInAnonymously() throws Exception {
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth(MainApplication.uuid, null, null, "wifi", null, null, null, "token,subscriptions", null)
                .execute().body();
        profile.save();
        profile.getToken().save();
    }

    @Test
    public void serverOffersAreListedAndAnUnpaidPurchaseGrantsNothing() throws InterruptedException {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        SubscriptionListFragment fragment = (SubscriptionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments_layout);

        for (int i = 0; i < 50 && fragment.subscriptions.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The stub server sells three store subscriptions.
        assertEquals(3, fragment.subscriptions.getAdapter().getItemCount());

        fragment.subscriptions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(ProfileObject.getInstance().catalogSubscription());
        assertFalse(activity.isFinishing());
    }
}
