package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.main.fragments.history.MainHistoryFragment;
import ru.fensazo.android.reader.ReaderActivity;

/**
 * Downloading the free issue 101 for offline reading from its screen's menu, going on after a
 * lost connection, and reading it without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadJobsTest {
    private ReadingJobsApp app;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    /**
     * Each test's Application registers its notification manager on the process-wide EventBus, and
     * no process end takes it off again. Every one left from earlier tests sleeps 500 ms on the
     * download thread for each download error event, so after some 40 tests a stopped download
     * keeps that thread 20 s. Only the current application's manager stays, as in one process.
     */
    @SuppressWarnings("unchecked")
    private static void dropEarlierNotificationManagers() throws Exception {
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        List<Object> subscribers;
        synchronized (EventBus.getDefault()) {
            subscribers = new ArrayList<>(((Map<Object, ?>) field.get(EventBus.getDefault())).keySet());
        }
        for (Object subscriber : subscribers) {
            if (subscriber instanceof com.github.gallera.corelib.backlib.events.NotificationManager
                    && subscriber != MainApplication.notificationManager) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    @Before
    public void openFreeIssue() throws Exception {
        dropEarlierNotificationManagers();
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

    /** Wi-Fi goes away once the first page is stored: set on the download's thread, between two files. */
    public static class WifiLostAfterFirstPage {
        final File page;
        volatile boolean lost;

        WifiLostAfterFirstPage(File page) {
            this.page = page;
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onProgress(ProgressEvent event) {
            if (!lost && event.getObjectId() == 101 && page.exists()) {
                lost = true;
                ReadingJobsApp.network(-1);
            }
        }
    }

    /** The system's announcement of a network change. */
    private static void networkChanged(int type) {
        ReadingJobsApp.network(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean notified(String text) {
        return notified(text::equals) != null;
    }

    private static Notification notified(java.util.function.Predicate<String> text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.test(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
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
        assertFalse(ReadingJobsApp.storedPage(1).exists());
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
            assertTrue("page " + page, ReadingJobsApp.storedPage(page).length() > 0);
        }
        // Tapping the "downloaded" notice opens the issue.
        assertTrue(ReadingJobsApp.await(() -> notified(text -> text.endsWith("загружено")) != null, 3000));
        assertEquals(101, shadowOf(notified(text -> text.endsWith("загружено")).contentIntent).getSavedIntent().getIntExtra("issue_ext_id", 0));

        menu().performIdentifierAction(R.id.download, 0);
        ReadingJobsApp.pump(300);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReadingJobsApp.pump(1000);

        assertFalse(DbWorker.hasIssue(101, true));
        assertFalse(ReadingJobsApp.storedPage(1).exists());
    }

    @Test
    public void aDownloadCutOffByALostConnectionGoesOnWhenWifiReturnsWithoutFetchingStoredPagesAgain() throws Exception {
        WifiLostAfterFirstPage cut = new WifiLostAfterFirstPage(ReadingJobsApp.storedPage(1));
        EventBus.getDefault().register(cut);
        try {
            menu().performIdentifierAction(R.id.download, 0);
            // The user is told the download waits.
            assertTrue(ReadingJobsApp.await(() -> notified("Ожидание подключения к Wi-Fi"), 20000));
        } finally {
            EventBus.getDefault().unregister(cut);
        }
        // The download stopped between the pages and waits; the system tells of the lost network.
        networkChanged(-1);
        ReadingJobsApp.pump(500);
        assertTrue(ReadingJobsApp.storedPage(1).exists());
        assertFalse(ReadingJobsApp.storedPage(2).exists());
        assertFalse(DbWorker.hasIssue(101, true));
        FileTime firstPageStored = Files.getLastModifiedTime(ReadingJobsApp.storedPage(1).toPath());

        // Wi-Fi is back: the app's network receiver starts the waiting download again.
        networkChanged(ConnectivityManager.TYPE_WIFI);
        assertTrue(ReadingJobsApp.await(() -> DbWorker.hasIssue(101, true), 20000));

        for (int page = 2; page <= 3; page++) {
            assertTrue("page " + page, ReadingJobsApp.storedPage(page).length() > 0);
        }
        // The page stored before the cut was kept, not fetched again.
        assertEquals(firstPageStored, Files.getLastModifiedTime(ReadingJobsApp.storedPage(1).toPath()));
        ReadingJobsApp.pump(300);
        assertEquals("Удалить с устройства", menu().findItem(R.id.download).getTitle().toString());
    }

    @Test
    public void withoutAConnectionTheAppOpensOnTheDownloadedIssueAndItOpensForReading() throws Exception {
        menu().performIdentifierAction(R.id.download, 0);
        assertTrue(ReadingJobsApp.await(() -> DbWorker.hasIssue(101, true), 20000));
        app.close();

        ReadingJobsApp.network(-1);
        app.driver.launch(SignInSupport.launcher());
        app.main = (MainFragmentActivity) SignInSupport.settleOn(app.driver, MainFragmentActivity.class, 30000);
        ReadingJobsApp.pump(500);

        // The start without a connection shows the downloads, on the issues page.
        assertTrue(app.screen() instanceof MainHistoryFragment);
        ReadingJobsApp.tap(app.screen().getView(), "Городские новости");
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment, 5000));
        ReadingJobsApp.pump(500);
        app.screen().getView().findViewById(R.id.button_read).performClick();
        Activity reader = app.driver.settle(1500, 15000);
        assertTrue(reader instanceof ReaderActivity);
        // The reader opens on the stored issue, its contents read from the database.
        assertTrue(AppDriver.texts(reader.getWindow().getDecorView()).contains("Новый парк открылся в центре"));
    }
}
