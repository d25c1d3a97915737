package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import java.util.Arrays;
import java.util.HashSet;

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
import ru.fensazo.android.main.fragments.settings.CategoriesFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.main.fragments.settings.SettingsFragment;

/**
 * The settings screen and the interests editor, opened from the my-content tab's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {
    private SignedInMain app;
    private MainFragmentActivity activity;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void openMyContent() throws Exception {
        app = new SignedInMain().signUp();
        SharedPreferencesAPI.saveBoolean("wifi", true);
        SharedPreferencesAPI.saveBoolean("push", true);
        activity = app.launchMyContent();
    }

    @After
    public void closeScreens() {
        app.close();
    }

    private Fragment screen() {
        return activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    private SwitchCompat openSettingsSwitch(int id) {
        shadowOf(activity).clickMenuItem(R.id.settings);
        SignedInMain.idle(300);
        assertTrue(screen() instanceof SettingsFragment);
        return screen().getView().findViewById(id);
    }

    @Test
    public void wifiOnlySwitchIsStoredAndReadByTheDownloads() {
        SwitchCompat wifi = openSettingsSwitch(R.id.settings_wifi);
        assertTrue(wifi.isChecked());

        wifi.performClick();

        assertFalse(SharedPreferencesAPI.getBoolean("wifi", true));
        assertFalse(Connectivity.wifiRequired());
        // Opened again, the screen reads the stored value back.
        activity.onBackPressed();
        SignedInMain.idle(300);
        assertFalse(openSettingsSwitch(R.id.settings_wifi).isChecked());
    }

    @Test
    public void pushSwitchIsRefusedWithoutAConnection() {
        SwitchCompat push = openSettingsSwitch(R.id.settings_push);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            push.performClick();
            SignedInMain.idle(300);

            assertTrue(push.isChecked());
            assertTrue(SharedPreferencesAPI.getBoolean("push", false));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void interestsAreSavedToTheServer() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.profile);
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment));
        screen().getView().findViewById(R.id.settings_layout_categories).performClick();
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof CategoriesFragment && screen().getView() != null
                && SignedInMain.viewWithText(screen().getView(), "Наука") != null));

        itemOf(SignedInMain.viewWithText(screen().getView(), "Новости")).performClick();
        itemOf(SignedInMain.viewWithText(screen().getView(), "Наука")).performClick();
        screen().getView().findViewById(R.id.save).performClick();

        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment));
        assertEquals(new HashSet<>(Arrays.asList(1, 3)),
                new HashSet<>(ApiClient.getApi().getInterestingCategories(app.token, null, null).execute().body()));
    }

    private static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
