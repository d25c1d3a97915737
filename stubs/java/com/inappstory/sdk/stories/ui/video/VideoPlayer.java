// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.ui.video.VideoPlayer (the SDK is
// not served by the registry): a TextureView that plays a video URL, muted and looping, through
// the platform MediaPlayer once its surface is ready. Playback errors go to the
// InAppStoryManager's exception callback.
package com.inappstory.sdk.stories.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.inappstory.sdk.InAppStoryManager;

import java.io.IOException;

public class VideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {
    private String url;
    private MediaPlayer player;
    private Surface surface;

    public VideoPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Plays the URL in place of whatever played before; starts at once if the surface is ready,
     * otherwise as soon as it is.
     */
    public void loadVideo(String url) {
        if (url != null && url.equals(this.url) && player != null) {
            return;
        }
        this.url = url;
        release();
        if (isAvailable()) {
            start(getSurfaceTexture());
        }
    }

    private void start(SurfaceTexture texture) {
        if (url == null || url.isEmpty() || texture == null) {
            return;
        }
        surface = new Surface(texture);
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            release();
            report(e);
            return;
        }
        player.setSurface(surface);
        player.setLooping(true);
        player.setVolume(0f, 0f);
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            report(new IOException("Video playback failed (" + what + ", " + extra + "): " + url));
            return true;
        });
        player.prepareAsync();
    }

    private void report(Throwable throwable) {
        InAppStoryManager manager = InAppStoryManager.getInstance();
        if (manager != null) {
            manager.reportException(throwable);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (player == null) {
            start(texture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
