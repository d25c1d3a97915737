/*
 * Shows a partner welcome dialog that signs the user in with a phone number and then an SMS code.
 * showIfNeed decides whether to show it from the profile, the operator and a stored campaign
 * value, and newInstance packs the optional issue id. onCreateDialog builds the AlertDialog and
 * registers three AuthManager callbacks that drive the flow: the first button press sends the
 * phone number, its success switches codeState and the visible layout and starts the resend
 * countdown, and a later press or an incoming SmsEvent sends the code. The loading flag is shared
 * with the error callback classes and blocks a second request until a response or error clears it.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.DialogStopEvent;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.backlib.events.RefreshIssueEvent;
import com.github.gallera.corelib.backlib.events.SmsEvent;
import com.github.gallera.corelib.models.objects.BundleContentObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.utils.others.MaskedWatcher;

public class MegafonStarterDialog extends DialogFragment {

    /**
     * The AlertDialog built in onCreateDialog; every view lookup goes through it, so it must exist
     * before onResume or any callback runs.
     */
    Dialog view;
    /**
     * Created in onCreateDialog and used only to schedule resendRunnable once per second.
     */
    Handler handler;
    CoreTextView resendView;
    /**
     * Dialog width divided by 300dp, capped at 1, set in onStart and used in onResume to shrink
     * the 14sp texts; a 270dp-wide dialog gives 0.9 and (int)(14 * 0.9) = 12sp.
     */
    float scale = 1;
    /**
     * False while the phone number is asked, true once the phone login succeeds; it selects what
     * the positive button sends, which skip event is logged and which field onResume focuses.
     */
    boolean codeState = false;
    /**
     * Set just before a request and cleared by the success and error callbacks; button presses and
     * SMS events arriving while it is true are ignored.
     */
    boolean loading = false;
    /**
     * Assigned in the show listener, so smsEvent does nothing until the dialog has been shown.
     */
    TextInputLayout codeLayout;
    /**
     * Assigned in the show listener; onResume declares a local with the same name that shadows
     * this field.
     */
    CoreEditText codeEt;
    /**
     * A single shared watcher, so the remove-then-add in both onResume and the show listener
     * leaves exactly one copy attached to the phone field.
     */
    final MaskedWatcher maskedWatcher = new MaskedWatcher(MASK);

    /**
     * Read from the arguments in onResume; it is -1 when newInstance got a null id and left the
     * key out.
     */
    private Integer issueId;

    @Override
    public void onStop() {
        // Paired with the start event in onStart, with the same tablet check; unregistering stops
        // SMS events from reaching a stopped dialog.
        if (!GuiUtils.isTablet()) EventBus.getDefault().post(new DialogStopEvent());
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!GuiUtils.isTablet()) EventBus.getDefault().post(new DialogStartEvent());
        // onStop unregisters, so this check only avoids registering twice, which EventBus rejects
        // by throwing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (getDialog() == null) {
            return;
        }

        // Width is 400dp but no more than the screen width minus 100px; height is 520dp scaled by
        // the font scale but no more than the screen height minus 80px, so at font scale 1.3 it
        // asks for 676dp before the cap.
        int width = Math.min(Sizes.dpToPxExt(400), Sizes.getScreenSize().x - 100);
        int height = Math.min(Sizes.getScreenSize().y - 80, (int) (Sizes.dpToPxExt(520) * getResources().getConfiguration().fontScale));
        scale = Math.min(((float) width) / Sizes.dpToPxExt(300), 1);
        getDialog().getWindow().setLayout(width,
                height);
        // Back press and outside taps can't close it; only skip or a successful login dismiss it.
        getDialog().setCancelable(false);
        view.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        issueId = getArguments().getInt("issueId", -1);
        CoreTextView specialText = (CoreTextView) view.findViewById(R.id.special_text);
        CoreTextView firstText = (CoreTextView) view.findViewById(R.id.first_text);
        CoreTextView secondText = (CoreTextView) view.findViewById(R.id.second_text);
        CoreTextView thirdText = (CoreTextView) view.findViewById(R.id.third_text);
        CoreEditText phoneEt = (CoreEditText) view.findViewById(R.id.phone_enter);
        CoreEditText codeEt = (CoreEditText) view.findViewById(R.id.code_enter);


        // Input heights grow with the user's font scale, e.g. 48px at 1.25 becomes 60px;
        // requestLayout makes the changed params take effect.
        ViewGroup.LayoutParams layoutParams = phoneEt.getLayoutParams();
        layoutParams.height = (int) (layoutParams.height * getResources().getConfiguration().fontScale);
        ViewGroup.LayoutParams layoutParams2 = codeEt.getLayoutParams();
        layoutParams2.height = (int) (layoutParams2.height * getResources().getConfiguration().fontScale);
        phoneEt.requestLayout();
        codeEt.requestLayout();

        specialText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (14 * scale));
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (14 * scale));
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (14 * scale));
        thirdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (14 * scale));
        // After the phone step only the code field needs focus; before it, the mask watcher and
        // the +7 prefix are set up again as in the show listener.
        if (codeState) {
            view.findViewById(R.id.code_enter).requestFocus();
        } else {
            final CoreEditText phoneEditText = (CoreEditText) view.findViewById(R.id.phone_enter);
            phoneEditText.removeTextChangedListener(maskedWatcher);
            phoneEditText.addTextChangedListener(maskedWatcher);
            phoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
                // On any focus change with fewer than 2 characters the field is reset to the +7
                // prefix, and the cursor move is posted so it runs after the new text has been
                // applied.
                if (phoneEditText.getText().toString().length() < 2) {
                    phoneEditText.setText("+7");
                    phoneEditText.post(() -> phoneEditText.setSelection(2));
                }
            });
            phoneEditText.requestFocus();
        }
    }

    /**
     * Returns true only when the dialog was actually shown: the profile must have no
     * subscriptions, the operator code must not be megafon-ru and the stored campaign must equal
     * megafon; the log lines mark which check passed.
     */
    public static boolean showIfNeed(final FragmentActivity activity, Integer issueId) {
        Log.e("ShowMegafon", "showEnter");
        if (activity == null) return false;
        if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getSubscriptions() != null && !ProfileObject.getInstance().getSubscriptions().isEmpty())
            return false;
        Log.e("ShowMegafon", "showSubOk");
        if
        (ProfileObject.getInstance() != null && ProfileObject.getInstance().getOperatorCodeName() != null && ProfileObject.getInstance().getOperatorCodeName().equals("megafon-ru"))
            return false;
        Log.e("ShowMegafon", "showOperatorOk");
        if (SharedPreferencesAPI.getString("campaign") == null || !SharedPreferencesAPI.getString("campaign").equals("megafon")) {
            return false;
        }
        Log.e("ShowMegafon", "showCampaignOk");

        // The screen analytics event is sent before the show attempt, so it is sent even when show
        // throws.
        CustomMainApplication.getAnalyticsStrategy().sendScreen(activity.getResources().getString(R.string.analytic_screen_partnerwelcomescreen, "Megafon"));
        try {
            newInstance(issueId).show(activity.getSupportFragmentManager(), "MegafonStarterDialog");
        } catch (Exception e) {
            return false;
        }
        // The campaign value is removed only after a successful show, so a failed show leaves it
        // for a later call and a shown dialog is not offered again for the same value.
        SharedPreferencesAPI.remove("campaign");
        return true;
    }

    static MegafonStarterDialog newInstance(Integer issueId) {
        MegafonStarterDialog f = new MegafonStarterDialog();

        Bundle args = new Bundle();
        // A null id is left out of the bundle, which onResume reads back as -1.
        if (issueId != null) args.putInt("issueId", issueId);
        f.setArguments(args);

        return f;
    }

    /**
     * Starts the Play Services SMS retriever; success and failure are only logged, and a failure
     * still leaves manual code entry working.
     */
    private void startSmsListener() {
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();


        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Успешно запущено прослушивание
                Log.e("startSmsRetriever", "success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("startSmsRetriever", "failure");
                // Ошибка прослушивания
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        Activity activity = getActivity();
        handler = new Handler();

        View content = activity.getLayoutInflater().inflate(R.layout.megafon_alert, null);
        // The shared AuthManager is created if absent and given this context before the callbacks
        // are set; the setters replace whatever callbacks another screen registered on the same
        // instance.
        if (AuthManager.getInstance() == null) {
            AuthManager.create();
        }
        AuthManager.setContext(getContext());
        AuthManager instance = AuthManager.getInstance();
        instance.setGetSmsCodeCallback(new ContextedResponseCallback<GetSmsCodeResponse>(getContext()) {
            @Override
            public void onSuccess(GetSmsCodeResponse response) {
                // Removing pending runs before posting keeps a single countdown chain; two chains
                // would each decrement resend_in, so the timer would run twice as fast.
                response.save();
                if (resendView != null) {
                    try {
                        handler.removeCallbacks(resendRunnable);
                    } catch (Exception ignored) {
                    }
                    handler.post(resendRunnable);
                }
            }
        });
        instance.setLoginByPhoneMail(new ContextedResponseCallback<AuthResponse>(getContext()) {
            @Override
            public void onSuccess(AuthResponse response) {
                response.save();
                // Phone login succeeded: the dialog switches to the code step, starts the SMS
                // retriever and relabels the text and button.
                codeState = true;
                startSmsListener();
                view.findViewById(R.id.phone_layout).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.code_layout).setVisibility(View.VISIBLE);
                ((CoreTextView) view.findViewById(R.id.third_text)).setText("Введите код, полученный в SMS сообщении");
                ((Button) view.findViewById(android.R.id.button1)).setText("Войти");
                codeEt.requestFocus();
                // SMS scenarios mean a code was already sent, so the countdown starts; a password
                // scenario that also allows SMS asks AuthManager to send a code; any other
                // scenario just shows the code field.
                if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code") || AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code")) {
                    CustomMainApplication.getAnalyticsStrategy().megafonFirstCodeRequest();
                    try {
                        handler.removeCallbacks(resendRunnable);
                    } catch (Exception ignored) {
                    }
                    handler.post(resendRunnable);
                } else if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password") && AuthResponse.getInstance().getAvailableScenarios().contains("login-by-phone-and-sms-code")) {
                    AuthManager.getInstance().resendCodeFromMail(AuthResponse.getInstance(), null);
                    CustomMainApplication.getAnalyticsStrategy().megafonFirstCodeRequest();
                }
                // Cleared only on success; failures are cleared by PhoneLoginErrorCallback.
                loading = false;
            }
        });
        instance.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(getContext()) {
            @Override
            public void success201(Response<ProfileObject> response) {
                // A 201 status is treated as a new registration and tracked before the default
                // handling runs.
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration").setAfRegistrationMethod("operator"));
                super.success201(response);
            }

            @Override
            public void onSuccess(ProfileObject response) {
                CustomMainApplication.getAnalyticsStrategy().megafonAuthCodeInput();
                // The same profile id as the stored one only saves the profile and token and
                // refreshes bought issues; any other profile also registers for push and posts a
                // profile change event.
                if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() == response.getId()) {
                    response.save();
                    response.getToken().save();
                    // Profiles with no issue bundle entry skip the refresh loop.
                    if (response.getBundleBoughts().get("issue") != null) {
                        for (BundleContentObject boughtIssueContent : response.getBundleBoughts().get("issue")) {
                            EventBus.getDefault().post(new RefreshIssueEvent(boughtIssueContent.getId()));
                        }
                    }
                } else {
                    response.save();
                    response.getToken().save();
                    GCMAPI.register();
                    EventBus.getDefault().post(new ProfileChangeEvent());
                    if (response.getBundleBoughts().get("issue") != null) {
                        for (BundleContentObject boughtIssueContent : response.getBundleBoughts().get("issue")) {
                            EventBus.getDefault().post(new RefreshIssueEvent(boughtIssueContent.getId()));
                        }
                    }
                }
                view.dismiss();
                loading = false;
            }
        });
        // The positive button gets a null listener here and its real handler in the show listener,
        // because a builder listener would dismiss the dialog on every press.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(content)
                .setPositiveButton(R.string.auth_button_megafon, null)
                .setNegativeButton(R.string.skip, (dialog, i) -> {
                    // The skip event logged depends on whether the user left during the phone step
                    // or the code step.
                    if (!codeState)
                        CustomMainApplication.getAnalyticsStrategy().megafonSkipPhoneNumber();
                    else
                        CustomMainApplication.getAnalyticsStrategy().megafonSkipCodeInput();
                    dialog.dismiss();
                });
        // Create the AlertDialog object and return it
        view = builder.create();
        // The positive button can only be fetched once the dialog is shown, which is why the field
        // and button wiring happens here.
        view.setOnShowListener(dialog -> {
            final CoreEditText phoneEditText = (CoreEditText) view.findViewById(R.id.phone_enter);
            phoneEditText.removeTextChangedListener(maskedWatcher);
            phoneEditText.addTextChangedListener(maskedWatcher);
            phoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (phoneEditText.getText().toString().length() < 2) {
                    phoneEditText.setText("+7");
                    phoneEditText.post(() -> phoneEditText.setSelection(2));
                }
            });
            phoneEditText.requestFocus();

            TextInputLayout phoneLayout = (TextInputLayout) view.findViewById(R.id.phone_layout);
            codeLayout = (TextInputLayout) view.findViewById(R.id.code_input_layout);
            codeEt = (CoreEditText) view.findViewById(R.id.code_enter);
            ((CoreEditText) view.findViewById(R.id.phone_enter)).addTextChangedListener(new PhoneTextWatcher(this, phoneLayout));
            Button b = ((AlertDialog) view).getButton(AlertDialog.BUTTON_POSITIVE);
            // The lambda's parameter shadows the dialog field, so this.view is used for lookups;
            // the phone step sends the field's text in its masked form.
            b.setOnClickListener(view -> {
                if (!codeState) {
                    if (!loading) {
                        loading = true;
                        if (this.view != null)
                            AuthManager.getInstance().phoneMailLoginWithToken(((CoreEditText) this.view.findViewById(R.id.phone_enter)).getEditableText().toString(), new PhoneLoginErrorCallback(this, phoneLayout));
                    }
                } else {
                    if (!loading) {
                        loading = true;
                        // The code step sends the code typed in the field together with the stored
                        // AuthResponse and the device uuid.
                        AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), ((CoreEditText) this.view.findViewById(R.id.code_enter)).getEditableText().toString(), ContextStorage.uuid, new CodeLoginErrorCallback(this));
                    }
                }
            });
        });

        // Looked up right after creation so the GetSmsCode callback can tell whether the resend
        // view exists.
        resendView = (CoreTextView) view.findViewById(R.id.resend_code);
        return view;
    }

    /**
     * Ticks once per second while resend_in is above zero, showing it as minutes and seconds, e.g.
     * 75 shows 1 and 15; when it reaches zero or no code response exists, the view becomes a
     * clickable resend link.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (GetSmsCodeResponse.getInstance() != null && GetSmsCodeResponse.getInstance().resend_in > 0) {
                // The next tick is scheduled before the UI update, so the catch below can cancel
                // it if the update fails.
                handler.postAtTime(this, now + 1000);
                resendView = (CoreTextView) view.findViewById(R.id.resend_code);
                if (resendView != null && !isDetached()) {
                    try {
                        int minutes = GetSmsCodeResponse.getInstance().resend_in / 60;
                        int seconds = GetSmsCodeResponse.getInstance().resend_in % 60;
                        resendView.setText(getResources().getString(R.string.resend_code_timer, minutes, seconds));
                        resendView.setClickable(false);
                    } catch (Exception e) {
                        // Any failure while updating the view ends the countdown.
                        handler.removeCallbacks(this);
                    }
                }
                // Decremented on every tick even when the view is missing or detached, so the
                // count keeps pace with the clock.
                GetSmsCodeResponse.getInstance().resend_in--;
            } else {
                handler.removeCallbacks(this);
                if (resendView != null && !isDetached()) {
                    try {
                        resendView.setOnClickListener((View view) -> {
                            CustomMainApplication.getAnalyticsStrategy().megafonRepeatCodeRequest();
                            // A new code request ends in the GetSmsCode callback, which restarts
                            // this countdown.
                            AuthManager.getInstance().resendCode(AuthResponse.getInstance(),null);
                        });

                        resendView.setText(getString(R.string.resend_sms_code));
                        resendView.setClickable(true);
                    } catch (Exception e) {
                        handler.removeCallbacks(this);
                    }
                } else {
                    // No usable view yet: it is looked up again but nothing reschedules this
                    // runnable.
                    resendView = (CoreTextView) view.findViewById(R.id.resend_code);
                }
            }
        }
    };

    /**
     * Takes the code from an incoming SMS and logs in with it
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void smsEvent(SmsEvent smsEvent) {
        // Events before the dialog is shown are ignored because codeLayout is still null.
        if(codeLayout != null) {
            // Matches the localized code label followed by optional whitespace and letters or
            // digits; the loop keeps the last match, so for a text containing that label followed
            // by " 4821", the code is 4821.
            Pattern p = Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)");
            Matcher m = p.matcher(smsEvent.getText());
            String code = "";
            while (m.find()) {
                code = m.toMatchResult().group(1);
            }
            // The field is always overwritten, even with an empty string when nothing matched, and
            // the request below reads the code back from that field.
            codeEt.setText(code);

            if (!code.isEmpty()) {
                if (!loading) {
                    loading = true;
                // Same error handling as CodeLoginErrorCallback, written inline.
                AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), ((CoreEditText) this.view.findViewById(R.id.code_enter)).getEditableText().toString(), ContextStorage.uuid, new AuthManager.ErrorCallback() {
                    @Override
                    public void onError(String output) {
                        codeLayout.setError(output);
                        loading = false;
                    }

                    @Override
                    public void onError(Integer errorCode, Integer detailedErrorCode) {
                        codeLayout.setError("Неверный код");
                        loading = false;
                    }
                });
                }
            }
        }
    }



    /**
     * Phone input pattern passed to MaskedWatcher for the phone field.
     */
    public static final String MASK = "+7 (###) ###-##-##";
    /**
     * Matches a fully formatted number and captures its four digit groups, e.g. +7 (912) 345-67-89
     * gives 912, 345, 67 and 89.
     */
    public static final String REGEX_MASK = "\\+7 \\((\\d\\d\\d)\\) (\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)";
}
