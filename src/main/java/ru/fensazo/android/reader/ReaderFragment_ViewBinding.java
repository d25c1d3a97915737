/*
 * Binds ReaderFragment's views by id under ButterKnife's Unbinder contract. The constructor finds
 * the thumbs, toolbar, contents and pager views and three floating buttons, and sends each
 * button's clicks to the matching fragment method. unbind nulls the fragment's fields and removes
 * the click listeners; a second call throws IllegalStateException.
 */
package ru.fensazo.android.reader;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.reader.ReaderToolbar;
import com.github.gallera.corelib.widgets.reader.ReaderViewPager;
import com.github.gallera.corelib.widgets.reader.ThumbsLayout;
import com.github.gallera.corelib.widgets.reader.TocLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.fensazo.android.R;

public class ReaderFragment_ViewBinding implements Unbinder {
  private ReaderFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View view7f0a0397;

  private View view7f0a03ae;

  private View view7f0a0428;

  public ReaderFragment_ViewBinding(final ReaderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so layout mismatches show up at bind time.
    target.thumbsLayout = Utils.findRequiredViewAsType(source, R.id.thumbsLayout, "field 'thumbsLayout'", ThumbsLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ReaderToolbar.class);
    target.tocLayout = Utils.findRequiredViewAsType(source, R.id.tocLayout, "field 'tocLayout'", TocLayout.class);
    target.readerViewPager = Utils.findRequiredViewAsType(source, R.id.readerViewPager, "field 'readerViewPager'", ReaderViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.changeMode, "field 'changeMode' and method 'changeModeClick'");
    target.changeMode = Utils.castView(view, R.id.changeMode, "field 'changeMode'", FloatingActionButton.class);
    view7f0a0397 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap cannot switch the mode
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'play'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", FloatingActionButton.class);
    view7f0a03ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_toc, "field 'openToc' and method 'openTocClick'");
    target.openToc = Utils.castView(view, R.id.open_toc, "field 'openToc'", FloatingActionButton.class);
    view7f0a0428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTocClick();
      }
    });
  }

  @Override
  public void unbind() {
    ReaderFragment target = this.target;
    // Clearing target first makes any repeat call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbsLayout = null;
    target.toolbar = null;
    target.tocLayout = null;
    target.readerViewPager = null;
    target.changeMode = null;
    target.play = null;
    target.openToc = null;

    // Removing the listeners stops the views from keeping the fragment reachable through them.
    view7f0a0397.setOnClickListener(null);
    view7f0a0397 = null;
    view7f0a03ae.setOnClickListener(null);
    view7f0a03ae = null;
    view7f0a0428.setOnClickListener(null);
    view7f0a0428 = null;
  }
}
