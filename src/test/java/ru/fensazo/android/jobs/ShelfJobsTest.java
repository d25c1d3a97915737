package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;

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
import ru.fensazo.android.main.fragments.history.MainHistoryFragment;
import ru.fensazo.android.main.fragments.myshelf.BonusesFragment;
import ru.fensazo.android.main.fragments.myshelf.FollowsFragment;

/**
 * The shelf of the my-content tab (favourites, history, follows, bonuses, downloads), each list
 * from the stub server or the database, for a fresh account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfJobsTest {
    private SignedInMain app;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void signIn() throws Exception {
        app = new SignedInMain().signUp();
    }

    @After
    public void closeScreens() {
        app.close();
    }

    private static Fragment screen(MainFragmentActivity activity) {
        return activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    private static View open(MainFragmentActivity activity, int item, Class<? extends Fragment> screen) {
        activity.findViewById(item).performClick();
        SignedInMain.idle(300);
        assertTrue(screen.isInstance(screen(activity)));
        return screen(activity).getView();
    }

    @Test
    public void favouritesShowWhatTheUserFavouredAndLiked() throws Exception {
        ApiClient.getApi().issueFav("101", app.token).execute();
        ApiClient.getApi().audioEpisodeLikeDislike("5001", app.token, 1).execute();
        View shelf = open(app.launchMyContent(), R.id.favorite_item, MainHistoryFragment.class);

        // The audio and issue pages come from the server.
        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(shelf, "Лекция 1. Греция")
                && SignedInMain.shows(shelf, "Городские новости")));
    }

    @Test
    public void historyShowsWhatTheUserOpened() throws Exception {
        ApiClient.getApi().statisticsOpenIssue("301", app.token).execute();
        View shelf = open(app.launchMyContent(), R.id.history_item, MainHistoryFragment.class);

        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(shelf, "Деловой курс")));
        assertFalse(SignedInMain.shows(shelf, "Городские новости"));
    }

    @Test
    public void followsShowTheNewIssuesOfFollowedMagazines() throws Exception {
        ApiClient.getApi().magazineFav("2", app.token).execute();
        View follows = open(app.launchMyContent(), R.id.follows_item, FollowsFragment.class);

        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(follows, "Наука сегодня")));
        assertFalse(SignedInMain.shows(follows, "Деловой курс"));
    }

    @Test
    public void bonusesShowTheSectionsOfThePromoPage() throws Exception {
        View bonuses = open(app.launchMyContent(), R.id.bonuses_item, BonusesFragment.class);

        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(bonuses, "Подписчикам") && SignedInMain.shows(bonuses, "Бесплатно")));
    }

    @Test
    public void anIssueTakenOutOfTheFavouritesLeavesTheShelfAndTheServer() throws Exception {
        ApiClient.getApi().issueFav("301", app.token).execute();
        ApiClient.getApi().issueFav("101", app.token).execute();
        View shelf = open(app.launchMyContent(), R.id.favorite_item, MainHistoryFragment.class);
        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(shelf, "Городские новости")
                && SignedInMain.shows(shelf, "Деловой курс")));

        // The first row's menu (the latest favourite, 101): its last item takes the issue out of the favourites.
        shelf.findViewById(R.id.issue_item_dots).performClick();
        android.widget.ListView menu = SignedInMain.find(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        assertEquals("Убрать из избранного", menu.getAdapter().getItem(3).toString());
        menu.performItemClick(null, 3, menu.getAdapter().getItemId(3));

        assertTrue(SignedInMain.waitFor(() -> !SignedInMain.shows(shelf, "Городские новости")));
        assertFalse(ApiClient.getApi().issue("101", app.token, null, null).execute().body().getInFavorite());
        // The list is loaded again from the server, which keeps the other favourite.
        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(shelf, "Деловой курс")));
        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(SignedInMain.shows(shelf, "Деловой курс"));
    }

    @Test
    public void emptyShelfSaysSo() throws Exception {
        View shelf = open(app.launchMyContent(), R.id.favorite_item, MainHistoryFragment.class);

        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(SignedInMain.shows(shelf, "Здесь пока ничего нет"));
        assertFalse(SignedInMain.shows(shelf, "Городские новости"));
    }

    @Test
    public void withoutAConnectionOnlyTheDownloadsOpen() {
        MainFragmentActivity activity = app.launchMyContent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            activity.findViewById(R.id.history_item).performClick();
            SignedInMain.idle(300);
            // The no-connection dialog is shown instead (one per process, so not checked here).
            assertFalse(screen(activity) instanceof MainHistoryFragment);

            open(activity, R.id.downloads_item, MainHistoryFragment.class);
            assertEquals(2, screen(activity).getArguments().getInt("type"));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
