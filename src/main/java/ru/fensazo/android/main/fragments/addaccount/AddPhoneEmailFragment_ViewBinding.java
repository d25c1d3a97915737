/*
 * Connects AddPhoneEmailFragment's three fields to views in the given root view. A TextWatcher
 * sends text changes of phone_enter to onPhoneEdit, and debounced click listeners send
 * cancel_button and ok_button to cancel and auth. The wired views are kept so unbind can detach
 * them.
 */
package ru.fensazo.android.main.fragments.addaccount;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.R;

public class AddPhoneEmailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private AddPhoneEmailFragment target;

  private View view7f0902bc;
  private TextWatcher view7f0902bcTextWatcher;
  private View view7f0900b8;
  private View view7f090297;

  /**
   * Required lookups fail with a message naming the field or method when an id is missing from the
   * layout.
   */
  @UiThread
  public AddPhoneEmailFragment_ViewBinding(final AddPhoneEmailFragment target, View source) {
    this.target = target;

    View view;
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", TextInputLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.phone_enter, "field 'phoneInput' and method 'onPhoneEdit'");
    target.phoneInput = Utils.castView(view, R.id.phone_enter, "field 'phoneInput'", CoreEditText.class);
    view7f0902bc = view;
    // Only onTextChanged does anything; it clears the input error on every change.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'auth'");
    view7f090297 = view;
    // Debouncing keeps quick repeated taps on OK from sending duplicate auth requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
  }

  /**
   * Throws if called twice. It nulls the fragment's fields, removes the watcher and click
   * listeners, and releases the held views.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddPhoneEmailFragment target = this.target;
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
