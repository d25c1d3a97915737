/*
 * Connects a SummaryFragment to the views of its inflated layout and routes clicks back to it. The
 * constructor looks up every view by id from the given root and stores each one in a fragment
 * field. It also puts debounced click listeners on four views, which call openQuiz, openArticle,
 * openTrailer and listenPodcast on the fragment. It keeps its own references to those four views
 * so that unbind can detach their listeners after clearing all fragment fields. The constructor
 * runs once per view hierarchy, followed by at most one unbind.
 */
package ru.fensazo.android.main.fragments.content;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import ru.fensazo.android.R;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;

public class SummaryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; the constructor sets it and unbind nulls it, so null means the bindings
   * are already cleared.
   */
  private SummaryFragment target;

  /**
   * Quiz card view that got a click listener, kept only so unbind can remove that listener.
   */
  private View view7f0902fd;

  /**
   * Read button view, kept so unbind can remove its listener.
   */
  private View view7f090304;

  /**
   * Trailer button view, kept so unbind can remove its listener.
   */
  private View view7f0900b0;

  /**
   * Listen button view; the fragment has no field for it, so this reference is the only way unbind
   * can reach its listener.
   */
  private View view7f0900ad;

  /**
   * Every lookup is required: if a view is missing from source, or has a different type than the
   * field expects, ButterKnife throws with the quoted description, so the layout must contain
   * every id used here.
   */
  public SummaryFragment_ViewBinding(final SummaryFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.podcastPlay, "field 'playButton'", AppCompatImageView.class);
    target.podcastTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'podcastTitle'", CoreTextView.class);
    target.scroller = Utils.findRequiredView(source, R.id.scroller, "field 'scroller'");
    target.podcastSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'podcastSubtitle'", CoreTextView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.summaryRating = Utils.findRequiredViewAsType(source, R.id.summary_rating, "field 'summaryRating'", RatingBar.class);
    target.summaryRatingContainer = Utils.findRequiredView(source, R.id.summaryRatingContainer, "field 'summaryRatingContainer'");
    target.ratingCard = Utils.findRequiredView(source, R.id.ratingCard, "field 'ratingCard'");
    target.reviewCard = Utils.findRequiredView(source, R.id.reviewCard, "field 'reviewCard'");
    target.ratingTitle = Utils.findRequiredViewAsType(source, R.id.ratingTitle, "field 'ratingTitle'", CoreTextView.class);
    target.imageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    // The view is both a field and a click target, so it is also kept in a binding field for
    // unbind.
    view = Utils.findRequiredView(source, R.id.quizCard, "field 'quizCard' and method 'openQuiz'");
    target.quizCard = view;
    view7f0902fd = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable step posted by the
    // previous click has run on the main thread, so a quick double tap calls openQuiz only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQuiz();
      }
    });
    target.podcastDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'podcastDescription'", CoreTextView.class);
    target.podcastTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'podcastTags'", CoreTextView.class);
    target.podcastRating = Utils.findRequiredViewAsType(source, R.id.podcast_rating_text, "field 'podcastRating'", CoreTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", UniversalImageView.class);
    target.reviews = Utils.findRequiredViewAsType(source, R.id.reviews, "field 'reviews'", RecyclerView.class);
    target.moreReviews = Utils.findRequiredViewAsType(source, R.id.moreReviews, "field 'moreReviews'", CoreButton.class);
    target.writeReview = Utils.findRequiredViewAsType(source, R.id.writeReview, "field 'writeReview'", CoreButton.class);
    // Looked up untyped first so the listener goes on the plain view, then cast with castView,
    // which throws if the view is not a CoreButton.
    view = Utils.findRequiredView(source, R.id.read_button, "field 'readButton' and method 'openArticle'");
    target.readButton = Utils.castView(view, R.id.read_button, "field 'readButton'", CoreButton.class);
    view7f090304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openArticle();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_trailer, "field 'buttonTrailer' and method 'openTrailer'");
    target.buttonTrailer = view;
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTrailer();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'progressBar'", ProgressBar.class);
    target.recommendedSummaries = Utils.findRequiredViewAsType(source, R.id.recommendedSummaries, "field 'recommendedSummaries'", PodcastSummaryListLayout.class);
    target.recommendedBlock = Utils.findRequiredView(source, R.id.recommendedCard, "field 'recommendedBlock'");
    target.firstRus = Utils.findRequiredView(source, R.id.first_rus, "field 'firstRus'");
    // Bound only for its click, so nothing is stored on the fragment.
    view = Utils.findRequiredView(source, R.id.button_read, "method 'listenPodcast'");
    view7f0900ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listenPodcast();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing the field first makes a second unbind throw instead
    // of running the cleanup again.
    SummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views of a destroyed hierarchy.
    target.toolbar = null;
    target.playButton = null;
    target.podcastTitle = null;
    target.scroller = null;
    target.podcastSubtitle = null;
    target.background = null;
    target.ratingBar = null;
    target.summaryRating = null;
    target.summaryRatingContainer = null;
    target.ratingCard = null;
    target.reviewCard = null;
    target.ratingTitle = null;
    target.imageContainer = null;
    target.quizCard = null;
    target.podcastDescription = null;
    target.podcastTags = null;
    target.podcastRating = null;
    target.image = null;
    target.reviews = null;
    target.moreReviews = null;
    target.writeReview = null;
    target.readButton = null;
    target.buttonTrailer = null;
    target.progressBar = null;
    target.recommendedSummaries = null;
    target.recommendedBlock = null;
    target.firstRus = null;

    // Listeners are removed because each anonymous listener captures target, so a view that kept
    // one would keep the fragment reachable.
    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
    view7f090304.setOnClickListener(null);
    view7f090304 = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
  }
}
