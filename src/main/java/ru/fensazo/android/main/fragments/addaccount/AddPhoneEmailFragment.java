/*
 * First step of adding a phone or e-mail: the user types a login and OK sends an AuthRequest with
 * it, the region, the device uuid and the current token. On success the AuthResponse is serialized
 * to JSON and passed as the "response" argument to a new AddPasswordFragment. That fragment
 * replaces this one inside the parent AddPhoneMailDialogFragment. Failures show an error on the
 * input, which is cleared on the next edit.
 */
package ru.fensazo.android.main.fragments.addaccount;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.auth.AuthRequest;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.AddPhoneMailDialogFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class AddPhoneEmailFragment extends BaseFragment {

  @BindView(R.id.phone_layout) TextInputLayout phoneLayout;
  @BindView(R.id.title) CoreTextView title;
  @BindView(R.id.phone_enter) CoreEditText phoneInput;

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The hint is set here, overriding whatever the layout gives.
    phoneLayout.setHint(getString(R.string.email_phone_enter));
  }

  @Override protected int getFragmentAnalyticsScreen() {
    return R.string.analytic_screen_addphonescreen;
  }

  @OnClick(R.id.cancel_button) void cancel() {
    ((AddPhoneMailDialogFragment) getParentFragment()).dismiss();
  }

  /**
   * The login is not checked locally; the server decides. Region falls back to "RU" when no
   * ConfigObject instance exists.
   */
  @OnClick(R.id.ok_button) void auth() {
    final AuthRequest.Builder builder = new AuthRequest.Builder();
    builder.login(phoneInput.getText().toString());
    builder.region(ConfigObject.getInstance() != null ? ConfigObject.getInstance().country.code : "RU");
    builder.uuid(ContextStorage.uuid);
    builder.token(ProfileObject.getCurrentToken());

    AuthRequest request = new AuthRequest(builder);

    request.send(new ContextedResponseCallback<AuthResponse>(getContext()) {
      @Override public void onSuccess(AuthResponse response) {
        // The arguments Bundle must be set before putString, since a new fragment has no arguments
        // until setArguments is called.
        AddPasswordFragment fragment = new AddPasswordFragment();
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));
        fragment.setArguments(new Bundle());
        Gson gson = new Gson();
        fragment.getArguments().putString("response", gson.toJson(response));
        // The cast needs this fragment to live in AddPhoneMailDialogFragment, where the new step
        // replaces it.
        FragmentWorker.replaceDialogFragment(((AddPhoneMailDialogFragment) getParentFragment()), fragment);
      }

      // A 422 shows a fixed localized message, field errors show the server's message, and any
      // other error shows the raw error text.
      @Override public void error422(String err) {
        phoneInput.setError(context.getResources().getString(R.string.incorrect_auth_data));
      }

      @Override public void onFieldError(ResponseCallback.FieldError fieldError) {
        phoneInput.setError(fieldError.message);
      }

      @Override public void onError(int code, String error) {
        phoneInput.setError(error);
      }
    });
  }

  /**
   * Typing clears the error set by the auth callbacks.
   */
  @OnTextChanged(R.id.phone_enter) void onPhoneEdit() {
    phoneInput.setError(null);
  }

  @Override protected int getFragmentLayout() {
    return R.layout.add_mail_phone_fragment;
  }

  @Override public String getFragmentTag() {
    return "ABOUT_FRAGMENT";
  }
}
