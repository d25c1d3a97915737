/*
 * Finds IssueFragment's six views by id in a source view and stores them in its fields; unbind
 * clears those fields and the target so the views are no longer held.
 */
package ru.fensazo.android.issue;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;

import ru.fensazo.android.R;

public class IssueFragment_ViewBinding implements Unbinder {
  private IssueFragment target;

  /**
   * Every lookup is required, so a missing id or a wrong view type raises an exception that names
   * the field. The toolbar comes from R.id.toolbar_issue.
   */
  public IssueFragment_ViewBinding(IssueFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_issue, "field 'toolbar'", Toolbar.class);
    target.tocLayout = Utils.findRequiredViewAsType(source, R.id.tocLayout, "field 'tocLayout'", RelativeLayout.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.tocList = Utils.findRequiredViewAsType(source, R.id.toc_articles, "field 'tocList'", ArticlesList.class);
    target.dimLayout = Utils.findRequiredView(source, R.id.dim_picture_layout, "field 'dimLayout'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'progressBar'", CoreProgressBar.class);
  }

  @Override
  public void unbind() {
    IssueFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tocLayout = null;
    target.background = null;
    target.tocList = null;
    target.dimLayout = null;
    target.progressBar = null;
  }
}
