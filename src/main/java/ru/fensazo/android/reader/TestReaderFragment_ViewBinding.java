package ru.fensazo.android.reader;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.articleslist.WebViewArticlesList;

import ru.fensazo.android.R;

/**
 * Binds the views of TestReaderFragment; no click handlers are set here.
 */
public class TestReaderFragment_ViewBinding implements Unbinder {
  private TestReaderFragment target;

  public TestReaderFragment_ViewBinding(TestReaderFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wv'", WebViewArticlesList.class);
  }

  @Override
  public void unbind() {
    TestReaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.wv = null;
  }
}
