/*
 * Binds RssReaderFragment's toolbar, contents container and list, contents button and play button
 * by id. No click listeners are attached, so unbind only nulls the fields, and it throws if called
 * twice.
 */
package ru.fensazo.android.reader;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.reader.ReaderToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.fensazo.android.R;

public class RssReaderFragment_ViewBinding implements Unbinder {
  private RssReaderFragment target;

  public RssReaderFragment_ViewBinding(RssReaderFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ReaderToolbar.class);
    // Each lookup throws if the id is absent or the view has another type. Here tocLayout is taken
    // as a plain FrameLayout.
    target.tocLayout = Utils.findRequiredViewAsType(source, R.id.tocLayout, "field 'tocLayout'", FrameLayout.class);
    target.tocList = Utils.findRequiredViewAsType(source, R.id.tocList, "field 'tocList'", ArticlesList.class);
    target.tocButton = Utils.findRequiredViewAsType(source, R.id.tocButton, "field 'tocButton'", FloatingActionButton.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    RssReaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tocLayout = null;
    target.tocList = null;
    target.tocButton = null;
    target.play = null;
  }
}
