/*
 * Connects SettingsFragment to its inflated view: the constructor assigns the R.id.settings view
 * to settingsLayout and sends clicks on R.id.feedback to feedback(). unbind undoes both and clears
 * the target, so a binding can be unbound only once.
 */
package ru.fensazo.android.main.fragments.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout;

import ru.fensazo.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Holds the feedback view so unbind can remove its click listener.
   */
  private View view7f090174;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settingsLayout'", SettingsLayout.class);
    view = Utils.findRequiredView(source, R.id.feedback, "method 'feedback'");
    view7f090174 = view;
    // The debouncing listener ignores clicks that come in quick succession, so one tap sends
    // feedback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsLayout = null;

    view7f090174.setOnClickListener(null);
    view7f090174 = null;
  }
}
