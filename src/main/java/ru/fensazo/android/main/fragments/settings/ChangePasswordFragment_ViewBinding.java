/*
 * Connects ChangePasswordFragment to its layout through ButterKnife. The constructor finds each
 * required view in source, assigns it to the fragment's fields, and attaches listeners that pass
 * text changes and OK clicks on to the fragment's handlers. It keeps every view it listens to,
 * along with its TextWatcher, in fields, so unbind can later detach exactly those listeners and
 * clear the fragment's references. unbind may run only once per binding, because a second call
 * throws.
 */
package ru.fensazo.android.main.fragments.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ChangePasswordFragment target;

  /**
   * Each view field is paired with the watcher field of the same name plus "TextWatcher", and
   * unbind needs both to remove the listener.
   */
  private View view2131296528;
  private TextWatcher view2131296528TextWatcher;
  private View view2131296899;
  private TextWatcher view2131296899TextWatcher;
  private View view2131297042;
  private TextWatcher view2131297042TextWatcher;
  /**
   * The OK button has no watcher field because it gets only a click listener.
   */
  private View view2131296919;

  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the view is missing or of the wrong type, and the quoted text
    // names the field and method in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.current_pass_edit, "field 'currentPassEdit' and method 'onCurrentEdit'");
    target.currentPassEdit = Utils.castView(view, R.id.current_pass_edit, "field 'currentPassEdit'", CoreEditText.class);
    view2131296528 = view;
    // Only onTextChanged forwards to the fragment, so its handler runs on every change to the
    // text; the before and after callbacks do nothing.
    view2131296528TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCurrentEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296528TextWatcher);
    view = Utils.findRequiredView(source, R.id.new_pass_edit, "field 'newPassEdit' and method 'onNewEdit'");
    target.newPassEdit = Utils.castView(view, R.id.new_pass_edit, "field 'newPassEdit'", CoreEditText.class);
    view2131296899 = view;
    view2131296899TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296899TextWatcher);
    view = Utils.findRequiredView(source, R.id.reenter_new_pass_edit, "field 'reenterPassEdit' and method 'onReenterEdit'");
    target.reenterPassEdit = Utils.castView(view, R.id.reenter_new_pass_edit, "field 'reenterPassEdit'", CoreEditText.class);
    view2131297042 = view;
    view2131297042TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onReenterEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131297042TextWatcher);
    // The layouts are assigned without listeners, because the fragment only sets hints and errors
    // on them.
    target.currentLayout = Utils.findRequiredViewAsType(source, R.id.current_pass_layout, "field 'currentLayout'", TextInputLayout.class);
    target.newPassLayout = Utils.findRequiredViewAsType(source, R.id.new_pass_layout_1, "field 'newPassLayout'", TextInputLayout.class);
    target.reenterPassLayout = Utils.findRequiredViewAsType(source, R.id.new_pass_layout_2, "field 'reenterPassLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'saveClick'");
    view2131296919 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // Guards against a second unbind after the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's view references so it does not keep views that are no longer in use.
    target.toolbar = null;
    target.currentPassEdit = null;
    target.newPassEdit = null;
    target.reenterPassEdit = null;
    target.currentLayout = null;
    target.newPassLayout = null;
    target.reenterPassLayout = null;

    ((TextView) view2131296528).removeTextChangedListener(view2131296528TextWatcher);
    view2131296528TextWatcher = null;
    view2131296528 = null;
    ((TextView) view2131296899).removeTextChangedListener(view2131296899TextWatcher);
    view2131296899TextWatcher = null;
    view2131296899 = null;
    ((TextView) view2131297042).removeTextChangedListener(view2131297042TextWatcher);
    view2131297042TextWatcher = null;
    view2131297042 = null;

    // The button's listener is removed by setting it to null, because it was never stored in a
    // field.
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
  }
}
