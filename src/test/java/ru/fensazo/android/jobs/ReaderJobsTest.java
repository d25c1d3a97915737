package ru.fensazo.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.widgets.reader.ReaderArticleFragment;
import com.github.gallera.corelib.widgets.reader.ReaderPageFragment;
import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.reader.ReaderActivity;

/**
 * Reading the free issue 101, its pages fetched as they are read or downloaded first: they open
 * from the encrypted PDF files and are drawn; page turns, thumbnails, the table of contents and text mode move through the issue; the
 * reading reaches the server's statistics; a damaged page file leaves that page blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {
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

    /** The issue downloaded from its screen's menu. */
    private void download() throws InterruptedException {
        ((Toolbar) app.screen().getView().findViewById(R.id.toolbar_issue)).getMenu().performIdentifierAction(R.id.download, 0);
        assertTrue(ReadingJobsApp.await(() -> DbWorker.hasIssue(101, true), 20000));
    }

    @After
    public void closeApp() {
        if (app != null) {
            app.close();
        }
    }

    /** Pixels of the view that are drawn and not white. */
    private static int ink(View view) {
        if (view.getWidth() == 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 0 && (c & 0xffffff) != 0xffffff) {
                    ink++;
                }
            }
        }
        return ink;
    }

    /** "Читать" on the issue screen: the reader opens and its pages load. */
    private ReaderActivity openReader() throws Exception {
        app.screen().getView().findViewById(R.id.button_read).performClick();
        Activity reader = app.driver.settle(1000, 15000);
        assertTrue(reader instanceof ReaderActivity);
        assertTrue(ReadingJobsApp.await(() -> !entries((ReaderActivity) reader).isEmpty(), 5000));
        return (ReaderActivity) reader;
    }

    /** The reader's pager entries that have a view: PDF pages and articles. */
    private static List<Fragment> entries(ReaderActivity reader) {
        List<Fragment> entries = new ArrayList<>();
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            for (Fragment entry : f.getChildFragmentManager().getFragments()) {
                if (entry.getView() != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /** The entry the pager shows (its primary item). */
    private static Fragment shown(ReaderActivity reader) {
        for (Fragment entry : entries(reader)) {
            if (entry.isMenuVisible()) {
                return entry;
            }
        }
        throw new AssertionError("the reader shows nothing");
    }

    /** The PDF view of the page entry for the issue's file page-<n>.pdf. */
    private static View page(ReaderActivity reader, int n) {
        for (Fragment entry : entries(reader)) {
            if (entry instanceof ReaderPageFragment && String.valueOf(entry.getArguments().getString("leftPdfUrl")).endsWith("/page-" + n + ".pdf")) {
                return entry.getView().findViewById(R.id.left_page);
            }
        }
        throw new AssertionError("page " + n + " is not in the reader");
    }

    /** Whether the server counts the issue's article as read by this user. */
    private boolean read(int articleId) {
        try {
            return app.server("v3/issue-article/" + articleId).getAsJsonObject().get("is_readed").getAsBoolean();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ReadingJobsApp.pump(1000);
    }

    /** Whether the reader shows an article whose web view was given this text. */
    private static boolean showsArticleText(ReaderActivity reader, String text) {
        Fragment shown = shown(reader);
        WebView web = shown instanceof ReaderArticleFragment ? SignedInMain.find(shown.getView(), WebView.class) : null;
        return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
    }

    @Test
    public void theIssuesPdfPagesAreDrawnAndTheReadingReachesTheServer() throws Exception {
        download();
        ReaderActivity reader = openReader();
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 1)) > 100, 5000));
        assertEquals(page(reader, 1).getParent(), shown(reader).getView());
        // event/open marked the issue as read by this user.
        boolean inHistory = false;
        for (JsonElement issue : app.server("v3/issue?history=1").getAsJsonArray()) {
            inHistory |= issue.getAsJsonObject().get("id").getAsInt() == 101;
        }
        assertTrue(inHistory);
    }

    @Test
    public void withoutADownloadThePagesAreFetchedAndDrawn() throws Exception {
        ReaderActivity reader = openReader();
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 1)) > 100, 10000));
        assertFalse(DbWorker.hasIssue(101, true));
    }

    @Test
    public void turnedPagesAreShownAndTheirReadingTimesReachTheServerOnUpdateAndClose() throws Exception {
        download();
        ReaderActivity reader = openReader();
        ViewPager pager = reader.findViewById(R.id.readerViewPager);
        // Where a swipe to the left ends.
        pager.setCurrentItem(1, true);
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 2)) > 100, 5000));
        assertEquals(page(reader, 2).getParent(), shown(reader).getView());

        // The reader times each page by the wall clock and sends event/update every 30 s of its
        // looper; page 2 is article 1002's.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ReadingJobsApp.await(() -> read(1002), 15000));
        assertFalse(read(1001));

        // Back on page 1 (article 1001) for 1.5 s, then the up arrow closes the reader: event/close carries that time.
        pager.setCurrentItem(0, true);
        assertEquals(page(reader, 1).getParent(), shown(reader).getView());
        Thread.sleep(1500);
        assertFalse(read(1001));
        SignedInMain.find(reader.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(reader.isFinishing());
        app.close();
        assertTrue(ReadingJobsApp.await(() -> read(1001), 5000));
    }

    @Test
    public void aThumbnailMovesTheReaderToItsPage() throws Exception {
        download();
        ReaderActivity reader = openReader();
        // A tap on the page brings the toolbar and the thumbnails up.
        tap(page(reader, 1));
        View thumbs = reader.findViewById(R.id.thumbsLayout);
        assertEquals(((View) thumbs.getParent()).getHeight(), thumbs.getBottom());
        ReadingJobsApp.tap(thumbs, "3");
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 3)) > 100, 5000));
        assertEquals(page(reader, 3).getParent(), shown(reader).getView());
    }

    @Test
    public void theTableOfContentsOpensTheChosenArticle() throws Exception {
        download();
        ReaderActivity reader = openReader();
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.table_of_contents, 0);
        ReadingJobsApp.pump(1000);
        View toc = reader.findViewById(R.id.tocLayout);
        assertTrue(AppDriver.texts(toc).contains("Новый парк открылся в центре"));
        ReadingJobsApp.tap(toc, "Афиша на выходные");
        assertTrue(ReadingJobsApp.await(() -> showsArticleText(reader, "Концерты, выставки и спектакли этой недели."), 5000));
    }

    @Test
    public void textModeShowsThePagesArticleAndSwitchesBackToItsPage() throws Exception {
        download();
        ReaderActivity reader = openReader();
        reader.findViewById(R.id.changeMode).performClick();
        assertTrue(ReadingJobsApp.await(() -> showsArticleText(reader, "В центре города открылся новый парк"), 5000));

        reader.findViewById(R.id.changeMode).performClick();
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 1)) > 100, 5000));
        assertEquals(page(reader, 1).getParent(), shown(reader).getView());
    }

    @Test
    public void aDamagedPageFileIsLeftBlankAndTheOtherPagesStillShow() throws Exception {
        download();
        File damaged = ReadingJobsApp.storedPage(1);
        byte[] garbage = new byte[100];
        Arrays.fill(garbage, (byte) 7);
        Files.write(damaged.toPath(), garbage);

        ReaderActivity reader = openReader();
        assertTrue(ReadingJobsApp.await(() -> ink(page(reader, 2)) > 100, 5000));
        assertFalse(reader.isFinishing());
        // The page that cannot be opened stays blank (the fault goes to the crash reporter); no new copy is fetched.
        assertEquals(0, ink(page(reader, 1)));
        assertArrayEquals(garbage, Files.readAllBytes(damaged.toPath()));
    }
}
