package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.cache.FileType;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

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
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.fragments.OfferMainFragment;
import ru.fensazo.android.main.fragments.settings.CategoriesFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.main.fragments.settings.SettingsFragment;
import ru.fensazo.android.reader.ReaderActivity;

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
        SharedPreferencesAPI.saveBoolean("keepscreen", true);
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
        // Stacked over the profile, it hides it and takes the touches on its own area.
        assertEquals(PixelFormat.OPAQUE, screen().getView().getBackground().getOpacity());
        assertTrue(screen().getView().isClickable());

        itemOf(SignedInMain.viewWithText(screen().getView(), "Новости")).performClick();
        itemOf(SignedInMain.viewWithText(screen().getView(), "Наука")).performClick();
        screen().getView().findViewById(R.id.save).performClick();

        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment));
        assertEquals(new HashSet<>(Arrays.asList(1, 3)),
                new HashSet<>(ApiClient.getApi().getInterestingCategories(app.token, null, null).execute().body()));
    }

    /** The reader as the issue screen starts it for a free issue not yet stored. */
    private static boolean readerKeepsScreenOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("pageReader", -1).putExtra("issueId", 101);
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).create();
        boolean keepsOn = (reader.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        reader.destroy();
        return keepsOn;
    }

    @Test
    public void keepScreenSwitchedOffIsStoredAndTheReaderLetsTheScreenSleep() {
        assertTrue(readerKeepsScreenOn());
        SwitchCompat keep = openSettingsSwitch(R.id.settings_keep_screen);
        assertTrue(keep.isChecked());

        keep.performClick();

        assertFalse(SharedPreferencesAPI.getBoolean("keepscreen", true));
        assertFalse(readerKeepsScreenOn());
    }

    @Test
    public void feedbackMailsSupportWithTheUsersDetailsAndAboutShowsTheServersOfferPage() throws Exception {
        openSettingsSwitch(R.id.settings_push);

        screen().getView().findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String mailTo = mail.getData().getSchemeSpecificPart();
        assertTrue(mailTo.startsWith("support@newsstand.example?subject=" + activity.getString(R.string.feedback_subject) + "&body="));
        assertTrue(mailTo.contains("E-mail: " + app.email));

        ReadingJobsApp.tap(screen().getView(), activity.getString(R.string.about));
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof OfferMainFragment && screen().getView() != null
                && AppDriver.texts(screen().getView()).toString().contains("Подписка продлевается автоматически до отмены.")));
    }

    @Test
    public void removingDownloadsDeletesTheStoredIssueAndItsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbWorker.saveIssue(ApiClient.getApi().issue("101", app.token, "structure", null).execute().body(), true);
        File page = FileCache.INSTANCE.saveFile(context, System.getProperty("cms.url") + "issues/101/page-1.pdf",
                101, FileType.ISSUE_PDF, new byte[2048]);
        openSettingsSwitch(R.id.settings_push);
        TextView loaded = screen().getView().findViewById(R.id.settings_loaded);
        assertTrue(SignedInMain.waitFor(() -> FileCache.getSizeStr(2048).contentEquals(loaded.getText())));

        ReadingJobsApp.tap(screen().getView(), activity.getString(R.string.remove_downloads));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMain.idle(300);

        assertFalse(page.exists());
        assertFalse(DbWorker.hasIssue(101, false));
        assertEquals(0, FileCache.INSTANCE.getDownloadsSize(context));
        assertEquals(FileCache.getSizeStr(0), loaded.getText().toString());
    }

    @Test
    public void textSizeFromTheReaderMenuIsStoredAndApplied() throws Exception {
        SharedPreferencesAPI.saveInt("scale", 0);
        // A free RSS article, as its list item opens it.
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("articleId", 2001)).setup();
        try {
            assertTrue(SignedInMain.waitFor(() -> SignedInMain.find(reader.get().getWindow().getDecorView(), WebView.class) != null));
            WebView article = SignedInMain.find(reader.get().getWindow().getDecorView(), WebView.class);
            assertEquals(16, article.getSettings().getDefaultFontSize());

            shadowOf(reader.get()).clickMenuItem(R.id.reader_menu);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.inc_text).performClick();
            SignedInMain.idle(100);

            assertEquals(18, article.getSettings().getDefaultFontSize());
            assertEquals(2, SharedPreferencesAPI.getInt("scale", 0));
        } finally {
            reader.pause().stop().destroy();
            SharedPreferencesAPI.saveInt("scale", 0);
        }
    }

    private static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
