package ru.fensazo.android.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.storage.db.DbWorker;
import com.google.gson.JsonElement;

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
 * J7, reading the downloaded free issue 101: its pages open from the encrypted PDF files, are
 * drawn, and the reading reaches the server's statistics.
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
    public void downloadFreeIssue() throws Exception {
        app = new ReadingJobsApp().start();
        ReadingJobsApp.tap(app.screen().getView(), "Городские новости");
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment, 5000));
        ReadingJobsApp.pump(1000);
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

    @Test
    public void theIssuesPdfPagesAreDrawnAndTheReadingReachesTheServer() throws Exception {
        app.screen().getView().findViewById(R.id.button_read).performClick();
        Activity reader = app.driver.settle(2000, 15000);
        assertTrue(reader instanceof ReaderActivity);
        ReadingJobsApp.pump(2000);

        int pages = 0;
        for (Fragment f : ((FragmentActivity) reader).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page.getView() != null && page.getView().findViewById(R.id.left_page) != null) {
                    assertTrue(page.getArguments().toString(), ink(page.getView().findViewById(R.id.left_page)) > 100);
                    pages++;
                }
            }
        }
        assertTrue(pages >= 1);
        // event/open marked the issue as read by this user.
        boolean inHistory = false;
        for (JsonElement issue : app.server("v3/issue?history=1").getAsJsonArray()) {
            inHistory |= issue.getAsJsonObject().get("id").getAsInt() == 101;
        }
        assertTrue(inHistory);
    }
}
