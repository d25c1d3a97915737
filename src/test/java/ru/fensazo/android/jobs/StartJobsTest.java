package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.categories.LoginCategoriesActivity;
import ru.fensazo.android.tabbar.fragments.RootMainFragment;
import ru.fensazo.android.tabbar.fragments.RootMyContentFragment;

/** The start from the launcher, first and later, online and without a connection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        SignInSupport.startServer();
    }

    @Before
    public void newDevice() {
        SignInSupport.freshDevice();
    }

    @After
    public void close() {
        driver.closeAll();
    }

    @Test
    public void firstStartSignsInAnonymouslyAndAsksForInterests() throws Exception {
        driver.launch(SignInSupport.launcher());
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 30000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
        assertTrue(SignInSupport.shows(shown, shown.getString(R.string.male)));
        String token = ProfileObject.getCurrentToken();
        assertNotNull(token);
        // The server knows the new anonymous account by the stored token.
        ProfileObject onServer = ApiClient.getApi().getProfile(token, "token", null).execute().body();
        assertEquals(ProfileObject.getInstance().getId(), onServer.getId());
    }

    @Test
    public void laterStartWithStoredProfileGoesStraightToMainScreen() throws Exception {
        driver.launch(SignInSupport.launcher());
        SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 30000).findViewById(R.id.preset2).performClick();
        assertTrue(SignInSupport.settleOn(driver, MainFragmentActivity.class, 20000) instanceof MainFragmentActivity);
        String token = ProfileObject.getCurrentToken();
        driver.closeAll();

        int before = driver.started.size();
        driver.launch(SignInSupport.launcher());
        Activity shown = SignInSupport.settleOn(driver, MainFragmentActivity.class, 30000);

        assertTrue(AppDriver.describe(shown), shown instanceof MainFragmentActivity);
        assertTrue(((MainFragmentActivity) shown).getCurrentFragment() instanceof RootMainFragment);
        for (Activity a : driver.started.subList(before, driver.started.size())) {
            assertFalse(a instanceof LoginCategoriesActivity);
        }
        assertEquals(token, ProfileObject.getCurrentToken());
    }

    @Test
    public void startWithoutConnectionOpensOfflineMainScreen() throws Exception {
        ProfileObject stored = ContentJobsSupport.signInAnonymously();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        driver.launch(SignInSupport.launcher());
        Activity shown = SignInSupport.settleOn(driver, MainFragmentActivity.class, 30000);

        assertTrue(AppDriver.describe(shown), shown instanceof MainFragmentActivity);
        assertTrue(shown.getIntent().getBooleanExtra("offlineMode", false));
        // It opens on my content, whose downloads can be read offline.
        assertTrue(((MainFragmentActivity) shown).getCurrentFragment() instanceof RootMyContentFragment);
        assertTrue(SignInSupport.shows(shown, "Загрузки"));
        assertEquals(stored.getToken().getValue(), ProfileObject.getCurrentToken());
    }
}
