/*
 * Binds the views of a PlayerMainScreen layout to that screen's fields and routes their clicks to
 * its methods, following ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource id inside the source view, casts it to the field's type and assigns it to the target.
 * For each clickable view it also keeps its own reference. unbind later nulls every target field
 * and uses those kept references to detach the click listeners, so the constructor must run before
 * unbind, and unbind may run only once.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.audiostreamer.widgets.customviews.Slider;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

public class PlayerMainScreen_ViewBinding implements Unbinder {
  /**
   * Holds the screen until unbind; a null value marks the bindings as cleared, which is how a
   * second unbind call is detected.
   */
  private PlayerMainScreen target;

  /**
   * The clickable views are kept here as well as on the target because unbind nulls the target
   * fields before it removes listeners, and it still needs these views for that.
   */
  private View playButtonView;

  private View rewindView;

  private View forwardView;

  private View shareView;

  private View favoriteButtonView;

  private View unfavoriteButtonView;

  private View openArticleButtonView;

  private View downloadButtonView;

  private View cancelDownloadView;

  private View speedXView;

  /**
   * Each lookup is required, and the quoted description names the field and method, so a missing
   * or wrongly typed view fails during binding and names the member involved, rather than failing
   * later at first use.
   */
  public PlayerMainScreen_ViewBinding(final PlayerMainScreen target, View source) {
    this.target = target;

    target.podcastSlider = Utils.findRequiredViewAsType(source, R.id.podcastSlider, "field 'podcastSlider'", Slider.class);
    target.imageCard = Utils.findRequiredViewAsType(source, R.id.image_card, "field 'imageCard'", CardView.class);
    target.podcastImage = Utils.findRequiredViewAsType(source, R.id.podcastImage, "field 'podcastImage'", UniversalImageView.class);
    target.podcastTitle = Utils.findRequiredViewAsType(source, R.id.podcastTitle, "field 'podcastTitle'", CoreTextView.class);
    target.podcastSource = Utils.findRequiredViewAsType(source, R.id.podcastSource, "field 'podcastSource'", CoreTextView.class);
    target.podcastCurrentTime = Utils.findRequiredViewAsType(source, R.id.podcastCurrentTime, "field 'podcastCurrentTime'", CoreTextView.class);
    target.podcastTotalTime = Utils.findRequiredViewAsType(source, R.id.podcastTotalTime, "field 'podcastTotalTime'", CoreTextView.class);
    View view;
    // Clickable views use findRequiredView and castView as two steps, so the uncast View can be
    // stored for unbind and given a listener while the target receives the typed instance.
    view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'playPause'");
    target.playButton = Utils.castView(view, R.id.playButton, "field 'playButton'", AppCompatImageView.class);
    playButtonView = view;
    // Each listener is a DebouncingOnClickListener, so a burst of rapid taps runs the target
    // method once instead of once per tap. Each anonymous listener captures the target, which
    // keeps the screen reachable until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.rewind, "field 'rewind' and method 'rewind'");
    target.rewind = Utils.castView(view, R.id.rewind, "field 'rewind'", AppCompatImageView.class);
    rewindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rewind();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "field 'forward' and method 'forward'");
    target.forward = Utils.castView(view, R.id.forward, "field 'forward'", AppCompatImageView.class);
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'share'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", AppCompatImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // The favorite button calls likeButton and the unfavorite button calls dislikeButton; the
    // method names differ from the field names.
    view = Utils.findRequiredView(source, R.id.favoriteButton, "field 'favoriteButton' and method 'likeButton'");
    target.favoriteButton = Utils.castView(view, R.id.favoriteButton, "field 'favoriteButton'", AppCompatImageView.class);
    favoriteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.unfavoriteButton, "field 'unfavoriteButton' and method 'dislikeButton'");
    target.unfavoriteButton = Utils.castView(view, R.id.unfavoriteButton, "field 'unfavoriteButton'", AppCompatImageView.class);
    unfavoriteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dislikeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.openArticleButton, "field 'openArticleButton' and method 'openArticle'");
    target.openArticleButton = Utils.castView(view, R.id.openArticleButton, "field 'openArticleButton'", AppCompatImageView.class);
    openArticleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openArticle();
      }
    });
    // emptyView and emptyView2 are bound as plain Views, with no cast and no click handler, so
    // they need no entry in the listener cleanup.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView2 = Utils.findRequiredView(source, R.id.emptyView2, "field 'emptyView2'");
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'downloadButton' and method 'download'");
    target.downloadButton = Utils.castView(view, R.id.downloadButton, "field 'downloadButton'", AppCompatImageView.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.down_progress, "field 'downloadProgress'", CoreIndeterminateProgressBar.class);
    // cancelDownload is stored on the target as a plain View without a cast. Its single listener
    // runs two methods, cancelDownload and then download, in that order.
    view = Utils.findRequiredView(source, R.id.cancel_download, "field 'cancelDownload', method 'cancelDownload', and method 'download'");
    target.cancelDownload = view;
    cancelDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDownload();
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.speedX, "field 'speedX' and method 'showSpeed'");
    target.speedX = Utils.castView(view, R.id.speedX, "field 'speedX'", CoreTextView.class);
    speedXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSpeed();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerMainScreen target = this.target;
    // A second unbind call throws instead of returning quietly, so callers must ensure they unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so even if a later step
    // throws, the bindings count as already released.
    this.target = null;

    // Nulling the screen's view fields lets the views be collected while the screen itself is
    // still alive.
    target.podcastSlider = null;
    target.imageCard = null;
    target.podcastImage = null;
    target.podcastTitle = null;
    target.podcastSource = null;
    target.podcastCurrentTime = null;
    target.podcastTotalTime = null;
    target.playButton = null;
    target.rewind = null;
    target.forward = null;
    target.share = null;
    target.favoriteButton = null;
    target.unfavoriteButton = null;
    target.openArticleButton = null;
    target.emptyView = null;
    target.emptyView2 = null;
    target.downloadButton = null;
    target.downloadProgress = null;
    target.cancelDownload = null;
    target.speedX = null;

    // Passing null removes each listener that the constructor installed, which drops the
    // listeners' references to the screen. The stored view is then cleared so this binding no
    // longer holds the view.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    rewindView.setOnClickListener(null);
    rewindView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    favoriteButtonView.setOnClickListener(null);
    favoriteButtonView = null;
    unfavoriteButtonView.setOnClickListener(null);
    unfavoriteButtonView = null;
    openArticleButtonView.setOnClickListener(null);
    openArticleButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    cancelDownloadView.setOnClickListener(null);
    cancelDownloadView = null;
    // speedX is the last view that needs cleanup; every clickable view bound in the constructor
    // has a matching removal here.
    speedXView.setOnClickListener(null);
    speedXView = null;
  }
}
