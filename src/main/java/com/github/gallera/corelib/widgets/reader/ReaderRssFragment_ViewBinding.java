/*
 * Binds the views of a ReaderRssFragment: the constructor looks up five views in source by id and
 * assigns them to the target's fields, and unbind clears those fields and drops the target.
 */
package com.github.gallera.corelib.widgets.reader;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ScrolledWebView;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

public class ReaderRssFragment_ViewBinding implements Unbinder {
  private ReaderRssFragment target;

  public ReaderRssFragment_ViewBinding(ReaderRssFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name goes into the error message.
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wv'", ScrolledWebView.class);
    target.whiteMask = Utils.findRequiredViewAsType(source, R.id.whiteMask, "field 'whiteMask'", RelativeLayout.class);
    target.recommendedList = Utils.findRequiredViewAsType(source, R.id.recommendedList, "field 'recommendedList'", HorizontalArticlesList.class);
    target.recommendedHeader = Utils.findRequiredViewAsType(source, R.id.recommended_header, "field 'recommendedHeader'", CoreTextView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReaderRssFragment target = this.target;
    // The cleared target marks the binding as used, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.whiteMask = null;
    target.recommendedList = null;
    target.recommendedHeader = null;
    target.mainContainer = null;
  }
}
