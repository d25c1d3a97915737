package ru.fensazo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.blocks.search.searchresults.SearchViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.fragments.MainFragment;
import ru.fensazo.android.main.fragments.history.MainHistoryFragment;
import ru.fensazo.android.search.SearchResultsFragment;
import ru.fensazo.android.tabbar.fragments.RootMainFragment;
import ru.fensazo.android.tabbar.fragments.RootMyContentFragment;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.welcome.WelcomeFragment;

/**
 * The main screen on a phone, signed in anonymously at the stub server: the tab it opens on for its
 * extras, the one-time onboarding, the pending deep link and the subscription request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFragmentActivityTest {

    private final List<ActivityController<MainFragmentActivity>> controllers = new ArrayList<>();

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
        // As after sign-in: the local database for downloads and reading state.
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeScreens() {
        // Destroyed screens leave the event bus, so no later test reaches them.
        for (ActivityController<MainFragmentActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private MainFragmentActivity launch(Intent intent) {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Fragment screenOf(MainFragmentActivity activity) {
        return activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    @Test
    public void opensOnTheMainTabWithTheMainScreen() {
        MainFragmentActivity activity = launch(intent());

        assertTrue(activity.getCurrentFragment() instanceof RootMainFragment);
        assertTrue(activity.getCurrentFragment().isVisible());
        assertTrue(screenOf(activity) instanceof MainFragment);
    }

    @Test
    public void offlineModeOpensMyContentOnTheDownloads() {
        MainFragmentActivity activity = launch(intent().putExtra("offlineMode", true));

        assertTrue(activity.getCurrentFragment() instanceof RootMyContentFragment);
        Fragment screen = screenOf(activity);
        assertTrue(screen instanceof MainHistoryFragment);
        // Page 2 of the shelf is the downloads.
        assertEquals(2, screen.getArguments().getInt("type"));
    }

    @Test
    public void onboardingIsShownOnlyTheFirstTime() {
        MainFragmentActivity first = launch(intent().putExtra("showOnboarding", true));
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fragments_layout) instanceof WelcomeFragment);

        MainFragmentActivity second = launch(intent().putExtra("showOnboarding", true));
        assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.fragments_layout) instanceof RootMainFragment);
    }

    @Test
    public void pendingDeepLinkOpensOnceTheTabsAreUp() throws InterruptedException {
        AppRouter.getInstance().saveDeeplinkPath("search", "наука");

        MainFragmentActivity activity = launch(intent());

        Fragment screen = screenOf(activity);
        assertTrue(screen instanceof SearchResultsFragment);
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
        // The three searches come back from the server into the article, issue and audio tabs.
        SearchViewPager pager = findPager(screen.getView());
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(3, pager.getAdapter().getCount());
    }

    private static SearchViewPager findPager(View view) {
        if (view instanceof SearchViewPager) {
            return (SearchViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    @Test
    public void subscriptionRequestOpensTheSubscriptionScreen() {
        MainFragmentActivity activity = launch(intent());

        EventBus.getDefault().post(new OpenSubscriptionEvent(2).setContentType("mags").setContent("Наука сегодня"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("subscription_from_magazine", 0));
        assertEquals("mags", started.getStringExtra("af_contentType"));
    }
}
