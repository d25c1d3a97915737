package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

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
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.reader.PartialReaderActivity;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;

/**
 * Reading: an article tapped in a list of the main screen opens in the reader with its text
 * from the server; the reader's menu sends likes and shares; paid articles open only as a
 * preview with the paywall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticlesJobsTest {
    private final AppDriver driver = new AppDriver();
    private String token;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void openMainScreen() throws Exception {
        ContentJobsSupport.signInAnonymously();
        token = ProfileObject.getCurrentToken();
        // The like this class sets is cleared through the app's API, so the order of tests does not matter.
        ApiClient.getApi().rssLikeDislike("2001", token, 0).execute();
        driver.launch(MainFragmentActivity.class);
        driver.settle(300, 3000);
    }

    @After
    public void close() {
        driver.closeAll();
    }

    /**
     * Taps an article of a list as the lists do (their items call ArticleItemClickListener with the
     * article the server listed) and follows what the app opens.
     */
    private Activity tapArticle(int id, boolean web) throws Exception {
        List<ArticleObject> list = web
                ? ApiClient.getApi().rssList(token, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, 100, 1, null, null).execute().body()
                : ApiClient.getApi().articles(token, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, 100, 1, null, null, null).execute().body();
        ArticleObject tapped = null;
        for (ArticleObject a : list) {
            if (a.getId() == id) {
                tapped = a;
            }
        }
        new ArticleItemClickListener(driver.current).onItemClick(tapped);
        return driver.settle(1000, 8000);
    }

    private static View firstClickable(View root) {
        for (View v : ContentJobsSupport.find(root, View.class)) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return root;
    }

    private static View clickable(View root, String text) {
        for (TextView tv : ContentJobsSupport.find(root, TextView.class)) {
            if (tv.isShown() && tv.getText().toString().equals(text)) {
                for (View v = tv; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The ids in the user's web-article list of the server: liked ones, or the reading history. */
    private List<Integer> serverIds(boolean liked) throws Exception {
        List<ArticleObject> list = ApiClient.getApi().rssList(token, null, liked ? 1 : null, liked ? null : 1, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, 100, 1, null, null).execute().body();
        List<Integer> ids = new java.util.ArrayList<>();
        for (ArticleObject a : list) {
            ids.add(a.getId());
        }
        return ids;
    }

    @Test
    public void webArticleOpensWithItsTextAndTheNextRecommendedOne() throws Exception {
        Activity reader = tapArticle(2001, true);

        assertTrue(AppDriver.describe(reader), reader instanceof ReaderActivity);
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("ожидается потепление"), 5000));

        // The page finishes loading and the reader scrolls: the recommendations come from the server.
        WebView web = ContentJobsSupport.find(reader.getWindow().getDecorView(), WebView.class).get(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        web.scrollTo(0, 40);
        HorizontalArticlesList recommended = ContentJobsSupport.find(reader.getWindow().getDecorView(), HorizontalArticlesList.class).get(0);
        assertTrue(ContentJobsSupport.waitFor(() -> recommended.getChildCount() > 0
                && AppDriver.texts(recommended).contains("Горожане оценили новый парк."), 5000));
        // Its read time (3 minutes in the seed) comes from the server in seconds.
        assertTrue(AppDriver.texts(recommended).toString(), AppDriver.texts(recommended.getChildAt(0)).contains("3 мин. чтения"));

        // The first recommendation, an issue article, replaces the text in the same reader.
        firstClickable(recommended.getChildAt(0)).performClick();
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("фонтанами"), 5000));
        // The reading statistics opened a session for the web article, which puts it in the user's history.
        assertTrue(serverIds(false).contains(2001));
    }

    private View readerMenuItem(Activity reader, int id) {
        assertTrue(shadowOf(reader).clickMenuItem(R.id.reader_menu));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void likeAndShareFromTheReaderMenuReachTheServer() throws Exception {
        Activity reader = tapArticle(2001, true);
        assertTrue(ContentJobsSupport.waitFor(() -> ContentJobsSupport.webText(reader).contains("ожидается потепление"), 5000));

        readerMenuItem(reader, R.id.article_favourite).performClick();
        assertTrue(ContentJobsSupport.waitFor(() -> {
            try {
                return serverIds(true).contains(2001);
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        readerMenuItem(reader, R.id.article_share).performClick();
        Intent[] share = new Intent[1];
        assertTrue(ContentJobsSupport.waitFor(() -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("https://newsstand.example/article/2001", share[0].getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paidWebArticleOpensOnlyThePreviewWithThePaywall() throws Exception {
        Activity preview = tapArticle(2002, true);

        assertTrue(AppDriver.describe(preview), preview instanceof PartialReaderActivity);
        String text = ContentJobsSupport.webText(preview);
        // Only the first paragraph comes from the server to a reader without a subscription.
        assertTrue(text, text.contains("</p>") && text.indexOf("</p>") == text.lastIndexOf("</p>"));

        preview.findViewById(R.id.subscribe_button).performClick();
        assertTrue(driver.settle(500, 4000) instanceof SubscriptionActivity);
    }

    @Test
    public void paidIssueArticleOpensOnlyThePreview() throws Exception {
        Activity preview = tapArticle(1003, false);

        assertTrue(AppDriver.describe(preview), preview instanceof PartialReaderActivity);
        assertTrue(ContentJobsSupport.webText(preview).contains("К концу года откроются три станции метро.") && !ContentJobsSupport.webText(preview).contains("Стоимость проекта"));
    }
}
