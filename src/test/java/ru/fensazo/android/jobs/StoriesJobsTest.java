package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.stories.callbacks.AppClickCallback;
import com.inappstory.sdk.stories.ui.list.StoriesList;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.FavoriteListActivity;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.preload.PreloadActivity;
import ru.fensazo.android.widget.IASWidget;

/**
 * Stories and the home-screen widget on the InAppStory stand-in. The stand-in talks to no
 * stories server and the app never hands it stories, so its lists stay empty: what runs is the
 * manager the app sets up for the signed-in user, the lists bound to it, the app's click callback
 * into AppRouter, and the widget's sign-in, no-connection, empty and item-click states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoriesJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void freshProcess() {
        // The stories manager lives as long as the process.
        InAppStoryManager.setInstance(null);
    }

    @Test
    public void storiesAreSetUpOnTheMainScreenAndALinkInAStoryOpensThroughTheRouter() throws Exception {
        PushJobsTest.signIn();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class));
        driver.await(() -> driver.current instanceof MainFragmentActivity ? driver.current : null);

        assertNotNull(InAppStoryManager.getInstance());
        // The main screen's stories list is bound to the manager, which has no stories to give.
        StoriesList stories = driver.await(() -> {
            StoriesList list = driver.current.findViewById(R.id.newStories);
            return list != null && list.getAdapter() != null ? list : null;
        });
        assertEquals(0, stories.getAdapter().getItemCount());

        // A button in a story hands its link to the app's callback, as the stories reader does.
        appClickCallback().onAppClick("url", "https://newsstand.example/magazine/city-news/101");

        IssueFragment issue = driver.await(() -> driver.visible(IssueFragment.class));
        assertEquals(101, ((com.github.gallera.corelib.models.objects.IssueObject)
                issue.getArguments().getParcelable("issueObject")).getId());
    }

    @Test
    public void favoriteStoriesScreenListsTheManagersFavorites() throws Exception {
        PushJobsTest.signIn();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class));
        driver.await(() -> driver.current instanceof MainFragmentActivity ? driver.current : null);

        FavoriteListActivity favorites = (FavoriteListActivity) driver.launch(FavoriteListActivity.class);

        assertTrue(AppDriver.texts(favorites.getWindow().getDecorView())
                .contains(favorites.getString(R.string.fav_title)));
        StoriesList list = favorites.findViewById(R.id.favList);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void widgetOfASignedOutUserAsksToSignIn() throws Exception {
        int widget = addWidget();
        View auth = driver.await(() -> shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .getViewFor(widget).findViewById(R.id.auth));

        auth.performClick();
        driver.settle(300, 3000);

        assertTrue(driver.started.get(0) instanceof PreloadActivity);
    }

    @Test
    public void widgetWithoutConnectionSaysSo() throws Exception {
        PushJobsTest.signIn();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class));
        driver.await(() -> driver.current instanceof MainFragmentActivity ? driver.current : null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        int widget = addWidget();

        driver.await(() -> widgetView(widget).findViewById(R.id.refresh));
        assertTrue(hasText(widgetView(widget), RuntimeEnvironment.getApplication().getString(R.string.no_connection)));
    }

    @Test
    public void widgetOfASignedInUserShowsItsStoriesAndAnItemClickOpensTheStory() throws Exception {
        PushJobsTest.signIn();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class));
        driver.await(() -> driver.current instanceof MainFragmentActivity ? driver.current : null);

        int widget = addWidget();
        // The stand-in holds no stories, so the widget shows its empty list with a refresh button.
        driver.await(() -> widgetView(widget).findViewById(R.id.refresh));
        assertNull(widgetView(widget).findViewById(R.id.storiesGrid));

        // A tap on a list item sends the list's click template filled in with the story.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), IASWidget.class)
                .setAction("ias_w.CLICK_ITEM").putExtra("item_id", 77).putExtra("item_position", 0);
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent fromWidget = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(fromWidget.getBooleanExtra("fromWidget", false));
        assertEquals(77, fromWidget.getIntExtra("widgetStoryId", -1));
        driver.settle(1000, 20000);

        PreloadActivity preload = null;
        for (android.app.Activity a : driver.started.subList(1, driver.started.size())) {
            if (a instanceof PreloadActivity) {
                preload = (PreloadActivity) a;
            }
        }
        assertNotNull(preload);
        // Once read, the extras are cleared, so a relaunch with the same intent doesn't handle them again.
        assertNull(preload.getIntent().getExtras());
        // The main screen took the story link ("ns/77") and handed it to the stories manager.
        assertTrue(driver.current instanceof MainFragmentActivity);
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View widgetView(int widget) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget);
    }

    /** Puts the widget on the home screen: the first one enables the provider, then it is updated. */
    private int addWidget() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(IASWidget.class, R.layout.cs_widget_stories_list);
    }

    private static AppClickCallback appClickCallback() throws Exception {
        Field field = InAppStoryManager.class.getDeclaredField("appClickCallback");
        field.setAccessible(true);
        return (AppClickCallback) field.get(InAppStoryManager.getInstance());
    }

}
