/*
 * Binds and unbinds the title view of a HeadersView row for ButterKnife: the constructor fills the
 * holder's field from the row view, and unbind clears it exactly once.
 */
package com.github.gallera.corelib.widgets.blocks.issueslist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class IssuesListLayout$HeadersView_ViewBinding implements Unbinder {
  private IssuesListLayout.HeadersView target;

  public IssuesListLayout$HeadersView_ViewBinding(IssuesListLayout.HeadersView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if header_text is missing or is not a CoreTextView, so a row
    // layout that doesn't match fails here at bind time.
    target.issueItemTitle = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'issueItemTitle'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    IssuesListLayout.HeadersView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issueItemTitle = null;
  }
}
