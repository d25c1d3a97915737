package com.github.gallera.corelib.audiostreamer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamingManagerTest {
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();

    private int lastState() {
        return states.get(states.size() - 1);
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsPausesSeeksAndReportsTheEnd() {
        String url = "http://localhost/episode-1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        AudioStreamingManager manager = AudioStreamingManager.getInstance(RuntimeEnvironment.getApplication());
        manager.subscribesCallBack(new CurrentSessionCallback() {
            @Override public void updatePlaybackState(int state) { states.add(state); }
            @Override public void playSongComplete() { }
            @Override public void currentSeekBarPosition(int progress) { positions.add(progress); }
            @Override public void playCurrent(int currentIndex, MediaMetaData currentAudio) { }
            @Override public void playNext(int currentIndex, MediaMetaData currentAudio) { }
            @Override public void playPrevious(int currentIndex, MediaMetaData currentAudio) { }
        });
        MediaMetaData episode = new MediaMetaData();
        episode.setMediaId("1");
        episode.setMediaUrl(url);

        manager.onPlay(episode);
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, lastState());
        assertTrue(manager.isPlaying());
        advance(5000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, lastState());
        assertEquals(5000, manager.lastSeekPosition());
        assertEquals(Integer.valueOf(5000), positions.get(positions.size() - 1));

        manager.onPause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, lastState());
        assertFalse(manager.isPlaying());
        assertEquals(5000, manager.getAudioPlayback().pausePos);
        advance(3000);
        assertEquals(5000, manager.lastSeekPosition());

        manager.onSeekTo(30000);
        advance(10);
        assertEquals(30000, manager.lastSeekPosition());

        // the same episode resumes where it stands and plays to its end
        manager.onPlay(episode);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, lastState());
        advance(31000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, lastState());
        assertFalse(manager.isPlaying());
        assertTrue(manager.getAudioPlayback().lastPos >= 59000);
    }
}
