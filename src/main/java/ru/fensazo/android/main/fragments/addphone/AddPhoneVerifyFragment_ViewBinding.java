/*
 * Connects an AddPhoneVerifyFragment's layout to the fragment: the constructor looks up required
 * views in the source view, stores them in the fragment's fields, and routes text changes and
 * three debounced clicks to fragment methods. Views that carry listeners are also kept here so
 * unbind can detach exactly what was attached. unbind clears the fragment's fields and listeners,
 * and a second call throws because the target reference is nulled on the first.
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

public class AddPhoneVerifyFragment_ViewBinding implements Unbinder {
  private AddPhoneVerifyFragment target;

  /**
   * Code-input view, kept so unbind can remove the watcher from the same view.
   */
  private View view2131362010;

  /**
   * Held as a field because removeTextChangedListener needs the same watcher instance that was
   * added.
   */
  private TextWatcher codeInputTextWatcher;

  private View view2131361948;

  private View view2131361947;

  private View view2131361864;

  public AddPhoneVerifyFragment_ViewBinding(final AddPhoneVerifyFragment target, View source) {
    this.target = target;

    View view;
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", TextInputLayout.class);
    // The description string names the field and method in the exception raised when the view is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.code_enter, "field 'codeInput' and method 'onPhoneEdit'");
    target.codeInput = Utils.castView(view, R.id.code_enter, "field 'codeInput'", CoreEditText.class);
    view2131362010 = view;
    codeInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every text change, each keystroke included; the before and after callbacks are
        // left empty.
        target.onPhoneEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeInputTextWatcher);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendView' and method 'resendSmsCode'");
    target.resendView = Utils.castView(view, R.id.resend_code, "field 'resendView'", CoreTextView.class);
    view2131361948 = view;
    // A debouncing listener suppresses rapid repeat clicks, so a quick double tap sends one resend
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendSmsCode();
      }
    });
    // The OK button is bound only to a method, so no fragment field is assigned for it.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'setPhoneClick'");
    view2131361947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view2131361864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    AddPhoneVerifyFragment target = this.target;
    // Guards against double unbinding; target is cleared next, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the destroyed layout.
    target.codeLayout = null;
    target.codeInput = null;
    target.title = null;
    target.resendView = null;

    ((TextView) view2131362010).removeTextChangedListener(codeInputTextWatcher);
    codeInputTextWatcher = null;
    view2131362010 = null;
    // Click listeners are removed before the views are released so they no longer call into the
    // fragment.
    view2131361948.setOnClickListener(null);
    view2131361948 = null;
    view2131361947.setOnClickListener(null);
    view2131361947 = null;
    view2131361864.setOnClickListener(null);
    view2131361864 = null;
  }
}
