/*
 * Second step of attaching a phone: shows the number, counts down until a new SMS code may be
 * requested, and sends the code typed or received by SMS to the server. onViewCreated rebuilds the
 * SmsCodeResponse that AddPhoneFragment passed as JSON. Its session id drives both resend and
 * verification, and its resendIn field is the countdown that resendRunnable lowers once a second.
 * Between onViewCreated and onDestroyView the fragment receives SmsEvent from EventBus, and a code
 * found in an SMS is submitted at once. A profile reply is saved, may report a subscription for
 * the sku, and closes the dialog; a captcha reply retries with the user's answer.
 */
package ru.fensazo.android.main.fragments.addphone;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.SmsEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.models.objects.CaptchaObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.auth.GetSmsCodeRequest;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.models.responses.SmsCodeResponse;
import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.SubscriptionEvent;
import ru.fensazo.android.main.dialogs.AddPhoneDialogFragment;

public class AddPhoneVerifyFragment extends BaseFragment {

    /**
     * Bound to the looper of the thread that creates the fragment; every tick, reschedule and
     * removal of resendRunnable goes through this one instance.
     */
    Handler handler = new Handler();

    @BindView(R.id.code_layout)
    TextInputLayout codeLayout;
    @BindView(R.id.code_enter)
    CoreEditText codeInput;
    @BindView(R.id.resend_code)
    CoreTextView resendView;
    @BindView(R.id.title)
    CoreTextView title;
    /**
     * Set in onViewCreated and read by resendRunnable, resendSmsCode and addPhoneVerify, so none
     * of them may run before the view exists.
     */
    SmsCodeResponse response;

    /**
     * Tick that reschedules itself once a second. While resendIn is positive it shows minutes and
     * seconds, keeps the resend link unclickable and decrements the value: 125 shows 2 and 5, and
     * the next second shows 2 and 4. At zero, or with no smsCode, it stops and enables the link.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (response.getSmsCode() == null || response.getSmsCode().resendIn <= 0) {
                // ready to send another message
                handler.removeCallbacks(this);
                resendView.setText(getString(R.string.resend_sms_code));
                resendView.setClickable(true);
            } else {
                // uptimeMillis is the time base postAtTime expects.
                handler.postAtTime(this, now + 1 * 1000);
                if (resendView != null) {
                    int mins = response.getSmsCode().resendIn / 60;
                    int secs = response.getSmsCode().resendIn % 60;
                    resendView.setText(getResources().getString(R.string.resend_code_timer,
                            mins, secs));
                    resendView.setClickable(false);
                }
                response.getSmsCode().resendIn--;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The tick chain and the EventBus registration belong to the view's lifetime; this
        // unregister pairs with the register in onViewCreated.
        handler.removeCallbacks(resendRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void smsEvent(SmsEvent event) {
        if (codeInput != null) {
            // Matches the localized your_code text, quoted so it is taken literally, then optional
            // whitespace and a run of letters and digits. With several matches the last code wins,
            // and with no match the field is cleared.
            final String pattern = Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)";
            Matcher matcher = Pattern.compile(pattern).matcher(event.getText());
            String result = "";
            while (matcher.find()) {
                result = matcher.toMatchResult().group(1);
            }
            codeInput.setText(result);
            // Only a found code is submitted automatically.
            if (!result.isEmpty()) {
                setPhoneClick();
            }
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.add_phone_verify_fragment;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_addphonescreen;
    }

    @Override
    public String getFragmentTag() {
        return "ABOUT_FRAGMENT";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        response = new Gson().fromJson(getArguments().getString("sms_code_response"), SmsCodeResponse.class);
        title.setText(getResources().getString(R.string.verify_number_title, getArguments().getString("phone_number")));
        codeLayout.setHint(getString(R.string.hint_code));
        try {
            // Drops any tick left from an earlier view before posting the first one, so a single
            // chain runs per view.
            handler.removeCallbacks(resendRunnable);
        } catch (Exception e) {

        }
        handler.post(resendRunnable);

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @OnClick(R.id.resend_code)
    void resendSmsCode() {
        // Requests a new code for the same session; on success, while the fragment still has a
        // view, the server's resend_in replaces the countdown and the ticks restart.
        GetSmsCodeRequest.Builder builder = new GetSmsCodeRequest.Builder();
        builder.sessionId(response.getSessionId());
        GetSmsCodeRequest request = new GetSmsCodeRequest(builder);
        request.send(new ResponseCallback<GetSmsCodeResponse>() {
            @Override
            public void onSuccess(GetSmsCodeResponse response) {
                if (AddPhoneVerifyFragment.this.response.getSmsCode() != null
                        && isAdded() && getView() != null) {
                    AddPhoneVerifyFragment.this.response.getSmsCode().resendIn = response.resend_in;
                    handler.post(resendRunnable);
                }
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    @OnClick(R.id.ok_button)
    void setPhoneClick() {
        addPhoneVerify(null, null);
    }

    /**
     * captchaSid and captchaWord are null on a plain submit and hold the captcha answer on a
     * retry.
     */
    void addPhoneVerify(String captchaSid, String captchaWord) {
        String code = codeInput.getText().toString();
        if (code.isEmpty()) {
            codeInput.setError(getResources().getString(R.string.code_empty));
            return;
        }

        final String tSku = getArguments().getString("sku");
        // The list is joined with commas. Because the entry "subscriptions,boughts" already holds
        // a comma, the request names subscriptions and boughts separately.
        CustomApiClient.getApi().setPhoneVerification(response.getSessionId(), code, ProfileObject.getCurrentToken(),
                TextUtils.join(",", new ArrayList<String>() {{
                    add("token");
                    add("city_name");
                    add("country_name");
                    add("interesting_categories_ids");
                    add("uninteresting_categories_ids");
                    add("partner_slug");
                    add("socials");
                    add("subscriptions,boughts");
                    add("placeholders");
                    add("tags");
                    add("article_downloaded_count");
                    add("available_free_articles_count");
                    add("mobile_operator_code_name");
                }}), captchaSid, captchaWord).enqueue(new ResponseCallback<ProfileObject>() {
            @Override
            public void onSuccess(ProfileObject response) {
                // Stops the countdown before the profile is saved and the dialog closes.
                handler.removeCallbacks(resendRunnable);
                response.save();
                // Subscription events fire only when the saved profile reports catalogSubscription
                // and a non-empty sku came from the first screen.
                if (response.catalogSubscription() && tSku != null && !tSku.isEmpty()) {
                    CustomMainApplication.getAnalyticsStrategy().
                            partnerOperatorSubscription("OperatorSubscription", "Subscribe " + tSku);
                    EventBus.getDefault().post(new ToastEvent(-1, R.string.your_request_accepted));
                    // The order id is "ANDROID." plus an MD5 of the device id after getFixedUuid
                    // joined with the current milliseconds, so a confirmation in another
                    // millisecond gets a different id.
                    EventBus.getDefault().post(new SubscriptionEvent()
                            .setSku(tSku)
                            .setOrderId("ANDROID." + EncodeDecodeUtils.md5(AuthManager.getFixedUuid(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID)) + Long.toString(System.currentTimeMillis())))
                            .setCurrencyCode("RUB"));
                }
                ((AddPhoneDialogFragment) getParentFragment()).dismiss();
            }

            @Override
            public void success201(Response<ProfileObject> response) {
                // Posts a registration-complete tracking event, then leaves the rest to the base
                // handling.
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration").setAfRegistrationMethod("operator"));
                super.success201(response);
            }

            @Override
            protected void error422(String error) {
                // Shows the incorrect-code message only while the fragment is still attached.
                if (!isDetached() && isAdded()) {
                    codeInput.setError(getResources().getString(R.string.code_incorrect));
                }
            }

            @Override
            protected void error449(CaptchaObject captchaObject) {
                CustomMainApplication.getAnalyticsStrategy().
                        sendScreen(R.string.analytic_screen_captchascreen);
                // Builds the captcha view; OK re-runs addPhoneVerify with the captcha id and the
                // typed answer, which reads the code field again.
                View customView = AuthManager.getCustomView(captchaObject.captchaImage);
                AlertDialog alertDialog = new AlertDialog.Builder(getContext(),
                        R.style.DialogStyle)
                        .setPositiveButton(R.string.ok, (dialogInterface, j) -> {
                                    CoreEditText codeEditText = customView.findViewById(R.id.captchaEdit);
                                    addPhoneVerify(captchaObject.captchaSid, codeEditText.getEditableText().toString());
                                    dialogInterface.cancel();
                                }
                        )
                        .setView(customView)
                        .create();

                // Рисуем ее
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }
        });
    }

    @OnTextChanged(R.id.code_enter)
    void onPhoneEdit() {
        // Any edit to the code clears the error on its layout.
        codeLayout.setError(null);
    }

    @OnClick(R.id.cancel_button)
    void cancel() {
        ((AddPhoneDialogFragment) getParentFragment()).dismiss();
    }
}
