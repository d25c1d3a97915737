/*
 * Connects the views of a CoreBaseIssueView row to its fields and click handlers, and undoes that
 * in unbind. The cover and the card view both send taps to click and long presses to longClick.
 * The dots view sends taps to menuClick. The three views that carry listeners are kept so that
 * unbind can detach them.
 */
package com.github.gallera.corelib.widgets.contentviews.issues;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.PreventScrollImageView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

public class CoreBaseIssueView_ViewBinding implements Unbinder {
  private CoreBaseIssueView target;

  private View coverClickView;
  private View dotsClickView;
  private View cardClickView;

  /**
   * Every lookup is required. A missing id or a wrong view type in the layout fails here, and the
   * error names the quoted field or method.
   */
  public CoreBaseIssueView_ViewBinding(final CoreBaseIssueView target, View source) {
    this.target = target;

    View view;
    target.issueItemTitle = Utils.findRequiredViewAsType(source, R.id.issue_item_title, "field 'issueItemTitle'", CoreTextView.class);
    target.issueItemNumber = Utils.findRequiredViewAsType(source, R.id.issue_item_number, "field 'issueItemNumber'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.issue_item_cover, "field 'issueCoverView', method 'click', and method 'longClick'");
    target.issueCoverView = Utils.castView(view, R.id.issue_item_cover, "field 'issueCoverView'", UniversalImageView.class);
    coverClickView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one. This comes on top of the 400 ms guard in click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.issue_item_dots, "field 'issueItemDots' and method 'menuClick'");
    target.issueItemDots = Utils.castView(view, R.id.issue_item_dots, "field 'issueItemDots'", PreventScrollImageView.class);
    dotsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClick();
      }
    });
    target.issueItemFree = Utils.findRequiredViewAsType(source, R.id.issue_item_free, "field 'issueItemFree'", AppCompatImageView.class);
    target.sticker = Utils.findRequiredView(source, R.id.sticker, "field 'sticker'");
    target.issueItemHasArticles = Utils.findRequiredViewAsType(source, R.id.issue_item_has_articles, "field 'issueItemHasArticles'", AppCompatImageView.class);
    target.issueItemHasAudio = Utils.findRequiredViewAsType(source, R.id.issue_item_has_podcasts, "field 'issueItemHasAudio'", AppCompatImageView.class);
    target.dimLayout = Utils.findRequiredView(source, R.id.dim_picture_layout, "field 'dimLayout'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'progressBar'", CoreProgressBar.class);
    view = Utils.findRequiredView(source, R.id.issue_card_view, "method 'click' and method 'longClick'");
    cardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClick();
      }
    });
  }

  /**
   * Can run only once: a second call throws because target is already null. After the fields are
   * nulled, the listeners are removed so the views no longer call into the holder.
   */
  @Override
  public void unbind() {
    CoreBaseIssueView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issueItemTitle = null;
    target.issueItemNumber = null;
    target.issueCoverView = null;
    target.issueItemDots = null;
    target.issueItemFree = null;
    target.sticker = null;
    target.issueItemHasArticles = null;
    target.issueItemHasAudio = null;
    target.dimLayout = null;
    target.progressBar = null;

    coverClickView.setOnClickListener(null);
    coverClickView.setOnLongClickListener(null);
    coverClickView = null;
    dotsClickView.setOnClickListener(null);
    dotsClickView = null;
    // Both listeners are removed from the card, while the dots view only ever had a click
    // listener.
    cardClickView.setOnClickListener(null);
    cardClickView.setOnLongClickListener(null);
    cardClickView = null;
  }
}
