/*
 * Binds BeelineFreeActivationFragment's annotated fields with Butter Knife. The constructor looks
 * up the three views by id, failing if any is missing, and wires the activate button to
 * target.activate() through a debouncing click listener. unbind clears those fields and the
 * listener and may run only once.
 */
package ru.fensazo.android.main.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;

public class BeelineFreeActivationFragment_ViewBinding implements Unbinder {
  private BeelineFreeActivationFragment target;

  private View activateView;

  public BeelineFreeActivationFragment_ViewBinding(final BeelineFreeActivationFragment target,
      View source) {
    this.target = target;

    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", CoreTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activate, "method 'activate'");
    // Kept so unbind can remove the click listener.
    activateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activate();
      }
    });
  }

  @Override
  public void unbind() {
    BeelineFreeActivationFragment target = this.target;
    // A second unbind throws because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.title = null;
    target.text = null;

    activateView.setOnClickListener(null);
    activateView = null;
  }
}
