/*
 * Fills the articlesList and emptyLayout fields of ArticlesHistoryFragment from the inflated view
 * and clears them again on unbind.
 */
package ru.fensazo.android.main.fragments.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import ru.fensazo.android.R;

public class ArticlesHistoryFragment_ViewBinding implements Unbinder {
  private ArticlesHistoryFragment target;

  /**
   * Both lookups are required; a missing id or a view of the wrong type makes ButterKnife throw.
   */
  public ArticlesHistoryFragment_ViewBinding(ArticlesHistoryFragment target, View source) {
    this.target = target;

    target.articlesList = Utils.findRequiredViewAsType(source, R.id.my_articles, "field 'articlesList'", ArticlesList.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw rather than repeat the
    // cleanup.
    ArticlesHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articlesList = null;
    target.emptyLayout = null;
  }
}
