package ru.fensazo.android.utils.statistic;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import ru.fensazo.android.apiclient.CustomApiClient;

/**
 * Reports the player's listening to the server (v3/statistic-send), one event per play, pause,
 * resume and stop of the current episode. Times are in seconds: max_time is the furthest point
 * reached, current_time where listening stands, so the server can offer to resume there.
 */
public class PodcastStatisticListener implements PodcastsManager.PodcastManagerListener {

    @Override
    public void onStop(int progress) {
        PodcastObject podcast = PodcastsManager.getInstance().getCurrentPodcast();
        // At 100 percent the episode was heard to its end; the player has already reset its times.
        if (progress >= 100 && podcast != null && podcast.getRealVoiceTime() != null) {
            int end = podcast.getRealVoiceTime().intValue();
            send("stop", end, end);
        } else {
            send("stop", PodcastsManager.getInstance().getMaxTime(), PodcastsManager.getInstance().getCurrentTime() / 1000);
        }
    }

    @Override
    public void onStop(int progress, long position) {
        send("stop", PodcastsManager.getInstance().getMaxTime(), (int) (position / 1000));
    }

    @Override
    public void onPlay() {
        send("play", PodcastsManager.getInstance().getMaxTime(), PodcastsManager.getInstance().getCurrentTime() / 1000);
    }

    @Override
    public void onPause() {
        send("pause", PodcastsManager.getInstance().getMaxTime(), PodcastsManager.getInstance().getCurrentTime() / 1000);
    }

    @Override
    public void onResume() {
        send("resume", PodcastsManager.getInstance().getMaxTime(), PodcastsManager.getInstance().getCurrentTime() / 1000);
    }

    @Override
    public void run() {
    }

    private void send(String name, int maxTime, int currentTime) {
        PodcastObject podcast = PodcastsManager.getInstance().getCurrentPodcast();
        String token = ProfileObject.getCurrentToken();
        if (podcast == null || token == null) {
            return;
        }
        List<PodcastStatisticObject> events = new ArrayList<>();
        events.add(new PodcastStatisticObject(podcast, name, maxTime, currentTime));
        CustomApiClient.getApi().statisticSend(new PodcastsStatisticObject(System.currentTimeMillis() / 1000, events), token)
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody data) {
                    }
                });
    }
}
