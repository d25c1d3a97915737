/*
 * Shows a preview of part of an article inside a sliding podcast player layout, and keeps a
 * toolbar sound button in step with playback. onCreate reads the article and podcast extras from
 * the launching intent. It may start loading the linked podcast, then hands the content to a
 * PartialReaderFragment as its root fragment. The sound menu item exists only after
 * onCreateOptionsMenu runs. Until then checkSound does nothing, and after that the play, pause and
 * hide player events refresh its visibility and icon.
 */
package ru.fensazo.android.reader;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar;
import com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * podcastId and articleId hold -1 when the intent lacks them, and podcastId == -1 hides the sound
 * button and disables its action.
 */
public class PartialReaderActivity extends BaseActivity {
    int articleId;
    int podcastId;
    boolean isRss;
    /**
     * Set only in onCreateOptionsMenu, so it stays null while the menu is not yet built.
     */
    MenuItem soundMenuItem;

    CoreTextView statusBar;
    BottomPlayerBar mediaPlayerPanel;
    View playerLayoutAlpha;
    MySlidingUpPanelLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partial_reader);
        // playerScreen comes from BaseActivity and may be null here, hence the guard.
        if (playerScreen != null) {
            playerScreen.setHideArticleButton(true);
        }
        initPlayer(true);

        statusBar = findViewById(R.id.status_bar);

        playerLayoutAlpha = findViewById(R.id.playerLayoutAlpha);
        mediaPlayerPanel = findViewById(R.id.media_player);
        slidingLayout = findViewById(R.id.sliding_layout);
        // Starts the overlay fully shown or fully hidden to match whether the shared player was
        // already open, before any slide callback arrives.
        playerLayoutAlpha.setAlpha(PodcastsManager.getInstance().playerIsOpened ? 1 : 0);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The bottom bar fades three times faster than the panel moves: at slideOffset 0.2
                // its alpha is max(1 - 0.6, 0) = 0.4, and from 1/3 upward it is 0.
                mediaPlayerPanel.setAlpha(Math.max(1f - slideOffset * 3, 0));

                // Switching to GONE at alpha 0, and back to VISIBLE once alpha rises, stops a
                // fully faded view from taking part in layout or touches.
                if (mediaPlayerPanel.getAlpha() == 0 && mediaPlayerPanel.getVisibility() == View.VISIBLE) {
                    mediaPlayerPanel.setVisibility(View.GONE);
                } else if (mediaPlayerPanel.getAlpha() > 0 && mediaPlayerPanel.getVisibility() == View.GONE) {
                    mediaPlayerPanel.setVisibility(View.VISIBLE);
                }

                // The overlay fades in five times faster: at slideOffset 0.1 its alpha is 0.5, and
                // from 0.2 upward it is clamped to 1.
                playerLayoutAlpha.setAlpha(Math.min(slideOffset * 5, 1));

                if (playerLayoutAlpha.getAlpha() == 0 && playerLayoutAlpha.getVisibility() == View.VISIBLE) {
                    playerLayoutAlpha.setVisibility(View.GONE);
                } else if (playerLayoutAlpha.getAlpha() > 0 && playerLayoutAlpha.getVisibility() == View.GONE) {
                    playerLayoutAlpha.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        String magazineTitle = getIntent().getStringExtra("magazineTitle");
        String articleSlug = getIntent().getStringExtra("articleSlug");
        String articleTitle = getIntent().getStringExtra("articleTitle");
        String partialContent = getIntent().getStringExtra("partialContent");

        // A missing extra appears as the text "null" in the status bar.
        statusBar.setText(magazineTitle + " | " + articleTitle);

        articleId = getIntent().getIntExtra("articleId", -1);
        podcastId = getIntent().getIntExtra("podcastId", -1);
        // The podcast is loaded only when a podcast id and a playPodcast flag are both present,
        // and it is skipped when that same podcast is already the current one and playing.
        if (podcastId != -1 && getIntent().getIntExtra("playPodcast", -1) != -1) {
            if (PodcastsManager.getInstance().getCurrentPodcast() == null ||
                    PodcastsManager.getInstance().getCurrentPodcast().getId() != podcastId ||
                    !PodcastsManager.getInstance().isPlaying()) {
                PodcastsManager.getInstance().loadPodcast(podcastId, new AudioPlaylist(AudioPlaylist.SINGLE, podcastId, new ArrayList<>()), false);
            }
        }
        isRss = getIntent().getBooleanExtra("isRss", false);
        // The fragment gets its content through arguments, so it reads these keys from
        // getArguments rather than from the activity's intent.
        PartialReaderFragment fragment = new PartialReaderFragment();
        Bundle args = new Bundle();
        args.putInt("articleId", articleId);
        args.putString("partialContent", partialContent);
        args.putString("magazineTitle", magazineTitle);
        args.putString("articleSlug", articleSlug);
        args.putBoolean("isRss", isRss);
        fragment.setArguments(args);
        fragment.setPresenter(new MainFragmentPresenter(this));
        FragmentWorker.openRootFragmentWithClear(this, fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_partial_reader, menu);
        // Walks every item, so each inflated icon gets the white tint, not only the sound button.
        for (int i = 0; i < menu.size(); ++i) {
            if (menu.getItem(i).getItemId() == R.id.soundButton) {
                soundMenuItem = menu.getItem(i);
                // Kept hidden here, and checkSound below decides whether it shows for this
                // article.
                soundMenuItem.setVisible(false);
            }

            Drawable input = menu.getItem(i).getIcon();
            if (input != null) {
                // mutate gives this icon its own drawable state, so the color filter does not tint
                // other users of the same drawable resource.
                input.mutate();
                input.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        checkSound();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        checkSound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        checkSound();
    }

    /**
     * Resets the sound icon to the play image before the base class hides the player.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        if (soundMenuItem != null) {
            soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
        }
        super.hidePlayer(event);
    }

    /**
     * Shows the button only for articles with a podcast. It shows the stop icon only when the
     * manager reports playback and its current podcast has this article's podcastId, and the play
     * icon otherwise.
     */
    public void checkSound() {
        if (soundMenuItem == null) return;
        soundMenuItem.setVisible(podcastId != -1);
        if (podcastId != -1) {
            if (PodcastsManager.getInstance().isPlaying() && PodcastsManager.getInstance().getCurrentPodcast().getId() == podcastId) {
                soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_stop_sound));
            } else {
                soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ones, so no selection falls through to
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.soundButton:
                if (podcastId != -1) {
                    // loadPodcast is called with just the id, and the play and pause events that
                    // follow refresh the icon through checkSound.
                    PodcastsManager.getInstance().loadPodcast(podcastId);
                }

                break;
            default:
                break;
        }
        return true;
    }
}
