package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.qrscanner.QrScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.main.categories.LoginCategoriesActivity;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Links and QR codes: a link given to the launcher activity, or scanned, is kept as the
 * pending link and opened once the main screen is up; short links are resolved by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinksJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void signIn() throws Exception {
        ContentJobsSupport.signInAnonymously();
        SharedPreferencesAPI.remove("open_path");
    }

    @After
    public void close() {
        driver.closeAll();
    }

    /**
     * Opens the link with the app, as a browser or another app does, and follows what it starts.
     * PreloadActivity hands the intent's link to AppRouter from the success listener of Firebase
     * Dynamic Links, which needs Google Play services and never answers here; the test does that
     * host step itself with the link, in the form the listener passes it.
     */
    private Activity openLink(String link) throws InterruptedException {
        Uri data = Uri.parse(link);
        assertTrue(AppRouter.getInstance().parseLink(data, data, data.getPath()));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), "ru.fensazo.android.preload.PreloadActivity");
        driver.launch(view);
        Activity rest = driver.settle(1500, 20000);
        if (rest instanceof LoginCategoriesActivity) {
            // A new user picks interests first, as at every start (the first preset).
            rest.findViewById(R.id.preset1).performClick();
            rest = driver.settle(1500, 20000);
        }
        return rest;
    }

    private static Fragment screenOf(Activity activity) {
        return ((MainFragmentActivity) activity).getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    @Test
    public void deepLinkOpensItsArticleOnceTheMainScreenIsUp() throws Exception {
        Activity reader = openLink("https://app-links.example/article/2001");

        assertTrue(AppDriver.describe(reader), reader instanceof ReaderActivity);
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("ожидается потепление"), 5000));
        // The link is one-shot.
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));

        // The app's own scheme names the section as its host, and the link is kept the same way.
        assertTrue(AppRouter.getInstance().parseLink("newsstand.example://article/2001"));
        assertEquals("2001", SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class).objectId);
    }

    @Test
    public void shortLinkIsResolvedByTheServerAndOpensTheIssue() throws Exception {
        Activity main = openLink("https://short-links.example/s/city1");

        assertTrue(AppDriver.describe(main), main instanceof MainFragmentActivity);
        assertTrue(AppDriver.describe(main), ContentJobsSupport.waitFor(() -> screenOf(main) instanceof IssueFragment, 5000));
    }

    @Test
    public void unknownShortCodeLeavesTheMainScreen() throws Exception {
        Activity main = openLink("https://short-links.example/s/nothing-here");

        assertTrue(main instanceof MainFragmentActivity);
        ContentJobsSupport.waitFor(() -> false, 1500);
        assertFalse(screenOf(main) instanceof IssueFragment);
        assertEquals(1, driver.started.stream().filter(a -> a instanceof MainFragmentActivity).count());
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
    }

    @Test
    public void scannedCodeOpensWhatItNames() throws Exception {
        Activity main = driver.launch(MainFragmentActivity.class);
        driver.settle(300, 3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(shadowOf(main).clickMenuItem(R.id.qr_scan));
        Activity scanner = driver.settle(300, 3000);
        assertTrue(scanner instanceof QrScannerActivity);

        ((QrScannerActivity) scanner).handleResult(new Result("https://app-links.example/article/2001", null, null, BarcodeFormat.QR_CODE));
        Activity reader = driver.settle(1000, 8000);

        assertTrue(scanner.isFinishing());
        assertTrue(AppDriver.describe(reader), reader instanceof ReaderActivity);
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("ожидается потепление"), 5000));
    }

    @Test
    public void scannedCodeOfAnotherSiteIsRejected() throws Exception {
        driver.launch(MainFragmentActivity.class);
        driver.settle(300, 3000);
        Activity scanner = driver.launch(QrScannerActivity.class);

        ((QrScannerActivity) scanner).handleResult(new Result("https://example.org/article/2001", null, null, BarcodeFormat.QR_CODE));
        driver.settle(500, 2000);

        assertFalse(scanner.isFinishing());
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
    }
}
