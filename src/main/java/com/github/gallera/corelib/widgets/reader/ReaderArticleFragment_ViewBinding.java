/*
 * Fills the four view fields of ReaderArticleFragment from an inflated layout and clears them on
 * unbind. Each id is looked up as a required view, so a layout missing one fails when binding.
 * Unbinding nulls the fields and releases the target so the fragment is no longer referenced.
 */
package com.github.gallera.corelib.widgets.reader;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledWebView;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

public class ReaderArticleFragment_ViewBinding implements Unbinder {
  private ReaderArticleFragment target;

  public ReaderArticleFragment_ViewBinding(ReaderArticleFragment target, View source) {
    this.target = target;

    target.wv = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wv'", ScrolledWebView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
    target.recommendedList = Utils.findRequiredViewAsType(source, R.id.recommendedList, "field 'recommendedList'", HorizontalArticlesList.class);
    target.recommendedHeader = Utils.findRequiredViewAsType(source, R.id.recommended_header, "field 'recommendedHeader'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    ReaderArticleFragment target = this.target;
    // A second unbind throws, so the fragment must call it exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.bottomView = null;
    target.recommendedList = null;
    target.recommendedHeader = null;
  }
}
