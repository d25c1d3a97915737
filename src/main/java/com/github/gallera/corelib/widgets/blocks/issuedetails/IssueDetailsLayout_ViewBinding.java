/*
 * Connects an IssueDetailsLayout to the views of its layout. The constructor looks up each
 * required view by id, casts it to the field's type and assigns it. It also routes taps on the
 * read and listen buttons to onReadClick and onListenClick through debouncing listeners. unbind
 * reverses this by clearing the fields and both click listeners.
 */
package com.github.gallera.corelib.widgets.blocks.issuedetails;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

public class IssueDetailsLayout_ViewBinding implements Unbinder {
  private IssueDetailsLayout target;

  private View readButtonView;

  private View listenButtonView;

  @UiThread
  public IssueDetailsLayout_ViewBinding(IssueDetailsLayout target) {
    // Uses the layout itself as the root to search, which works once init has inflated
    // issue_details into it.
    this(target, target);
  }

  @UiThread
  public IssueDetailsLayout_ViewBinding(final IssueDetailsLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.calendarImage = Utils.findRequiredViewAsType(source, R.id.calendar_image, "field 'calendarImage'", AppCompatImageView.class);
    target.dateAndNumber = Utils.findRequiredViewAsType(source, R.id.date_and_number_text_view, "field 'dateAndNumber'", CoreTextView.class);
    target.artIcon = Utils.findRequiredViewAsType(source, R.id.art_icon, "field 'artIcon'", AppCompatImageView.class);
    target.sticker = Utils.findRequiredView(source, R.id.sticker, "field 'sticker'");
    target.artText = Utils.findRequiredViewAsType(source, R.id.art_text, "field 'artText'", CoreTextView.class);
    target.previews = Utils.findRequiredViewAsType(source, R.id.pager, "field 'previews'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.button_read, "field 'readButton' and method 'onReadClick'");
    target.readButton = Utils.castView(view, R.id.button_read, "field 'readButton'", CoreButton.class);
    // The button view is kept so unbind can remove its listener after the field is cleared.
    readButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, on top of the
    // single-tap guard inside onReadClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_listen, "field 'listenButton' and method 'onListenClick'");
    target.listenButton = Utils.castView(view, R.id.button_listen, "field 'listenButton'", CoreButton.class);
    listenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListenClick();
      }
    });
    target.circlesLayout = Utils.findRequiredViewAsType(source, R.id.circles, "field 'circlesLayout'", LinearLayout.class);
    target.removablePreview = Utils.findRequiredViewAsType(source, R.id.removable_preview, "field 'removablePreview'", UniversalImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'description'", CoreTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueDetailsLayout target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.calendarImage = null;
    target.dateAndNumber = null;
    target.artIcon = null;
    target.sticker = null;
    target.artText = null;
    target.previews = null;
    target.readButton = null;
    target.listenButton = null;
    target.circlesLayout = null;
    target.removablePreview = null;
    target.description = null;

    // Listeners are removed so the buttons no longer call back into the released layout.
    readButtonView.setOnClickListener(null);
    readButtonView = null;
    listenButtonView.setOnClickListener(null);
    listenButtonView = null;
  }
}
