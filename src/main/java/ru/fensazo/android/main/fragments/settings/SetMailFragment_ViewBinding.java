/*
 * Connects SetMailFragment to its inflated view tree and later disconnects it. The constructor
 * finds each required view by id, casts it, and stores it in the fragment's fields. It also adds a
 * text watcher to each of the three edit fields that calls the matching error-clearing handler,
 * and a debounced click listener on the OK button that calls saveClick. The views and watchers are
 * kept so unbind can remove those listeners, and unbind works only once.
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

import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class SetMailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as cleared.
   */
  private SetMailFragment target;

  /**
   * Each view is kept with its watcher because removing a watcher needs both.
   */
  private View mailEditView;
  private TextWatcher mailEditWatcher;
  private View newPassEditView;
  private TextWatcher newPassEditWatcher;
  private View reenterPassEditView;
  private TextWatcher reenterPassEditWatcher;
  private View okButtonView;

  public SetMailFragment_ViewBinding(final SetMailFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type throws an exception, and its message uses the quoted field
    // description.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.current_pass_edit, "field 'mailEdit' and method 'onCurrentEdit'");
    target.mailEdit = Utils.castView(view, R.id.current_pass_edit, "field 'mailEdit'", CoreEditText.class);
    mailEditView = view;
    mailEditWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to the text, so any edit clears the field's error; the before and
        // after callbacks do nothing.
        target.onCurrentEdit();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(mailEditWatcher);
    view = Utils.findRequiredView(source, R.id.new_pass_edit, "field 'newPassEdit' and method 'onNewEdit'");
    target.newPassEdit = Utils.castView(view, R.id.new_pass_edit, "field 'newPassEdit'", CoreEditText.class);
    newPassEditView = view;
    newPassEditWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewEdit();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(newPassEditWatcher);
    view = Utils.findRequiredView(source, R.id.reenter_new_pass_edit, "field 'reenterPassEdit' and method 'onReenterEdit'");
    target.reenterPassEdit = Utils.castView(view, R.id.reenter_new_pass_edit, "field 'reenterPassEdit'", CoreEditText.class);
    reenterPassEditView = view;
    reenterPassEditWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onReenterEdit();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(reenterPassEditWatcher);
    target.currentLayout = Utils.findRequiredViewAsType(source, R.id.current_pass_layout, "field 'currentLayout'", TextInputLayout.class);
    target.newPassLayout = Utils.findRequiredViewAsType(source, R.id.new_pass_layout_1, "field 'newPassLayout'", TextInputLayout.class);
    target.reenterPassLayout = Utils.findRequiredViewAsType(source, R.id.new_pass_layout_2, "field 'reenterPassLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'button' and method 'saveClick'");
    target.button = Utils.castView(view, R.id.ok_button, "field 'button'", CoreButton.class);
    okButtonView = view;
    // The debouncing listener drops a second tap that comes before the first click's handling is
    // re-enabled, so a double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override
  public void unbind() {
    SetMailFragment target = this.target;
    // A second unbind throws instead of failing later on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields leaves it holding no views from a destroyed layout.
    target.toolbar = null;
    target.mailEdit = null;
    target.newPassEdit = null;
    target.reenterPassEdit = null;
    target.currentLayout = null;
    target.newPassLayout = null;
    target.reenterPassLayout = null;
    target.button = null;

    ((TextView) mailEditView).removeTextChangedListener(mailEditWatcher);
    // Each watcher is removed from the view it was added to, so later text changes no longer reach
    // the fragment.
    mailEditWatcher = null;
    mailEditView = null;
    ((TextView) newPassEditView).removeTextChangedListener(newPassEditWatcher);
    newPassEditWatcher = null;
    newPassEditView = null;
    ((TextView) reenterPassEditView).removeTextChangedListener(reenterPassEditWatcher);
    reenterPassEditWatcher = null;
    reenterPassEditView = null;
    // Clearing the click listener stops the button from calling back into the unbound fragment.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
