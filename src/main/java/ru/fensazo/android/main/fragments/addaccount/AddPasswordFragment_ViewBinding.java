/*
 * Connects AddPasswordFragment's fields and handlers to views in the given root view. It assigns
 * four fields and adds a TextWatcher that sends text changes of code_enter to onPhoneEdit.
 * Debounced click listeners send resend_code, ok_button and cancel_button to resendSmsCode,
 * setPhoneClick and cancel. Each wired view is kept in a field so unbind can detach its listener
 * and clear the references.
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

public class AddPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the sign that unbinding already happened.
   */
  private AddPasswordFragment target;

  private View view7f0900e5;
  private TextWatcher view7f0900e5TextWatcher;
  private View view7f090317;
  private View view7f090297;
  private View view7f0900b8;

  /**
   * Each required lookup fails when its id is absent from the layout, and the description string
   * names the field or method affected.
   */
  @UiThread
  public AddPasswordFragment_ViewBinding(final AddPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", TextInputLayout.class);
    // A single lookup serves both the codeInput field and the text listener.
    view = Utils.findRequiredView(source, R.id.code_enter, "field 'codeInput' and method 'onPhoneEdit'");
    target.codeInput = Utils.castView(view, R.id.code_enter, "field 'codeInput'", CoreEditText.class);
    view7f0900e5 = view;
    // Only onTextChanged forwards; the other two callbacks do nothing.
    view7f0900e5TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f0900e5TextWatcher);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendView' and method 'resendSmsCode'");
    target.resendView = Utils.castView(view, R.id.resend_code, "field 'resendView'", CoreTextView.class);
    view7f090317 = view;
    // The debouncing listener filters rapid repeat taps, so one burst of clicks does not send two
    // resend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'setPhoneClick'");
    view7f090297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view7f0900b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * A second call throws because target is already null. It clears the fragment's view fields,
   * then removes each listener and drops the held views.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeLayout = null;
    target.codeInput = null;
    target.title = null;
    target.resendView = null;

    ((TextView) view7f0900e5).removeTextChangedListener(view7f0900e5TextWatcher);
    view7f0900e5TextWatcher = null;
    view7f0900e5 = null;
    view7f090317.setOnClickListener(null);
    view7f090317 = null;
    view7f090297.setOnClickListener(null);
    view7f090297 = null;
    view7f0900b8.setOnClickListener(null);
    view7f0900b8 = null;
  }
}
