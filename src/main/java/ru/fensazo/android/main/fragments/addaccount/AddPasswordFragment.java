/*
 * Second step of adding a phone or e-mail to an account. The fragment reads the server's auth
 * reply from the "response" argument and, based on its scenario string, either checks an SMS code
 * or registers a password. In the phone scenario a Handler-driven runnable counts resend_in down
 * once a second and re-enables the resend link at zero. An SMS retriever plus an EventBus
 * subscription can fill the code field from an incoming message. The OK button goes to
 * addPhoneVerify or addPasswordVerify, which check the field and call smsCodeLogin or
 * passwordRegister. A 449 reply shows a captcha dialog and repeats the same call with the typed
 * answer; success saves profile and token and dismisses the parent dialog.
 */
package ru.fensazo.android.main.fragments.addaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.SmsEvent;
import com.github.gallera.corelib.models.objects.CaptchaObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.auth.AuthPasswordNewRequest;
import com.github.gallera.corelib.models.requests.auth.AuthSmsRequest;
import com.github.gallera.corelib.models.requests.auth.GetSmsCodeRequest;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.AddPhoneMailDialogFragment;

public class AddPasswordFragment extends BaseFragment {

  @BindView(R.id.code_layout) TextInputLayout codeLayout;
  @BindView(R.id.code_enter) CoreEditText codeInput;
  @BindView(R.id.title) CoreTextView title;
  @BindView(R.id.resend_code) CoreTextView resendView;

  /**
   * Parsed in onViewCreated and needed before any scenario check, since isMailScenario and
   * isPhoneScenario dereference it. The countdown mutates resend_in on its SMS code object in
   * place.
   */
  AuthResponse response;
  Handler handler = new Handler();
  /**
   * Each run on the main-thread handler shows the remaining time, schedules itself one second
   * later and then decrements. For example, resend_in 75 shows 1 minute 15 seconds and becomes 74.
   * When there is no SMS code info or the value is 0 or less, the chain stops and the link becomes
   * clickable. In the mail scenario it returns at once, so nothing is ever scheduled.
   */
  Runnable resendRunnable = new Runnable() {
    @Override public void run() {
      if (isMailScenario()) return;

      long uptimerMillis = SystemClock.uptimeMillis();
      if (response == null) return;
      if (response.getSmsCode() == null || response.getSmsCode().resend_in <= 0) {
        handler.removeCallbacks(this);
        resendView.setText(getString(R.string.resend_sms_code));
        resendView.setClickable(true);
      } else {
        // The next tick is based on the uptime read at the start of this run, so ticks stay about
        // one second apart regardless of how long the body takes.
        handler.postAtTime(this, uptimerMillis + 1000);
        if (resendView != null) {
          int minute = response.getSmsCode().resend_in / 60;
          int seconds = response.getSmsCode().resend_in % 60;
          resendView.setText(getResources().getString(R.string.resend_code_timer, minute, seconds));
          resendView.setClickable(false);
        }
        // The decrement comes after display, so the shown value is the one before this tick.
        response.getSmsCode().resend_in--;
      }
    }
  };

  /**
   * Drops pending ticks so the runnable does not touch views after they are unbound. It also
   * unregisters the EventBus registration made in onViewCreated.
   */
  @Override public void onDestroyView() {
    handler.removeCallbacks(resendRunnable);
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  /**
   * Asks the Play services SMS Retriever to start listening. Success or failure is only logged;
   * message text is handled in smsEvent.
   */
  private void startSmsListener() {
    SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
    Task<Void> task = client.startSmsRetriever();
    task.addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override public void onSuccess(Void aVoid) {
        Log.e("startSmsRetriever", "success");
      }
    });
    task.addOnFailureListener(new OnFailureListener() {
      @Override public void onFailure(@NonNull Exception e) {
        Log.e("startSmsRetriever", "failure");
      }
    });
  }

  /**
   * The pattern is the localized your_code text, quoted literally, then optional whitespace and a
   * run of letters or digits. For prefix P, the text "P 4821" gives 4821. When nothing matches,
   * the field is set to an empty string.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void smsEvent(SmsEvent smsEvent) {
    if (codeInput != null) {
      Pattern pattern = Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)");
      Matcher matcher = pattern.matcher(smsEvent.getText());
      String result = "";
      // Each find overwrites result, so the last match in the message wins.
      while (matcher.find()) {
        result = matcher.toMatchResult().group(1);
      }
      codeInput.setText(result);
    }
  }

  /**
   * Registers for events, starts the SMS listener, parses the arguments, then sets title, hint and
   * input type for the scenario. A scenario matching neither branch keeps the layout defaults.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    EventBus.getDefault().register(this);

    startSmsListener();

    // The argument holds the AuthResponse that AddPhoneEmailFragment serialized with Gson.
    response = new Gson().fromJson(getArguments().getString("response"), AuthResponse.class);
    
    if (isPhoneScenario()){
      title.setText(getResources().getString(R.string.verify_number_title, response.getScreenName()));
      codeLayout.setHint(getString(R.string.hint_code));
      // Numeric keypad with masked digits, for the SMS code.
      codeInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
      resendView.setVisibility(View.VISIBLE);
    } else if (isMailScenario()){
      title.setText(getResources().getString(R.string.verify_mail_pass, response.getScreenName()));
      codeLayout.setHint(getString(R.string.only_pass_enter));
      codeInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      resendView.setVisibility(View.GONE);
    }

    // Removing first keeps a single chain of ticks alive. Two chains would decrement resend_in
    // twice per second.
    try {
      handler.removeCallbacks(resendRunnable);
    } catch (Exception e) {
    }
    handler.post(resendRunnable);
  }

  /**
   * Requests a new code for the same session. On success it copies the server's resend_in into the
   * stored SMS code and restarts the countdown. It does nothing if the view is gone or there is no
   * SMS code info.
   */
  @OnClick(R.id.resend_code) void resendSmsCode() {
    GetSmsCodeRequest.Builder builder = new GetSmsCodeRequest.Builder();
    builder.sessionId(response.getSessionId());
    GetSmsCodeRequest request = new GetSmsCodeRequest(builder);
    request.send(new ResponseCallback<GetSmsCodeResponse>() {
      @Override public void onSuccess(GetSmsCodeResponse response) {
        // The callback parameter shadows the field, so the stored reply is reached through
        // AddPasswordFragment.this.
        if (AddPasswordFragment.this.response.getSmsCode() != null && getView() != null) {
          AddPasswordFragment.this.response.getSmsCode().resend_in = response.resend_in;
          // The link is only clickable after the chain stopped at zero, so this starts exactly one
          // new chain.
          handler.post(resendRunnable);
        }
      }

      @Override public void onError(int code, String error) {

      }
    });
  }

  /**
   * Exact string comparison; a null scenario counts as neither mail nor phone.
   */
  private boolean isMailScenario(){
    return (response.getScenario() != null && response.getScenario().equals("register-by-email-and-password"));
  }

  private boolean isPhoneScenario(){
    return (response.getScenario() != null && response.getScenario().equals("register-by-phone-and-sms-code"));
  }

  /**
   * First attempt sends no captcha, hence the null arguments; an unmatched scenario makes the
   * button do nothing.
   */
  @OnClick(R.id.ok_button) void setPhoneClick() {
    if (isMailScenario()){
      addPasswordVerify(null, null);
    } else if (isPhoneScenario()){
      addPhoneVerify(null, null);
    }
  }

  /**
   * Sends code, session id, uuid and optional captcha. The expand list is joined with commas, and
   * one entry already holds two names, "subscriptions,boughts". On success it saves token and
   * profile, stops the countdown, posts a registration event with method "operator" and dismisses
   * the parent. The cast needs this fragment to be hosted in AddPhoneMailDialogFragment.
   */
  public void smsCodeLogin(final String code, final String uuid, final AuthManager.ErrorCallback errorCallback,
                           String captchaSid, String captchaWord) {
    final Context mContext = getContext();
    AuthSmsRequest.Builder builder = new AuthSmsRequest.Builder();
    builder.code(code);
    builder.sessionId(response.getSessionId());
    builder.captchaSid(captchaSid);
    builder.captchaWord(captchaWord);
    builder.uuid(uuid)
        .expand(TextUtils.join(",", new ArrayList<String>() {{
          add("token");
          add("city_name");
          add("country_name");
          add("interesting_categories_ids");
          add("uninteresting_categories_ids");
          add("partner_slug");
          add("socials");
          add("placeholders");
          add("subscriptions,boughts");
          add("tags");
          add("article_downloaded_count");
          add("available_free_articles_count");
          add("mobile_operator_code_name");
        }}));
    AuthSmsRequest request = new AuthSmsRequest(builder);

    ContextedResponseCallback<ProfileObject> callback = new ContextedResponseCallback<ProfileObject>(mContext) {
      @Override public void onSuccess(ProfileObject response) {
        response.getToken().save();
        handler.removeCallbacks(resendRunnable);
        response.save();
        EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration").setAfRegistrationMethod("operator"));
        ((AddPhoneMailDialogFragment) getParentFragment()).dismiss();
      }

      // Builds a view from the captcha image. OK re-calls smsCodeLogin with the same code, uuid
      // and callback plus the captcha sid and typed word, so a repeated 449 just shows another
      // dialog.
      @Override protected void error449(final CaptchaObject captchaObject) {
        final View view = AuthManager.getCustomView(captchaObject.captchaImage);
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
            .setPositiveButton(R.string.ok, (dialog1, which) -> {

              CoreEditText captchaEdit = view.findViewById(R.id.captchaEdit);
              smsCodeLogin(code, uuid, errorCallback, captchaObject.captchaSid, captchaEdit.getEditableText().toString());
              dialog1.cancel();
            })
            .setView(view)
            .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
      }

      // Every other error reaches the caller's callback with errType 1; the error text is not
      // passed on.
      @Override public void onError(int code, String error) {
        errorCallback.onError(code, 1);
      }
    };
    request.send(callback);
  }

  /**
   * Same flow as smsCodeLogin, but for the mail scenario: it sends the password and reports method
   * "mail". It does not remove resendRunnable, because in this scenario the runnable never
   * reschedules.
   */
  public void passwordRegister(final String password, final String uuid, final AuthManager.ErrorCallback errorCallback,
                               String captchaSid, String captchaWord) {
    final Context mContext = getContext();
    AuthPasswordNewRequest.Builder builder = new AuthPasswordNewRequest.Builder();
    builder.password(password);
    builder.uuid(uuid);
    builder.sessionId(response.getSessionId())
        .expand(TextUtils.join(",", new ArrayList<String>() {{
          add("token");
          add("city_name");
          add("country_name");
          add("interesting_categories_ids");
          add("uninteresting_categories_ids");
          add("placeholders");
          add("partner_slug");
          add("tags");
          add("socials");
          add("subscriptions,boughts");
          add("article_downloaded_count");
          add("available_free_articles_count");
          add("mobile_operator_code_name");
        }}));
    builder.captchaSid(captchaSid);
    builder.captchaWord(captchaWord);
    AuthPasswordNewRequest request = new AuthPasswordNewRequest(builder);
    request.send(new ContextedResponseCallback<ProfileObject>(mContext) {
      @Override public void onSuccess(ProfileObject response) {
        response.save();
        response.getToken().save();

        EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration").setAfRegistrationMethod("mail"));

        ((AddPhoneMailDialogFragment) getParentFragment()).dismiss();
      }

      @Override protected void error449(final CaptchaObject captchaObject) {
        final View view = AuthManager.getCustomView(captchaObject.captchaImage);
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
            .setPositiveButton(R.string.ok, (dialog1, which) -> {

              CoreEditText captchaEdit = view.findViewById(R.id.captchaEdit);
              passwordRegister(password, uuid, errorCallback, captchaObject.captchaSid, captchaEdit.getEditableText().toString());
              dialog1.cancel();
            })
            .setView(view)
            .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
      }

      @Override public void onError(int code, String error) {
        errorCallback.onError(code, 1);
      }
    });
  }

  /**
   * Rejects anything shorter than 6 characters; for example "abc12", length 5, fails (the isEmpty
   * test is covered by the length test). Server errors arriving through the integer overload show
   * the same password_inappropriate message.
   */
  void addPasswordVerify(String captchaSid, String captchaWord){
    String password = codeInput.getText().toString();

    if (password.isEmpty() || password.length() < 6){
      codeInput.setError(getResources().getString(R.string.password_inappropriate));
    } else {
      passwordRegister(password, MainApplication.uuid, new AuthManager.ErrorCallback() {
        @Override public void onError(String error) {
          codeInput.setError(error);
        }

        @Override public void onError(Integer code, Integer errType) {
          codeInput.setError(getResources().getString(R.string.password_inappropriate));
        }
      }, captchaSid, captchaWord);
    }
  }
  
  /**
   * Only emptiness is checked locally; server errors through the integer overload show
   * code_incorrect.
   */
  void addPhoneVerify(String captchaSid, String captchaWord){
    String code = codeInput.getText().toString();

    if (code.isEmpty()){
      codeInput.setError(getResources().getString(R.string.code_empty));
    } else {
      smsCodeLogin(code, MainApplication.uuid, new AuthManager.ErrorCallback() {
        @Override public void onError(String error) {
          codeInput.setError(error);
        }

        @Override public void onError(Integer code, Integer errType) {
          codeInput.setError(getResources().getString(R.string.code_incorrect));
        }
      }, captchaSid, captchaWord);
    }
  }

  /**
   * Any edit clears the error shown by the verify methods.
   */
  @OnTextChanged(R.id.code_enter) void onPhoneEdit() {
    codeInput.setError(null);
  }

  @OnClick(R.id.cancel_button) void cancel() {
    ((AddPhoneMailDialogFragment) getParentFragment()).dismiss();
  }
  
  @Override protected int getFragmentAnalyticsScreen() {
    return R.string.analytic_screen_addphonescreen;
  }

  @Override protected int getFragmentLayout() {
    return R.layout.add_password_fragment;
  }

  @Override public boolean onBackPressed() {
    return false;
  }

  @Override public String getFragmentTag() {
    return "ABOUT_FRAGMENT";
  }
}
