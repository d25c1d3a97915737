/*
 * Connects HistoryFragment's four view fields to the views with matching ids in a given view tree,
 * and clears them again on unbind. The constructor fills every field, and findRequiredViewAsType
 * fails if a view is missing or of the wrong type. unbind nulls the stored target first, so a
 * second call throws instead of clearing twice.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;

import ru.fensazo.android.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // Looked up in the given source view; the string names the field in the error raised when the
    // lookup fails.
    target.historyArticles = Utils.findRequiredViewAsType(source, R.id.history_articles, "field 'historyArticles'", ArticlesPager.class);
    target.historyIssues = Utils.findRequiredViewAsType(source, R.id.history_issues, "field 'historyIssues'", IssuesListLayout.class);
    target.historyEpisodes = Utils.findRequiredViewAsType(source, R.id.history_podcasts, "field 'historyEpisodes'", PodcastsPager.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyArticles = null;
    target.historyIssues = null;
    target.historyEpisodes = null;
    target.emptyLayout = null;
  }
}
