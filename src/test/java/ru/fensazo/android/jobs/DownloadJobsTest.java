package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.issue.IssueFragment;

/**
 * J6, downloading the free issue 101 for offline reading from its screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadJobsTest {
    private ReadingJobsApp app;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void openFreeIssue() throws Exception {
        app = new ReadingJobsApp().start();
        ReadingJobsApp.tap(app.screen().getView(), "Городские новости");
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment, 5000));
        ReadingJobsApp.pump(1000);
    }

    @After
    public void closeApp() {
        ReadingJobsApp.network(ConnectivityManager.TYPE_WIFI);
        if (app != null) {
            app.close();
        }
    }

    /** What the issue screen's progress bar shows after each progress event it handles. */
    public static class ProgressShown {
        final View bar;
        final List<Integer> percents = new ArrayList<>();

        ProgressShown(View bar) {
            this.bar = bar;
        }

        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void onProgress(ProgressEvent event) {
            if (event.getObjectId() == 101 && bar.getVisibility() == View.VISIBLE) {
                percents.add(((ProgressBar) bar).isIndeterminate() ? -1 : ((ProgressBar) bar).getProgress());
            }
        }
    }

    /** The screen's own bar, a child of its root (the issue cards in its lists have bars of that id too). */
    private View screenProgressBar() {
        ViewGroup root = (ViewGroup) app.screen().getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.download_progress) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no progress bar");
    }

    private Menu menu() {
        return ((Toolbar) app.screen().getView().findViewById(R.id.toolbar_issue)).getMenu();
    }

    private File storedPage(int page) {
        String url = "http://localhost:" + AppDriver.server.port() + "/files/issue/101/page-" + page + ".pdf";
        return FileCache.INSTANCE.getStoredFile(RuntimeEnvironment.getApplication(), url, "issue_pdf", 101);
    }

    @Test
    public void overMobileDataTheWifiOnlySettingAsksFirst() throws Exception {
        ReadingJobsApp.network(ConnectivityManager.TYPE_MOBILE);
        menu().performIdentifierAction(R.id.download, 0);
        ReadingJobsApp.pump(500);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Нет подключения к Wi-Fi. Загрузить через мобильную сеть?"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ReadingJobsApp.pump(1500);

        assertFalse(DbWorker.hasIssue(101, true));
        assertFalse(storedPage(1).exists());
        assertEquals("Скачать", menu().findItem(R.id.download).getTitle().toString());
    }

    @Test
    public void aFreeIssueDownloadsWithProgressAndRemovingItFreesTheFiles() throws Exception {
        View progress = screenProgressBar();
        ProgressShown shown = new ProgressShown(progress);
        EventBus.getDefault().register(shown);
        try {
            menu().performIdentifierAction(R.id.download, 0);
            assertTrue(ReadingJobsApp.await(() -> DbWorker.hasIssue(101, true), 20000));
            ReadingJobsApp.pump(500);
        } finally {
            EventBus.getDefault().unregister(shown);
        }

        // The screen's bar showed the download going up, and is gone at the end.
        assertTrue(shown.percents.toString(), shown.percents.contains(-1));
        assertTrue(shown.percents.toString(), shown.percents.stream().anyMatch(p -> p > 0 && p <= 100));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Удалить с устройства", menu().findItem(R.id.download).getTitle().toString());
        for (int page = 1; page <= 3; page++) {
            assertTrue("page " + page, storedPage(page).length() > 0);
        }

        menu().performIdentifierAction(R.id.download, 0);
        ReadingJobsApp.pump(300);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReadingJobsApp.pump(1000);

        assertFalse(DbWorker.hasIssue(101, true));
        assertFalse(storedPage(1).exists());
    }
}
