package ru.fensazo.android.reader;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreButton;

import ru.fensazo.android.R;

/**
 * Binds the views and click handlers of PartialReaderFragment; unbind() may run only once.
 */
public class PartialReaderFragment_ViewBinding implements Unbinder {
  private PartialReaderFragment target;

  private View subscribeButtonView;

  private View logoutButtonView;

  public PartialReaderFragment_ViewBinding(final PartialReaderFragment target, View source) {
    this.target = target;

    View view;
    target.wv = Utils.findRequiredViewAsType(source, R.id.partialWebView, "field 'wv'", WebView.class);
    view = Utils.findRequiredView(source, R.id.subscribe_button, "field 'subscribeButton' and method 'subscribe'");
    target.subscribeButton = Utils.castView(view, R.id.subscribe_button, "field 'subscribeButton'", CoreButton.class);
    subscribeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe();
      }
    });
    target.blackMask = Utils.findRequiredViewAsType(source, R.id.blackMask, "field 'blackMask'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.logoutButton, "method 'logout'");
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    PartialReaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.subscribeButton = null;
    target.blackMask = null;
    target.toolbar = null;

    subscribeButtonView.setOnClickListener(null);
    subscribeButtonView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
