/*
 * A fragment that shows the full-screen player for whichever podcast PodcastsManager holds as
 * current. Button taps are passed on to the PodcastsManager singleton, DownloadManager,
 * ContentManager or a share request. What the screen shows comes back through EventBus subscriber
 * methods that run on the main thread. A PodcastPlayerSetPodcastEvent redraws the whole screen,
 * progress events move the slider and time labels, and download, like and remove events switch
 * buttons only when their id matches the current podcast. No podcast is cached here: each handler
 * reads PodcastsManager.getCurrentPodcast() again when it runs.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.audiostreamer.widgets.customviews.Slider;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerProgressEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetSpeedAutoEvent;
import com.github.gallera.corelib.backlib.events.PodcastSliderProgressEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerMainScreen extends Fragment {

    @BindView(R.id.playPause)
    AppCompatImageView playButton;
    @BindView(R.id.cancel_download)
    View cancelDownload;
    @BindView(R.id.podcasts_player_download)
    CoreIndeterminateProgressBar downloadProgress;
    @BindView(R.id.podcasts_player_forward)
    AppCompatImageView forward;
    @BindView(R.id.download_button)
    AppCompatImageView downloadButton;
    @BindView(R.id.podcasts_player_rewind)
    AppCompatImageView rewind;
    @BindView(R.id.share)
    AppCompatImageView share;
    @BindView(R.id.empty)
    View emptyView;
    @BindView(R.id.empty2)
    View emptyView2;

    @BindView(R.id.title)
    CoreTextView podcastTitle;
    @BindView(R.id.title_source)
    CoreTextView podcastSource;
    @BindView(R.id.podcast_current_time)
    CoreTextView podcastCurrentTime;
    @BindView(R.id.podcast_total_time)
    CoreTextView podcastTotalTime;
    @BindView(R.id.speed_x)
    CoreTextView speedX;
    @BindView(R.id.image_card)
    CardView imageCard;
    @BindView(R.id.image)
    UniversalImageView podcastImage;
    @BindView(R.id.slider)
    Slider podcastSlider;
    @BindView(R.id.ib_opened_podcast_dislike)
    AppCompatImageView unfavoriteButton;
    @BindView(R.id.ib_opened_podcast_like)
    AppCompatImageView favoriteButton;
    @BindView(R.id.open_article)
    AppCompatImageView openArticleButton;


    /**
     * Optional; when it is null, openArticle() runs its delay but opens nothing and never posts
     * PlayerCollapseEvent.
     */
    OpenArticleClickListener openArticleClickListener;

    /**
     * Kept so the choice survives until the view exists: playerSetEvent applies it on every
     * podcast change, alongside the check for whether the podcast has an article.
     */
    boolean hideArticleButton = false;

    public static PlayerMainScreen newInstance() {
        return new PlayerMainScreen();
    }

    /**
     * Can be called before the views are bound; openArticleButton is then null, so only the flag
     * is stored. The button and its spacer are hidden when the flag is set or the current podcast
     * has neither an article id nor an issue article id. With no current podcast, only the flag
     * decides.
     */
    public void setHideArticleButton(boolean hideArticleButton) {
        this.hideArticleButton = hideArticleButton;
        if (openArticleButton != null) {
            PodcastObject podcast = PodcastsManager.getInstance().getCurrentPodcast();
            boolean hide = hideArticleButton || (podcast != null && podcast.getArticleId() == null && podcast.getIssueArticleId() == null);
            openArticleButton.setVisibility(hide ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.playPause)
    public void playPause() {
        PodcastsManager.getInstance().playPause();
    }

    /**
     * Posts a stop request only while DownloadManager reports a running podcast download for the
     * current id. It does not change any views; that is left to the event handlers below.
     */
    @OnClick(R.id.cancel_download)
    public void cancelDownload() {
        if (DownloadManager.alreadyRunning(PodcastsManager.getInstance().getCurrentPodcast().getId(), SourceTypes.PODCAST_TYPE)) {
            EventBus.getDefault().post(new StopPodcastDownloadingEvent(PodcastsManager.getInstance().getCurrentPodcast().getId()));
        }
    }

    /**
     * Gets a share URL from the server for the current podcast id, then offers it through the
     * system ACTION_SEND chooser as plain text. With no current podcast nothing happens; offline
     * shows the no-connection dialog instead of sending.
     */
    @OnClick(R.id.share)
    public void share() {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
        builder.id(PodcastsManager.getInstance().getCurrentPodcast().getId());
        IssueShareRequest request;
        request = new IssueShareRequest(builder, IssueShareRequest.PODCAST_SHARE);
        request.send(new ContextedResponseCallback<ShareObject>(getContext()) {
            @Override
            public void onSuccess(ShareObject response) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                shareIntent.setType("text/plain");
                PlayerMainScreen.this.getContext().startActivity(shareIntent);
            }
        });
    }

    /**
     * Parallel to speeds: the label at index i names the rate at the same index. Both arrays must
     * keep the same length and order.
     */
    final CharSequence[] items = {"1x", "1.25x", "1.5x", "1.75x", "2x", "2.5x", "3x"};
    final float[] speeds = {1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f};

    /**
     * Preselects the dialog entry whose rate is within 0.02 of the current speed, falling back to
     * index 0 (1x). For example, a speed of 1.5 matches index 2, so "1.5x" is checked. Picking an
     * entry sets both the rate and its label on PodcastsManager and updates the speed text at
     * once.
     */
    @OnClick(R.id.speed_x)
    public void showSpeed() {
        int currentPos = 0;
        for (int i=0; i<speeds.length; i++) {
            if (Math.abs(speeds[i] - PodcastsManager.getSpeed()) < 0.02) {
                currentPos = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Скорость воспроизведения");
        builder.setSingleChoiceItems(items, currentPos, (di, which) -> {
            di.dismiss();
            PodcastsManager.getInstance().setSpeed(speeds[which], items[which].toString());
            speedX.setText(items[which].toString());
        });
        builder.create().show();
    }

    /**
     * Steps back 15 seconds, clamped at zero: curValue 10000 ms gives 0, and 40000 gives 25000. It
     * goes through onValueChanged, the same listener the slider uses. Taps are ignored while
     * phonePause is set.
     */
    @OnClick(R.id.podcasts_player_rewind)
    public void rewind() {
        if (PodcastsManager.getInstance().phonePause) {
            return;
        }
        PodcastsManager.getInstance().onValueChanged(Math.max(PodcastsManager.getInstance().curValue - 15000, 0));
    }

    /**
     * Steps forward 15 seconds, clamped at the podcast length in ms. For a voice time of 120 s,
     * max is 120000, so curValue 110000 becomes 120000 rather than 125000.
     */
    @OnClick(R.id.podcasts_player_forward)
    public void forward() {
        if (PodcastsManager.getInstance().phonePause) {
            return;
        }
        int max = (int) (PodcastsManager.getInstance().getCurrentPodcast().getVoiceTime() * 1000.0f);
        PodcastsManager.getInstance().onValueChanged(Math.min(PodcastsManager.getInstance().curValue + 15000, max));
    }

    public void setOpenArticleClickListener(OpenArticleClickListener openArticleClickListener) {
        this.openArticleClickListener = openArticleClickListener;
    }

    /**
     * Has three outcomes. If the podcast is already stored, it is removed. If its download is
     * running, the download is cancelled and a CancelEvent with a localized message is posted.
     * Otherwise a connection is required and a new download starts. The download icon therefore
     * doubles as a delete button once a podcast is stored.
     */
    @OnClick({R.id.download_button, R.id.cancel_download})
    public void download() {
        if (DbWorker.hasPodcast(PodcastsManager.getInstance().getCurrentPodcast().getId(), true, true)) {
            DownloadManager.removePodcast(getContext(), PodcastsManager.getInstance().getCurrentPodcast().getId());
        } else {
            if (DownloadManager.alreadyRunning(PodcastsManager.getInstance().getCurrentPodcast().getId(), SourceTypes.PODCAST_TYPE)) {
                DownloadManager.cancelDownload(PodcastsManager.getInstance().getCurrentPodcast().getId(), SourceTypes.PODCAST_TYPE);
                EventBus.getDefault().post(new CancelEvent(getContext().getResources().getString(R.string.download_canceled, PodcastsManager.getInstance().getCurrentPodcast().getTitle()), PodcastsManager.getInstance().getCurrentPodcast().getId(), SourceTypes.PODCAST_TYPE));
            } else {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                // Only onStart changes the views here. Progress, success and cancel states reach
                // the screen through the ProgressEvent, SuccessEvent and CancelEvent handlers
                // further down.
                DownloadManager.downloadPodcastObject(getContext(), PodcastsManager.getInstance().getCurrentPodcast(), Sizes.getScreenSize(), new DownloadManager.DownloadActionCallback<PodcastObject>() {
                    @Override
                    public void onStart() {
                        // The current podcast can change or be cleared before the download starts,
                        // so it is checked again. The swap to the cancel control happens only if a
                        // download is really running for that id.
                        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
                            return;
                        }
                        PlayerMainScreen.this.downloadProgress.setIndeterminate(true);
                        if (DownloadManager.alreadyRunning(PodcastsManager.getInstance().getCurrentPodcast().getId(), SourceTypes.PODCAST_TYPE)) {
                            PlayerMainScreen.this.downloadButton.setVisibility(View.GONE);
                            PlayerMainScreen.this.cancelDownload.setVisibility(View.VISIBLE);
                            PlayerMainScreen.this.downloadProgress.setProgress(0);
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(PodcastObject object) {

                    }

                    @Override
                    public void onProgress(int total, int value) {

                    }

                    @Override
                    public void onDeniedAccess(SourceTypes sourceTypes, Integer objectId) {

                    }
                });
            }
        }
    }

    /**
     * Runs after a 300 ms delay on a Handler created on the click's thread. An issue article id
     * wins over a plain article id. The issue id is passed as -1 unless it is positive. The player
     * is collapsed only when the article can be shown, meaning online or stored locally; the
     * listener is called either way.
     */
    @OnClick(R.id.open_article)
    public void openArticle() {
        new Handler().postDelayed(() -> {
            if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
                return;
            }
            if (PodcastsManager.getInstance().getCurrentPodcast().getIssueArticleId() != null) {
                if (openArticleClickListener != null) {
                    Integer issueId = PodcastsManager.getInstance().getCurrentPodcast().getIssueId();
                    if (Connectivity.isConnected() || DbWorker.hasArticle(PodcastsManager.getInstance().getCurrentPodcast().getIssueArticleId(), true, true) || DbWorker.hasIssue(issueId,true)) {
                        EventBus.getDefault().post(new PlayerCollapseEvent());
                    }
                    openArticleClickListener.onClick(PodcastsManager.getInstance().getCurrentPodcast().getIssueArticleId(), issueId > 0 ? issueId : -1, false);
                }
            } else if (PodcastsManager.getInstance().getCurrentPodcast().getArticleId() != null) {
                if (openArticleClickListener != null) {
                    if (Connectivity.isConnected() || DbWorker.hasArticle(PodcastsManager.getInstance().getCurrentPodcast().getArticleId(), true, true)) {
                        EventBus.getDefault().post(new PlayerCollapseEvent());
                    }
                    openArticleClickListener.onClick(PodcastsManager.getInstance().getCurrentPodcast().getArticleId(), true);
                }
            }
        }, 300L);
    }

    /**
     * Needs a connection. The button's active state is not changed here; it changes when a
     * PodcastLikeEvent for this podcast arrives.
     */
    @OnClick(R.id.ib_opened_podcast_like)
    public void likeButton() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        ContentManager.addPodcastToLike(PodcastsManager.getInstance().getCurrentPodcast(), null);
    }

    /**
     * Like likeButton(), but for dislike. The visual state is set by the PodcastDislikeEvent
     * handler.
     */
    @OnClick(R.id.ib_opened_podcast_dislike)
    public void dislikeButton() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        ContentManager.addPodcastToDislike(PodcastsManager.getInstance().getCurrentPodcast(), null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView. Every subscriber touches bound views, so
        // events may only be delivered while the view hierarchy exists.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this, view);
        init();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Called once per view creation, after binding, because it sizes and wires the bound views.
     */
    public void init() {
        podcastTitle.setSelected(true);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageCard.getLayoutParams();

        // Square cover sized to fit both the screen width and the available height
        int screenHeight = GuiUtils.isTablet() ? Sizes.dpToPxExt(560) : Sizes.getScreenSize().y;
        // The cover is a square whose side is the smaller of the screen width minus 64 dp and the
        // height minus 320 dp. Tablets use a fixed 560 dp height. For example, if the width leaves
        // 900 px and the height leaves 1000 px, the side is 900 px.
        params.width = params.height = Math.min(Sizes.getScreenSize().x - Sizes.dpToPxExt(64), screenHeight - Sizes.dpToPxExt(320));

        imageCard.setLayoutParams(params);
        // Stops the parent from intercepting touches that begin on the title or source text.
        // Returning false lets the text view still handle the touch itself.
        podcastTitle.setOnTouchListener((v, ev) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        podcastSource.setOnTouchListener((v, ev) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // The slider reports user seeks straight to the PodcastsManager singleton, the same path
        // rewind() and forward() use.
        podcastSlider.setOnValueChangedListener(PodcastsManager.getInstance());
        podcastSlider.setBackgroundColor(getResources().getColor(R.color.half_gray));
        podcastSlider.setMainColor(getResources().getColor(R.color.operator_color));
        podcastSlider.setBallColor(getResources().getColor(R.color.operator_color));
        // The speed control is offered only from API 23 (M) up. playerPlaySetSpeedEvent uses the
        // same check, so the hidden label is never filled in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedX.setVisibility(View.GONE);
        } else {
            speedX.setText(PodcastsManager.getSpeedText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlaySetSpeedEvent(PodcastPlayerSetSpeedAutoEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedX.setText(PodcastsManager.getSpeedText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFavEvent(PodcastLikeEvent event) {

        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        // Events for other podcasts are ignored. Like, dislike and unlike map to the three
        // exclusive states liked, disliked and neither.
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getPodcastId()) {
            favoriteButton.setActivated(true);
            unfavoriteButton.setActivated(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFavEvent(PodcastDislikeEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getPodcastId()) {
            favoriteButton.setActivated(false);
            unfavoriteButton.setActivated(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFavEvent(PodcastUnlikeEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getPodcastId()) {
            favoriteButton.setActivated(false);
            unfavoriteButton.setActivated(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        // A finished download switches the button to the delete icon, matching download(), which
        // removes podcasts that are already stored.
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            downloadButton.setColorFilter(getResources().getColor(R.color.player_gray_tint), PorterDuff.Mode.SRC_IN);
            downloadProgress.setProgress(0);
            downloadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_articles_delete));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(CancelEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            cancelDownload.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(0);
            downloadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_articles_download));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadProgress(ProgressEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            // Shows the percent from the event on the progress bar and keeps the cancel control
            // visible while updates arrive.
            downloadProgress.setProgress(event.getProgressPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getPodcastId()) {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            return;
        }
        // After removal the button goes back to the download icon. Unlike the other download
        // handlers, this one does not check the source type.
        if (PodcastsManager.getInstance().getCurrentPodcast().getId() == event.getObjectId()) {
            cancelDownload.setVisibility(View.GONE);
            downloadProgress.setProgress(0);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_articles_download));
        }
    }

    /**
     * Redraws every part of the screen for the newly current podcast. Any exception thrown while
     * doing so, such as a missing image set, stops the update partway and leaves the remaining
     * views unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {
        try {

            if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
                return;
            }
            downloadProgress.setIndeterminate(true);
            downloadProgress.setDrawProgress(true);


            String squareImage = ImageSet.getSquareImage(PodcastsManager.getInstance().getCurrentPodcast().getImage());
            if (DownloadManager.alreadyRunning(PodcastsManager.getInstance().getCurrentPodcast().getId(),SourceTypes.PODCAST_TYPE)){
                downloadButton.setVisibility(View.GONE);
                cancelDownload.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
                downloadButton.setColorFilter(getResources().getColor(R.color.player_gray_tint), PorterDuff.Mode.SRC_IN);
            }
            // An empty square image falls back to the image chosen by getProperImage, and that
            // path is used for both the network load and the cache lookup.
            if (squareImage.equals("")){
                squareImage = ImageSet.getProperImage(PodcastsManager.getInstance().getCurrentPodcast().getImage());
            }
            if (Connectivity.isConnected()){
                podcastImage.setImageURI(squareImage);
            } else {
                // Offline: use the cached cover from the downloaded media, then from the temp cache
                File imageFile = FileCache.INSTANCE.getStoredFile(getContext(), squareImage, "audio_episodes_media", PodcastsManager.getInstance().getCurrentPodcast().getId());
                // Offline, the cover is looked up first in the downloaded episode media, then in
                // the temporary cache. If neither file exists, the URI is set anyway.
                if (!imageFile.exists()){
                    imageFile = FileCache.INSTANCE.getStoredFile(getContext(), squareImage, "tmp", PodcastsManager.getInstance().getCurrentPodcast().getId());
                }
                if (imageFile.exists()){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap downloadedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    podcastImage.setImageBitmap(downloadedBitmap);
                } else {
                    podcastImage.setImageURI(squareImage);
                }
            }
            podcastTitle.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            if (PodcastsManager.getInstance().getCurrentPodcast().getSource() != null) {
                podcastSource.setText(PodcastsManager.getInstance().getCurrentPodcast().getSource());
                podcastSource.setVisibility(View.VISIBLE);
            } else {
                podcastSource.setVisibility(View.GONE);
            }

            openArticleButton.setVisibility(
                    (PodcastsManager.getInstance().getCurrentPodcast().getArticleId() == null && PodcastsManager.getInstance().getCurrentPodcast().getIssueArticleId() == null) || hideArticleButton
                    ? View.GONE
                    : View.VISIBLE);
            emptyView.setVisibility(
                    ((PodcastsManager.getInstance().getCurrentPodcast().getArticleId() == null && PodcastsManager.getInstance().getCurrentPodcast().getIssueArticleId() == null) || hideArticleButton
                       ? View.GONE
                            : View.VISIBLE));

            favoriteButton.setActivated(PodcastsManager.getInstance().getCurrentPodcast().liked());
            unfavoriteButton.setActivated(PodcastsManager.getInstance().getCurrentPodcast().disliked());

            downloadButton.setImageDrawable(getResources().getDrawable(DbWorker.hasPodcast(PodcastsManager.getInstance().getCurrentPodcast().getId(), true, true) ? R.drawable.ic_articles_delete : R.drawable.ic_articles_download));

            // Positions are milliseconds since the epoch, formatted in UTC so that the Date reads
            // as a plain duration. For example, 125000 ms prints as "02:05" with mm:ss, and
            // 3725000 ms as "01:02:05" with HH:mm:ss; the hour field is used from 3600000 ms.
            TimeZone tz = TimeZone.getTimeZone("UTC");

            SimpleDateFormat localDateFormat = PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() >= 3600
                    ? new SimpleDateFormat("HH:mm:ss")
                    : new SimpleDateFormat("mm:ss");
            localDateFormat.setTimeZone(tz);

            // The slider range is the real voice time in ms. For example, 300.5 s gives 300500.
            int max = (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000);
            podcastSlider.setMin(0);
            podcastSlider.setMax(max);

            podcastSlider.setValue(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition());

            SimpleDateFormat format = PodcastsManager.getInstance().getCurrentTime() >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
            format.setTimeZone(tz);

            podcastCurrentTime.setText(format.format(new Date(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));
            SimpleDateFormat format1 = max - PodcastsManager.getInstance().getCurrentTime() >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
            format1.setTimeZone(tz);

            // The right-hand label counts down: it shows the time left as the length minus the
            // last seek position, with a leading minus sign.
            podcastTotalTime.setText("-" + format1.format(new Date((max - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition()))));

            playButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp));

        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        try {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        } catch (Exception e) {
        }
    }

    /**
     * Handles user seeks on the slider. The time is first clamped to the podcast length, so a
     * value past the end shows the length, and the remaining time is clamped at zero. For example,
     * with a length of 300500 ms, 301000 becomes 300500 and the label reads "-00:00". The slider
     * maximum is reset only when the length has changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event) {
        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");

            event.setCurrentTime(Math.min(event.getCurrentTime(), (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000)));

            SimpleDateFormat format = event.getCurrentTime() >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
            format.setTimeZone(tz);

            podcastCurrentTime.setText(format.format(new Date(event.getCurrentTime())));

            int max = (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000);
            SimpleDateFormat format1 = (max - event.getCurrentTime()) >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");

            format1.setTimeZone(tz);
            podcastTotalTime.setText("-" + format1.format(new Date(Math.max(max - event.getCurrentTime(), 0))));
            if (podcastSlider.getMax() != max) {
                podcastSlider.setMax(max);
            }
            podcastSlider.setValue(event.getCurrentTime());
        } catch (Exception e) {
        }
    }

    /**
     * Handles playback ticks with the same clamping and formatting as podcastSliderProgressEvent.
     * With no current podcast, the first lookup throws and the tick is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event) {
        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");

            event.setCurrentTime(Math.min(event.getCurrentTime(), (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000)));

            SimpleDateFormat format = event.getCurrentTime() >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
            format.setTimeZone(tz);

            podcastCurrentTime.setText(format.format(new Date(event.getCurrentTime())));

            int max = (int) (PodcastsManager.getInstance().getCurrentPodcast().getRealVoiceTime() * 1000);
            if (podcastSlider.getMax() != max) {
                podcastSlider.setMax(max);
            }
            podcastSlider.setValue(event.getCurrentTime());

            SimpleDateFormat format1 = (max - event.getCurrentTime()) >= 3600000 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
            format1.setTimeZone(tz);

            podcastTotalTime.setText("-" + format1.format(new Date(Math.max(max - event.getCurrentTime(), 0))));

        } catch (Exception e) {

        }
    }

    /**
     * Implemented by the host screen to open the podcast's article. The three-argument form is
     * used for issue articles and gets -1 when there is no positive issue id. The boolean passed
     * by openArticle is false for issue articles and true for plain articles.
     */
    public interface OpenArticleClickListener {
        void onClick(int articleId, boolean isFullArticle);

        void onClick(int articleId, int issueId, boolean isFullArticle);
    }
}
