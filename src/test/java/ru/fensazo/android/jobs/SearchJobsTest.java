package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.widgets.blocks.search.searchresults.SearchViewPager;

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
import ru.fensazo.android.main.dialogs.ContentSearchDialog;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.search.SearchResultsFragment;

/**
 * Search: the search item of the main screen's menu opens ContentSearchDialog; typing asks the
 * server for suggestions, a query opens the results by type, and a result opens its content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {
    private final AppDriver driver = new AppDriver();
    private MainFragmentActivity main;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void openMainScreen() throws Exception {
        ContentJobsSupport.signInAnonymously();
        main = (MainFragmentActivity) driver.launch(MainFragmentActivity.class);
        driver.settle(300, 3000);
    }

    @After
    public void close() {
        driver.closeAll();
    }

    private ContentSearchDialog openSearch() throws InterruptedException {
        assertTrue(shadowOf(main).clickMenuItem(R.id.search));
        ContentJobsSupport.waitFor(() -> dialog() != null && dialog().getView() != null, 2000);
        // The dialog fades in for a moment, as on a device, before the user types.
        ContentJobsSupport.waitFor(() -> false, 500);
        return dialog();
    }

    private ContentSearchDialog dialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContentSearchDialog) {
                return (ContentSearchDialog) f;
            }
        }
        return null;
    }

    private SearchResultsFragment results() {
        Fragment screen = main.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        return screen instanceof SearchResultsFragment ? (SearchResultsFragment) screen : null;
    }

    @Test
    public void typingShowsTheServersSuggestions() throws Exception {
        ContentSearchDialog dialog = openSearch();
        ((EditText) dialog.getView().findViewById(R.id.search_edit_text)).setText("парк");

        assertTrue(ContentJobsSupport.waitFor(() -> AppDriver.texts(dialog.getView()).contains("Новый парк открылся в центре"), 5000));
    }

    @Test
    public void aQueryShowsResultsByTypeAndAResultOpensIt() throws Exception {
        ContentSearchDialog dialog = openSearch();
        EditText edit = dialog.getView().findViewById(R.id.search_edit_text);
        edit.setText("нов");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(ContentJobsSupport.waitFor(() -> results() != null && pager() != null && pager().getAdapter() != null, 5000));
        SearchViewPager pager = pager();
        assertEquals(3, pager.getAdapter().getCount());
        // Three issue articles, a web article, three issues and an episode of the seed hold the word.
        assertEquals("Статьи (4)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Журналы (3)", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Аудио (1)", pager.getAdapter().getPageTitle(2).toString());
        // The web article's row shows its source and its day.
        assertTrue(ContentJobsSupport.waitFor(() -> row("Найдена новая планета") != null, 3000));
        List<String> web = AppDriver.texts(row("Найдена новая планета"));
        assertTrue(web.toString(), web.get(0).equals("Научная лента") && web.get(1).matches("\\d+ \\S+ 2024"));

        View item = row("Новый парк открылся в центре");
        item.performClick();
        Activity reader = driver.settle(1500, 8000);

        assertTrue(reader instanceof ReaderActivity);
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("фонтанами"), 5000));
    }

    @Test
    public void anEmptyQueryIsNotSubmitted() throws Exception {
        ContentSearchDialog dialog = openSearch();
        EditText edit = dialog.getView().findViewById(R.id.search_edit_text);
        edit.setText(" ");

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ContentJobsSupport.waitFor(() -> false, 800);
        assertTrue(results() == null);
        assertTrue(dialog.isAdded());
    }

    private SearchViewPager pager() {
        return results() == null || results().getView() == null ? null
                : ContentJobsSupport.find(results().getView(), SearchViewPager.class).stream().findFirst().orElse(null);
    }

    /** The clickable row of the results that shows the text. */
    private View row(String text) {
        View item = findText(results().getView(), text);
        while (item != null && !item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static View findText(View root, String text) {
        for (android.widget.TextView tv : ContentJobsSupport.find(root, android.widget.TextView.class)) {
            if (tv.getText().toString().contains(text)) {
                return tv;
            }
        }
        return null;
    }
}
