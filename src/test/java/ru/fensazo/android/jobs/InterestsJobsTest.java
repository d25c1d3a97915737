package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.fragments.MainFragment;
import ru.fensazo.android.main.categories.LoginCategoriesActivity;
import ru.fensazo.android.main.categories.LoginCategoriesFragment;
import ru.fensazo.android.welcome.WelcomeFragment;

/** The interests asked after the first sign-in, as a preset or as chosen categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterestsJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        SignInSupport.startServer();
    }

    /** A first start on a new device rests on the interests screen. */
    @Before
    public void firstStart() throws Exception {
        SignInSupport.freshDevice();
        driver.launch(SignInSupport.launcher());
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 30000);
        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
    }

    @After
    public void close() {
        driver.closeAll();
    }

    private static List<Integer> interestsOnServer() throws Exception {
        return ApiClient.getApi().getInterestingCategories(ProfileObject.getCurrentToken(), null, null).execute().body();
    }

    @Test
    public void presetIsSavedAndMainScreenOpens() throws Exception {
        driver.current.findViewById(R.id.preset1).performClick();
        Activity shown = SignInSupport.settleOn(driver, MainFragmentActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof MainFragmentActivity);
        // The seed's "male" preset.
        assertEquals(new HashSet<>(Arrays.asList(2, 4)), new HashSet<>(interestsOnServer()));

        // The welcome slides lie over the main screen; Back closes them and the main screen stays, loaded.
        assertNotNull(AppDriver.describe(shown), driver.visible(WelcomeFragment.class));
        shown.onBackPressed();
        driver.settle(1000, 3000);
        assertNull(AppDriver.describe(shown), driver.visible(WelcomeFragment.class));
        assertNotNull(AppDriver.describe(shown), driver.visible(MainFragment.class));
        assertTrue(AppDriver.describe(shown), SignInSupport.shows(shown, "Городские новости"));
    }

    @Test
    public void chosenCategoriesAreSavedAndMainScreenOpens() throws Exception {
        driver.current.findViewById(R.id.open_categories).performClick();
        Activity picker = driver.settle(500, 5000);
        for (String category : new String[]{"Новости", "Бизнес", "Наука", "Спорт"}) {
            assertTrue(AppDriver.describe(picker), SignInSupport.shows(picker, category));
        }

        SignInSupport.tap(picker, "Новости");
        SignInSupport.tap(picker, "Наука");
        SignInSupport.tap(picker, picker.getString(R.string.save_categories));
        Activity shown = SignInSupport.settleOn(driver, MainFragmentActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof MainFragmentActivity);
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(interestsOnServer()));
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(ProfileObject.getInstance().getInterestingCategoriesIds()));
    }

    @Test
    public void oneCategoryIsNotEnough() throws Exception {
        driver.current.findViewById(R.id.open_categories).performClick();
        Activity picker = driver.settle(500, 5000);

        SignInSupport.tap(picker, "Спорт");
        assertFalse(picker.findViewById(R.id.save).isEnabled());
        SignInSupport.tap(picker, picker.getString(R.string.save_categories));
        Activity shown = driver.settle(1000, 5000);

        assertTrue(shown instanceof LoginCategoriesActivity);
        assertTrue(((LoginCategoriesActivity) shown).getSupportFragmentManager()
                .findFragmentById(R.id.fragments_layout) instanceof LoginCategoriesFragment);
        assertTrue(interestsOnServer().isEmpty());
    }
}
