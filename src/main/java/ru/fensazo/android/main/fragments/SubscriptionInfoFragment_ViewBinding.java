/*
 * Connects SubscriptionInfoFragment's annotated fields and click handlers to views in the source
 * layout, and undoes that connection on unbind. The constructor looks up each required view by id
 * and assigns it to the target; the two clickable views are also kept here so unbind can detach
 * their listeners. Calling unbind a second time throws.
 */
package ru.fensazo.android.main.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;

public class SubscriptionInfoFragment_ViewBinding implements Unbinder {
  private SubscriptionInfoFragment target;

  /**
   * Kept only so that unbind can remove the listeners.
   */
  private View subHowToView;

  private View feedbackView;

  public SubscriptionInfoFragment_ViewBinding(final SubscriptionInfoFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.daysTextView = Utils.findRequiredViewAsType(source, R.id.sub_days, "field 'daysTextView'", CoreTextView.class);
    target.upToTextView = Utils.findRequiredViewAsType(source, R.id.sub_upto, "field 'upToTextView'", CoreTextView.class);
    // The view is looked up once, stored in the field and given a listener; findRequiredView
    // throws with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.sub_how_to, "field 'subHowTo' and method 'subHowTo'");
    target.subHowTo = Utils.castView(view, R.id.sub_how_to, "field 'subHowTo'", CoreTextView.class);
    subHowToView = view;
    // The debouncing listener passes clicks to the fragment's handler and filters out rapid
    // repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subHowTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'feedback'");
    target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", CoreTextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null first, so a second unbind hits the check above.
    this.target = null;

    target.toolbar = null;
    target.daysTextView = null;
    target.upToTextView = null;
    target.subHowTo = null;
    target.feedback = null;

    // The listeners are removed so the views no longer hold a reference back to the fragment.
    subHowToView.setOnClickListener(null);
    subHowToView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
