/*
 * Connects MyArticlesFragment's list and empty-layout fields to the views with matching ids in a
 * given view tree, failing if either is missing or of the wrong type. unbind clears both fields
 * and the target, so it can run only once; a second call throws.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import ru.fensazo.android.R;

public class MyArticlesFragment_ViewBinding implements Unbinder {
  private MyArticlesFragment target;

  public MyArticlesFragment_ViewBinding(MyArticlesFragment target, View source) {
    this.target = target;

    target.articlesList = Utils.findRequiredViewAsType(source, R.id.my_articles, "field 'articlesList'", ArticlesList.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    MyArticlesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articlesList = null;
    target.emptyLayout = null;
  }
}
