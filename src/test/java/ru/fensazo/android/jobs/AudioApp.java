package ru.fensazo.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.fragments.content.PodcastCyclesFragment;
import ru.fensazo.android.main.fragments.content.PodcastsFragment;
import ru.fensazo.android.main.fragments.content.SummaryFragment;

/**
 * The app as the audio jobs find it: a fresh anonymous user at the stub server on Wi-Fi, the main
 * screen, the audio tab reached from the drawer, and Robolectric's media player told the length of
 * each episode the server hands out. Waits run the main looper while the app's network threads work.
 */
final class AudioApp {
    final AppDriver driver = new AppDriver();
    /** Every media player the app made, in order. */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    String token;

    /** A fresh anonymous account with the config, as the start leaves them, on Wi-Fi. */
    void signIn() throws Exception {
        ProfileObject profile = CustomApiClient.getApi()
                .skipAuth("audio-" + System.nanoTime(), null, null, "wifi", null, null, null, "token,subscriptions", null)
                .execute().body();
        profile.save();
        profile.getToken().save();
        token = profile.getToken().getValue();
        ApiClient.getApi().getConfig(1).execute().body().save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
        // A normal permission: granted when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        int[] seconds = {3, 4, 3, 40, 3, 4};
        for (int i = 0; i < seconds.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("files/audio/" + (5001 + i) + ".wav")),
                    new ShadowMediaPlayer.MediaInfo(seconds[i] * 1000, 10));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    void close() {
        PodcastsManager.getInstance().stop();
        PodcastsManager.getInstance().setCurrentPodcast(null);
        driver.closeAll();
    }

    MainFragmentActivity main() {
        MainFragmentActivity a = (MainFragmentActivity) driver.launch(MainFragmentActivity.class);
        idle(500);
        return a;
    }

    /** The drawer's audio entry. */
    PodcastCyclesFragment openAudio(MainFragmentActivity a) throws Exception {
        a.findViewById(R.id.podcasts_item).performClick();
        idle(500);
        PodcastCyclesFragment cycles = top(a, PodcastCyclesFragment.class);
        assertTrue(waitFor(() -> withText(cycles.getView(), "Античность за три лекции") != null));
        return cycles;
    }

    /** The audio tab, one category's page, one of its cycles: the episode list. */
    View openCycle(MainFragmentActivity a, String category, String cycle) throws Exception {
        View page = openCategory(a, category);
        tap(page, cycle);
        View episodes = top(a, PodcastsFragment.class).getView();
        assertTrue(waitFor(() -> find(episodes, RecyclerView.class).getAdapter().getItemCount() > 0));
        return episodes;
    }

    SummaryFragment openSummary(MainFragmentActivity a, String category, String title) throws Exception {
        View page = openCategory(a, category);
        tap(page, title);
        SummaryFragment summary = top(a, SummaryFragment.class);
        idle(500);
        return summary;
    }

    View openCategory(MainFragmentActivity a, String category) throws Exception {
        View cycles = openAudio(a).getView();
        TabLayout tabs = find(cycles, TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (category.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        idle(500);
        return cycles.findViewById(R.id.categories);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T top(MainFragmentActivity a, Class<T> type) throws Exception {
        assertTrue(waitFor(() -> type.isInstance(a.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout))));
        return (T) a.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    PodcastObject serverEpisode(int id) {
        try {
            return ApiClient.getApi().audioEpisode(Integer.toString(id), token, null, null, null).execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int position() {
        return PodcastsManager.getInstance().getStreamingManager().lastSeekPosition();
    }

    static String url(String path) {
        return "http://localhost:" + AppDriver.server.port() + "/" + path;
    }

    static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    static void idle(long ms) {
        SignedInMain.idle(ms);
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return SignedInMain.waitFor(condition);
    }

    /** A tap: on the view, or on the nearest parent that takes taps. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    /** A tap on the shown text, once it shows. */
    static void tap(View root, String text) throws InterruptedException {
        assertTrue(text, waitFor(() -> withText(root, text) != null));
        click(withText(root, text));
    }

    /** The list row holding this view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View withText(View view, String text) {
        return view == null ? null : SignedInMain.viewWithText(view, text);
    }

    static <T> T find(View view, Class<T> type) {
        return SignedInMain.find(view, type);
    }

    static <T> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
