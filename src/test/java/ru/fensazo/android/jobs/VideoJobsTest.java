package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.jobs.AudioApp.click;
import static ru.fensazo.android.jobs.AudioApp.find;
import static ru.fensazo.android.jobs.AudioApp.idle;
import static ru.fensazo.android.jobs.AudioApp.url;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.github.gallera.corelib.models.objects.PodcastObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.fragments.content.SummaryFragment;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.video.VideoActivity;

/**
 * Video trailers: a summary's trailer button, and a cycle's trailers handed to
 * AppRouter.showTrailers. Robolectric's VideoView stands for the device's: the test plays the part
 * of the clip ending by calling the completion listener the view calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoJobsTest {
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

    @Test
    public void summaryTrailerPlaysAndCloses() throws Exception {
        MainFragmentActivity a = app.main();
        SummaryFragment summary = app.openSummary(a, "Психология", "Саммари: Думай медленно");
        View button = summary.getView().findViewById(R.id.button_trailer);
        assertTrue(button.isShown());

        click(button);
        Activity video = app.driver.settle(500, 5000);
        assertTrue(video instanceof VideoActivity);
        ShadowVideoView clip = shadowOf(find(video.getWindow().getDecorView(), VideoView.class));
        assertEquals(url("files/video/5005.mp4"), clip.getVideoURIString());
        // The server serves the clip it named: an MP4 file.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(clip.getVideoURIString()).build()).execute()) {
            assertEquals(200, file.code());
            assertEquals("ftyp", new String(file.body().bytes(), 4, 4, StandardCharsets.US_ASCII));
        }
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());

        clip.getOnCompletionListener().onCompletion(null);
        idle(300);
        assertTrue(video.isFinishing());
    }

    @Test
    public void cycleTrailersPlayOneAfterAnotherAndClose() throws Exception {
        MainFragmentActivity a = app.main();
        AppRouter.getInstance().showTrailers(Arrays.asList(app.serverEpisode(5001), app.serverEpisode(5002)), a, 0, -1);
        Activity video = app.driver.settle(500, 5000);
        ShadowVideoView first = playing(video);
        assertEquals(url("files/video/5001.mp4"), first.getVideoURIString());

        first.getOnCompletionListener().onCompletion(null);
        idle(300);
        assertFalse(video.isFinishing());
        ShadowVideoView second = playing(video);
        assertEquals(url("files/video/5002.mp4"), second.getVideoURIString());

        second.getOnCompletionListener().onCompletion(null);
        idle(300);
        assertTrue(video.isFinishing());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void onATabletTheTrailerPlaysInADialogThatCloses() throws Exception {
        MainFragmentActivity a = app.main();
        PodcastObject episode = app.serverEpisode(5005);
        AppRouter.getInstance().showTrailers(Arrays.asList(episode), a, 0, -1);
        idle(800);
        DialogFragment dialog = (DialogFragment) a.getCurrentFragment().getChildFragmentManager().findFragmentByTag("DialogFragment");
        ShadowVideoView clip = shadowOf(find(dialog.getDialog().getWindow().getDecorView(), VideoView.class));
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());

        click(dialog.getDialog().findViewById(R.id.close));
        assertFalse(dialog.isAdded());
    }

    /** The shown clip that is playing. */
    private static ShadowVideoView playing(Activity video) {
        idle(800);
        for (VideoView view : AudioApp.all(video.getWindow().getDecorView(), VideoView.class)) {
            if (view.isShown() && shadowOf(view).getCurrentVideoState() == ShadowVideoView.START) {
                return shadowOf(view);
            }
        }
        throw new AssertionError("no clip plays");
    }
}
