package com.github.gallera.corelib.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.widgets.blocks.settings.FieldNames;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesAPITest {

    @Before
    public void setUp() {
        SharedPreferencesAPI.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesAreReadBackUnderTheKeyTheyWereSavedUnder() {
        DeeplinkPath path = new DeeplinkPath();
        path.path = "issue";
        path.objectId = "42";
        SharedPreferencesAPI.saveObject("open_path", path);
        SharedPreferencesAPI.saveString("campaign", "beelineLK");
        SharedPreferencesAPI.saveInt("issuePageIndex42", 5);
        SharedPreferencesAPI.saveFloat("audio_speed", 1.5f);
        SharedPreferencesAPI.saveStringSet("firstRssIds", new HashSet<>(Collections.singleton("7")));

        assertEquals("42", SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class).objectId);
        assertEquals("beelineLK", SharedPreferencesAPI.getString("campaign", ""));
        assertEquals(5, SharedPreferencesAPI.getInt("issuePageIndex42", 0));
        assertEquals(1.5f, SharedPreferencesAPI.getFloat("audio_speed", 1.0f), 0f);
        assertEquals(Collections.singleton("7"), SharedPreferencesAPI.getStringSet("firstRssIds"));

        SharedPreferencesAPI.remove("open_path");
        SharedPreferencesAPI.removeString("campaign");
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
        assertNull(SharedPreferencesAPI.getString("campaign"));
    }

    @Test
    public void theWifiOnlySettingDecidesWhetherDownloadsNeedWifi() {
        SharedPreferencesAPI.saveBoolean(FieldNames.WIFI, false);

        assertFalse(Connectivity.wifiRequired());
    }
}
