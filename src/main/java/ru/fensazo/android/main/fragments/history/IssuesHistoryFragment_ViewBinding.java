/*
 * Fills the listLayout and emptyLayout fields of IssuesHistoryFragment from the inflated view and
 * clears them again on unbind.
 */
package ru.fensazo.android.main.fragments.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import ru.fensazo.android.R;

public class IssuesHistoryFragment_ViewBinding implements Unbinder {
  private IssuesHistoryFragment target;

  /**
   * Both lookups are required; a missing id or a view of the wrong type makes ButterKnife throw.
   */
  public IssuesHistoryFragment_ViewBinding(IssuesHistoryFragment target, View source) {
    this.target = target;

    target.listLayout = Utils.findRequiredViewAsType(source, R.id.history_issues, "field 'listLayout'", IssuesListLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw rather than repeat the
    // cleanup.
    IssuesHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listLayout = null;
    target.emptyLayout = null;
  }
}
