/*
 * Connects AddPhoneFragment to its layout. The constructor looks up each required view and casts
 * it into the fragment's fields. It then adds a text watcher on the phone field and debounced
 * click listeners on the cancel and OK buttons, and these call the fragment's annotated methods.
 * The views that hold listeners are kept so unbind can detach them and null every reference, and
 * unbind may run only once.
 */
package ru.fensazo.android.main.fragments.addphone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class AddPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  private AddPhoneFragment target;

  private View view7f0900b8;

  private View view7f0902bc;

  private TextWatcher view7f0902bcTextWatcher;

  private View view7f090297;

  public AddPhoneFragment_ViewBinding(final AddPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", TextInputLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    // The phone field is looked up once and serves both as phoneInput and as the host of the text
    // watcher.
    view = Utils.findRequiredView(source, R.id.phone_enter, "field 'phoneInput' and method 'onPhoneEdit'");
    target.phoneInput = Utils.castView(view, R.id.phone_enter, "field 'phoneInput'", CoreEditText.class);
    view7f0902bc = view;
    // Only onTextChanged forwards, so onPhoneEdit runs on every change, including text set in code
    // or by the mask.
    view7f0902bcTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0902bcTextWatcher);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view7f0900b8 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'setPhone'");
    view7f090297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhone();
      }
    });
  }

  @Override
  public void unbind() {
    AddPhoneFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneLayout = null;
    target.title = null;
    target.phoneInput = null;

    ((TextView) view7f0902bc).removeTextChangedListener(view7f0902bcTextWatcher);
    view7f0902bcTextWatcher = null;
    view7f0902bc = null;

    view7f0900b8.setOnClickListener(null);
    view7f0900b8 = null;
    view7f090297.setOnClickListener(null);
    view7f090297 = null;
  }
}
