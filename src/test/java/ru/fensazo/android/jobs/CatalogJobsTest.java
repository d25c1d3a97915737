package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.widgets.blocks.banners.BannersList;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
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
import ru.fensazo.android.main.fragments.MainFragment;
import ru.fensazo.android.main.fragments.content.ArticlesFragment;
import ru.fensazo.android.main.fragments.content.MagazinesFragment;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Browsing the catalog: the main screen's blocks, magazines and articles by category, a
 * magazine's last issue and following a magazine, all from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogJobsTest {
    private ReadingJobsApp app;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void startApp() throws Exception {
        app = new ReadingJobsApp().start();
    }

    @After
    public void closeApp() {
        if (app != null) {
            app.close();
        }
    }

    /** The page of a category pager at its current position. */
    private static List<String> currentPageTexts(Fragment screen, int pagerId) {
        ViewPager pager = screen.getView().findViewById(pagerId);
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == pager.getCurrentItem()) {
                return AppDriver.texts(page.getView());
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    /** The texts of the tabs drawn in the selected colour. */
    private static List<String> selectedTabs(Fragment screen) {
        TabLayout tabs = screen.getView().findViewById(R.id.tabs);
        int selected = screen.getResources().getColor(R.color.operator_color);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView();
            if (tab.getCurrentTextColor() == selected) {
                texts.add(tab.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void mainScreenShowsTheServersBannersIssuesArticlesSummariesAndCycles() throws Exception {
        assertTrue(app.screen() instanceof MainFragment);
        BannersList banners = app.screen().getView().findViewById(R.id.middleBanners);
        assertEquals(5, banners.promoObjects.size());
        List<String> texts = AppDriver.texts(app.screen().getView());
        assertTrue(texts.toString(), texts.contains("Деловой курс"));
        assertTrue(texts.toString(), texts.contains("Горожане оценили новый парк."));
        assertTrue(texts.toString(), texts.contains("Саммари: Думай медленно"));
        assertTrue(texts.toString(), texts.contains("Античность за три лекции"));

        // The category banner opens the magazines of its category.
        banners.setCurrentItem(banners.getCurrentItem() - banners.getCurrentItem() % 5 + 2, false);
        ReadingJobsApp.pump(500);
        assertEquals("category", banners.getCurrentBanner().getType());
        banners.findViewWithTag(2).performClick();
        Fragment magazines = app.driver.await(() -> app.driver.visible(MagazinesFragment.class));
        ReadingJobsApp.pump(1500);
        List<String> page = currentPageTexts(magazines, R.id.magazines);
        assertTrue(page.toString(), page.contains("Наука сегодня"));
        assertFalse(page.toString(), page.contains("Городские новости"));
        assertEquals(List.of("Наука и техника"), selectedTabs(magazines));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allIssuesPagesThroughTheMagazinesOfEachCategory() throws Exception {
        app.screen().getView().findViewById(R.id.popular_list_all_issues).performClick();
        ReadingJobsApp.pump(1500);
        Fragment magazines = app.screen();
        assertTrue(magazines instanceof MagazinesFragment);
        List<String> tabs = AppDriver.texts(magazines.getView().findViewById(R.id.tabs));
        assertEquals(List.of("Все журналы", "Общество и политика", "Наука и техника"), tabs);
        assertEquals(List.of("Все журналы"), selectedTabs(magazines));

        // Scrolled to its end, the first page shows the server's second page of issues, and the
        // window still draws (the rows scrolled off are recycled).
        View list = ReadingJobsApp.find(magazines.getView(), "Городские новости");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        list.scrollBy(0, 2000);
        ReadingJobsApp.pump(1500);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Гимнастика"));
        AppDriver.screenshot(magazines.getActivity(), new File("target/all-issues.png"));

        ((ViewPager) magazines.getView().findViewById(R.id.magazines)).setCurrentItem(2);
        ReadingJobsApp.pump(1500);
        List<String> science = currentPageTexts(magazines, R.id.magazines);
        assertTrue(science.toString(), science.contains("Наука сегодня"));
        assertFalse(science.toString(), science.contains("Городские новости"));
    }

    @Test
    public void articlesOfACategoryComeFromTheServer() throws Exception {
        app.main.openArticlesScreen(true, 3);
        ReadingJobsApp.pump(2000);
        Fragment articles = app.screen();
        assertTrue(articles instanceof ArticlesFragment);
        assertEquals(List.of("Наука"), selectedTabs(articles));
        List<String> science = currentPageTexts(articles, R.id.articles);
        assertTrue(science.toString(), science.contains("Телескоп заметил экзопланету."));
        assertFalse(science.toString(), science.contains("Синоптики обещают потепление."));

        // The first page, "Рекомендуем", lists the articles the server recommends.
        ((ViewPager) articles.getView().findViewById(R.id.articles)).setCurrentItem(0);
        ReadingJobsApp.pump(1500);
        List<String> recommended = currentPageTexts(articles, R.id.articles);
        assertTrue(recommended.toString(), recommended.contains("Горожане оценили новый парк."));
    }

    @Test
    public void aMagazineOpensItsLastIssue() throws Exception {
        AppRouter.getInstance().showMagazine("1", app.main, 0);
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment, 5000));
        ReadingJobsApp.pump(500);
        View details = app.screen().getView().findViewById(R.id.details);
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("Второй номер: транспорт и стройки."));
    }

    @Test
    public void followingAndUnfollowingAMagazineReachesTheServer() throws Exception {
        ReadingJobsApp.tap(app.screen().getView(), "Городские новости");
        assertTrue(ReadingJobsApp.await(() -> app.screen() instanceof IssueFragment, 5000));
        ReadingJobsApp.pump(500);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) app.screen().getView().findViewById(R.id.toolbar_issue)).getMenu();

        menu.performIdentifierAction(R.id.follow, 0);
        assertTrue(ReadingJobsApp.await(() -> "Не следить за журналом".equals(menu.findItem(R.id.follow).getTitle().toString()), 5000));
        assertTrue(app.server("v3/magazine/1").getAsJsonObject().get("in_favorite").getAsBoolean());

        menu.performIdentifierAction(R.id.follow, 0);
        assertTrue(ReadingJobsApp.await(() -> "Следить за журналом".equals(menu.findItem(R.id.follow).getTitle().toString()), 5000));
        assertFalse(app.server("v3/magazine/1").getAsJsonObject().get("in_favorite").getAsBoolean());
    }
}
