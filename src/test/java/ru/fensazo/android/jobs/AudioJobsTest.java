package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.jobs.AudioApp.click;
import static ru.fensazo.android.jobs.AudioApp.find;
import static ru.fensazo.android.jobs.AudioApp.idle;
import static ru.fensazo.android.jobs.AudioApp.network;
import static ru.fensazo.android.jobs.AudioApp.position;
import static ru.fensazo.android.jobs.AudioApp.row;
import static ru.fensazo.android.jobs.AudioApp.tap;
import static ru.fensazo.android.jobs.AudioApp.waitFor;
import static ru.fensazo.android.jobs.AudioApp.withText;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SummaryReview;
import com.github.gallera.corelib.models.objects.VoiceFile;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.fragments.content.PodcastCyclesFragment;
import ru.fensazo.android.main.fragments.content.PodcastsFragment;
import ru.fensazo.android.main.fragments.content.ReviewsFragment;
import ru.fensazo.android.main.fragments.content.SummaryFragment;

/**
 * Podcasts and audio summaries from the main screen of an anonymous user at the stub
 * server: browsing the audio tab, listening with the player, rating and reviewing a summary,
 * downloading an episode. Robolectric's media player stands for the device's; it is told the
 * length of each episode the server hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioJobsTest {
    private final AudioApp app = new AudioApp();

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void signIn() throws Exception {
        app.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    // ---------------------------------------------------------------- browse

    @Test
    public void audioTabShowsCategoriesCyclesAndEpisodes() throws Exception {
        MainFragmentActivity a = app.main();
        // A lecture row of the main screen hears the bus while it is shown, and no longer once the
        // screen is gone.
        MyPodcastsList lectures = find(a.getWindow().getDecorView(), MyPodcastsList.class);
        assertTrue(waitFor(() -> lectures.findViewHolderForAdapterPosition(0) != null));
        RecyclerView.ViewHolder lecture = lectures.findViewHolderForAdapterPosition(0);
        assertTrue(EventBus.getDefault().isRegistered(lecture));
        View cycles = app.openAudio(a).getView();
        assertNotNull(withText(cycles, "История"));
        assertNotNull(withText(cycles, "Психология"));
        assertNotNull(withText(cycles, "Древний мир"));
        assertNotNull(withText(cycles, "Новое время"));

        tap(cycles, "Античность за три лекции");
        View episodes = app.top(a, PodcastsFragment.class).getView();
        assertTrue(waitFor(() -> withText(episodes, "Лекция 2. Рим") != null));
        assertNotNull(withText(episodes, "Лекция 1. Греция"));

        app.close();
        assertFalse(EventBus.getDefault().isRegistered(lecture));
    }

    @Test
    public void summaryShowsReviewsAndAllOfThemOpen() throws Exception {
        // Three more listeners have written about it since the seed's review.
        String last = null;
        for (int i = 0; i < 3; i++) {
            String other = CustomApiClient.getApi().skipAuth("reviewer-" + System.nanoTime(), null, null, "wifi", null, null, null,
                    "token", null).execute().body().getToken().getValue();
            last = "Отзыв " + System.nanoTime();
            assertEquals(201, ApiClient.getApi().createAudioEpisodeReview("5005", last, 4, "Читатель " + i, other).execute().code());
        }
        MainFragmentActivity a = app.main();
        View summary = app.openSummary(a, "Психология", "Саммари: Думай медленно").getView();
        String newest = last;
        assertTrue(waitFor(() -> withText(summary, newest) != null));
        assertNotNull(withText(summary, "Читатель 2"));

        click(summary.findViewById(R.id.moreReviews));
        ReviewsFragment all = app.top(a, ReviewsFragment.class);
        RecyclerView list = find(all.getView(), RecyclerView.class);
        int total = ApiClient.getApi().audioEpisodeReviews("5005", app.token, 100, 1).execute().body().size();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == total));
        list.scrollToPosition(total - 1);
        assertTrue(waitFor(() -> withText(list, "Очень понятно и коротко.") != null));
        assertNotNull(withText(list, "Мария"));
    }

    // ---------------------------------------------------------------- listen

    @Test
    public void episodePlaysSeeksChangesSpeedPausesAndResumesWhereItStopped() throws Exception {
        MainFragmentActivity a = app.main();
        View episodes = app.openCycle(a, "Психология", "Как мы думаем");
        tap(episodes, "Две системы мышления");
        idle(5000);
        assertTrue(PodcastsManager.getInstance().isPlaying());
        assertNotNull(withText(a.findViewById(R.id.media_player), "Две системы мышления"));

        View player = a.findViewById(R.id.playerScreen);
        click(player.findViewById(R.id.forward));
        idle(1500);
        assertTrue(position() >= 20000);

        click(player.findViewById(R.id.speedX));
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        speeds.getListView().performItemClick(null, 2, 2);
        assertEquals("1.5x", ((TextView) player.findViewById(R.id.speedX)).getText().toString());

        click(a.findViewById(R.id.media_player).findViewById(R.id.play_button));
        assertFalse(PodcastsManager.getInstance().isPlaying());
        assertTrue(waitFor(() -> app.serverEpisode(5004).getCurrentTime() >= 20));

        // The player is closed; the episode is opened again from its list.
        click(a.findViewById(R.id.media_player).findViewById(R.id.close_button));
        assertTrue(waitFor(() -> PodcastsManager.getInstance().getCurrentPodcast() == null));
        a.onBackPressed();
        episodes = app.openCycle(a, "Психология", "Как мы думаем");
        tap(episodes, "Две системы мышления");
        idle(500);
        assertTrue(PodcastsManager.getInstance().isPlaying());
        assertTrue("resumed at " + position(), position() >= 20000);
    }

    @Test
    public void playlistMovesOnToAnEpisodeTheUserCannotHearAndOffersASubscription() throws Exception {
        MainFragmentActivity a = app.main();
        View episodes = app.openCycle(a, "История", "Античность за три лекции");
        tap(episodes, "Лекция 1. Греция");
        idle(500);
        assertEquals(5001, PodcastsManager.getInstance().getCurrentPodcast().getId());

        idle(3000);
        assertTrue(app.driver.settle(1000, 10000) instanceof SubscriptionActivity);
        assertTrue(app.serverEpisode(5001).isListened());
        assertFalse(PodcastsManager.getInstance().isPlaying());
    }

    @Test
    public void withoutAConnectionNothingPlays() throws Exception {
        MainFragmentActivity a = app.main();
        View episodes = app.openCycle(a, "История", "Античность за три лекции");
        network(null);
        tap(episodes, "Лекция 1. Греция");
        idle(500);
        assertNull(PodcastsManager.getInstance().getCurrentPodcast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    // ---------------------------------------------------------------- rate and review

    @Test
    public void summaryIsLikedScoredAndReviewedAndTheReviewLiked() throws Exception {
        MainFragmentActivity a = app.main();
        SummaryFragment fragment = app.openSummary(a, "Психология", "Саммари: Думай медленно");
        View summary = fragment.getView();

        shadowOf(a).clickMenuItem(R.id.like);
        assertTrue(waitFor(() -> app.serverEpisode(5005).liked()));

        RatingBar rating = summary.findViewById(R.id.ratingBar);
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4f, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = "Коротко и ясно " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.review)).setText(text);
        ((EditText) dialog.findViewById(R.id.author)).setText("Слушатель");
        click(dialog.findViewById(R.id.button_send));
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertTrue(waitFor(() -> withText(summary, text) != null));
        assertNotNull(withText(summary, "Слушатель"));
        assertEquals(4, app.serverEpisode(5005).getUserScore());

        SummaryReview mine = null;
        for (SummaryReview review : ApiClient.getApi().audioEpisodeReviews("5005", app.token, 100, 1).execute().body()) {
            if (text.equals(review.getText())) {
                mine = review;
            }
        }
        View row = row(withText(summary, text));
        click(row.findViewById(R.id.thumbsUp));
        assertTrue(waitFor(() -> "1".contentEquals(((TextView) row.findViewById(R.id.scoreUp)).getText())));
        assertEquals(1, ApiClient.getApi().audioEpisodeReview(Integer.toString(mine.getId()), app.token).execute().body().getLikeCount());
    }

    // ---------------------------------------------------------------- download

    @Test
    public void episodeIsDownloadedPlaysFromItsFileAndIsRemoved() throws Exception {
        MainFragmentActivity a = app.main();
        SummaryFragment fragment = app.openSummary(a, "Психология", "Саммари: Думай медленно");

        shadowOf(a).clickMenuItem(R.id.download);
        assertTrue(waitFor(() -> DbWorker.hasPodcast(5005, true, true)));
        PodcastObject episode = app.serverEpisode(5005);
        File file = FileCache.INSTANCE.getStoredFile(a, Downloader.cropUrl(((VoiceFile) episode.getVoices().get(0)).getUrl()),
                "audio_episodes_media", 5005);
        assertTrue(file.exists());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 10));

        click(fragment.getView().findViewById(R.id.podcastPlay));
        assertTrue(waitFor(() -> PodcastsManager.getInstance().isPlaying()));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), app.players.get(app.players.size() - 1).getDataSource());

        shadowOf(a).clickMenuItem(R.id.download);
        idle(500);
        assertFalse(DbWorker.hasPodcast(5005, true, true));
        assertFalse(file.exists());
    }
}
