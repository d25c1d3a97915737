package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import java.util.List;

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
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.reader.ReaderActivity;

/**
 * An issue's screen opened from the main screen: its details and lists, favourite and share,
 * and the access check in front of a paid issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IssueJobsTest {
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
        if (app != null) {
            app.close();
        }
    }

    private Menu menu() {
        return ((Toolbar) app.screen().getView().findViewById(R.id.toolbar_issue)).getMenu();
    }

    @Test
    public void detailsShowDescriptionPreviewsArchiveAndRecommendations() {
        View screen = app.screen().getView();
        List<String> texts = AppDriver.texts(screen);
        assertTrue(texts.toString(), texts.contains("Первый номер: городские новости и афиша."));
        // The archive of the magazine and the recommendations each show issue 102 of February.
        assertTrue(texts.toString(), texts.contains("Все выпуски"));
        assertTrue(texts.toString(), texts.contains("С этим читают"));
        assertTrue(texts.toString(), texts.contains("Февраль 2024"));
        ViewPager previews = screen.findViewById(R.id.details).findViewById(R.id.pager);
        assertEquals(3, previews.getAdapter().getCount());
        // Stacked over the main screen, it hides it and takes the touches on its own area.
        assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());
        assertTrue(screen.isClickable());
        // The title is light on the toolbar's dark primary colour.
        TextView title = screen.findViewById(R.id.toolbar_issue).findViewById(android.R.id.title);
        assertEquals("Городские новости", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void favouriteGoesOnAndOffAtTheServerAndShareSendsTheLink() throws Exception {
        Menu menu = menu();
        menu.performIdentifierAction(R.id.favourite, 0);
        assertTrue(ReadingJobsApp.await(() -> "Убрать из избранного".equals(menu.findItem(R.id.favourite).getTitle().toString()), 5000));
        JsonArray favourites = app.server("v3/issue?favorite=1").getAsJsonArray();
        assertEquals(1, favourites.size());
        assertEquals(101, favourites.get(0).getAsJsonObject().get("id").getAsInt());

        menu.performIdentifierAction(R.id.favourite, 0);
        assertTrue(ReadingJobsApp.await(() -> "В избранное".equals(menu.findItem(R.id.favourite).getTitle().toString()), 5000));
        assertEquals(0, app.server("v3/issue?favorite=1").getAsJsonArray().size());

        menu.performIdentifierAction(R.id.share, 0);
        ReadingJobsApp.pump(1000);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));

        // Issue 102, opened from the archive over 101: its menu acts on 102 alone.
        ReadingJobsApp.tap(app.screen().getView(), "Февраль 2024");
        assertTrue(ReadingJobsApp.await(() -> AppDriver.texts(app.screen().getView()).contains("Второй номер: транспорт и стройки."), 5000));
        Menu second = menu();
        second.performIdentifierAction(R.id.favourite, 0);
        assertTrue(ReadingJobsApp.await(() -> "Убрать из избранного".equals(second.findItem(R.id.favourite).getTitle().toString()), 5000));
        favourites = app.server("v3/issue?favorite=1").getAsJsonArray();
        assertEquals(1, favourites.size());
        assertEquals(102, favourites.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void aPaidIssueTheUserCannotReadLeadsToTheSubscriptionScreen() throws Exception {
        // Issue 102 of the same magazine, from the archive list.
        ReadingJobsApp.tap(app.screen().getView(), "Февраль 2024");
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment
                && AppDriver.texts(app.screen().getView()).contains("Второй номер: транспорт и стройки."), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        app.screen().getView().findViewById(R.id.button_read).performClick();
        ReadingJobsApp.pump(1500);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("subscription_from_magazine", 0));
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(more == null || !ReaderActivity.class.getName().equals(more.getComponent().getClassName()));
    }
}
