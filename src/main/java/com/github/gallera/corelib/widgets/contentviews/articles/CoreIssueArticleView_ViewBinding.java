/*
 * Binds the views of a CoreIssueArticleView layout into that view's fields and routes clicks on
 * five of them to its handler methods. The constructor looks up each view by id in source, and
 * optional lookups leave a field null when the layout lacks that id. Each clickable view gets a
 * debouncing click listener and is kept in a reference field. unbind later removes exactly those
 * listeners and clears every bound field. The binding is single use: unbind drops the target, and
 * a second unbind throws.
 */
package com.github.gallera.corelib.widgets.contentviews.articles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

public class CoreIssueArticleView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private CoreIssueArticleView target;

  /**
   * These five fields hold only views that were found and given a click listener, so unbind knows
   * which listeners to remove. Each stays null when its id is missing.
   */
  private View articleImageViewRef;
  private View articleCheckBoxRef;
  private View thumbsDownRef;
  private View thumbsUpRef;
  private View downloadImageViewRef;

  public CoreIssueArticleView_ViewBinding(final CoreIssueArticleView target, View source) {
    this.target = target;

    View view;
    // Looked up directly instead of through the optional helper, so the same view can be both
    // assigned and, when present, given a listener. A missing view gets no listener.
    view = source.findViewById(R.id.article_image_view);
    target.articleCover = Utils.castView(view, R.id.article_image_view, "field 'articleCover'", UniversalImageView.class);
    if (view != null) {
      articleImageViewRef = view;
      // The debouncing listener drops rapid repeat clicks before they reach target.click.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click();
        }
      });
    }
    // Optional lookup: the field stays null when the layout has no such id, so code using these
    // fields has to allow for null.
    target.articleDescription = Utils.findOptionalViewAsType(source, R.id.article_description_text_view, "field 'articleDescription'", CoreTextView.class);
    target.number = Utils.findOptionalViewAsType(source, R.id.number_text, "field 'number'", CoreTextView.class);
    target.readTime = Utils.findOptionalViewAsType(source, R.id.read_time, "field 'readTime'", CoreTextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", CoreTextView.class);
    // The star, thumbs-down, thumbs-up and download views below follow the cover's pattern, each
    // forwarding its clicks to its own handler on target.
    view = source.findViewById(R.id.article_check_box);
    target.articleStar = Utils.castView(view, R.id.article_check_box, "field 'articleStar'", AppCompatImageView.class);
    if (view != null) {
      articleCheckBoxRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.favUnfavClick();
        }
      });
    }
    view = source.findViewById(R.id.thumbsDown);
    target.thumbsDown = Utils.castView(view, R.id.thumbsDown, "field 'thumbsDown'", AppCompatImageView.class);
    if (view != null) {
      thumbsDownRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.thumbsDownClick();
        }
      });
    }
    view = source.findViewById(R.id.thumbsUp);
    target.thumbsUp = Utils.castView(view, R.id.thumbsUp, "field 'thumbsUp'", AppCompatImageView.class);
    if (view != null) {
      thumbsUpRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.thumbsUpClick();
        }
      });
    }
    view = source.findViewById(R.id.download_image_view);
    target.articleDownload = Utils.castView(view, R.id.download_image_view, "field 'articleDownload'", AppCompatImageView.class);
    if (view != null) {
      downloadImageViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downloadClick();
        }
      });
    }
    target.free = Utils.findOptionalViewAsType(source, R.id.free_image_view, "field 'free'", AppCompatImageView.class);
    target.lock = Utils.findOptionalViewAsType(source, R.id.lock, "field 'lock'", AppCompatImageView.class);
    target.unlockedLayout = Utils.findOptionalViewAsType(source, R.id.unlockedButtons, "field 'unlockedLayout'", LinearLayout.class);
    target.downloadProgress = Utils.findOptionalViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", ProgressBar.class);
    target.indeterminateDownloadProgress = Utils.findOptionalViewAsType(source, R.id.download_indeterminate_progress, "field 'indeterminateDownloadProgress'", CoreProgressBar.class);
    target.categoryIcon = Utils.findOptionalViewAsType(source, R.id.category_icon, "field 'categoryIcon'", AppCompatImageView.class);
    // Plain findViewById with no type check, unlike the neighbouring lookups; the field is null
    // when the id is absent.
    target.categoryLayout = source.findViewById(R.id.category_layout);
    target.category = Utils.findOptionalViewAsType(source, R.id.category_text, "field 'category'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    CoreIssueArticleView target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the view fields, so the binding stops referring to the view; the
    // local copy stays in use below.
    this.target = null;

    target.articleCover = null;
    target.articleDescription = null;
    target.number = null;
    target.readTime = null;
    target.date = null;
    target.articleStar = null;
    target.thumbsDown = null;
    target.thumbsUp = null;
    target.articleDownload = null;
    target.free = null;
    target.lock = null;
    target.unlockedLayout = null;
    target.downloadProgress = null;
    target.indeterminateDownloadProgress = null;
    target.categoryIcon = null;
    target.categoryLayout = null;
    target.category = null;

    // Listeners come off the remembered views so their clicks stop reaching target after
    // unbinding. A null reference means the view was never found and no listener was set.
    if (articleImageViewRef != null) {
      articleImageViewRef.setOnClickListener(null);
      articleImageViewRef = null;
    }
    if (articleCheckBoxRef != null) {
      articleCheckBoxRef.setOnClickListener(null);
      articleCheckBoxRef = null;
    }
    if (thumbsDownRef != null) {
      thumbsDownRef.setOnClickListener(null);
      thumbsDownRef = null;
    }
    if (thumbsUpRef != null) {
      thumbsUpRef.setOnClickListener(null);
      thumbsUpRef = null;
    }
    if (downloadImageViewRef != null) {
      downloadImageViewRef.setOnClickListener(null);
      downloadImageViewRef = null;
    }
  }
}
