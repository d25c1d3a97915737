/*
 * Shows a two-step phone login dialog: the user enters a phone number, then the code received by
 * SMS. The dialog appears only for users with a stored "beeline" campaign value who have no
 * subscriptions and a different operator. The positive button sends the phone number through the
 * shared AuthManager, and the manager's success callbacks move the dialog to the code step. On the
 * code step, resendRunnable runs a once-a-second countdown on the handler until the SMS can be
 * resent. The codeState and loading flags are shared by the click handler, the AuthManager
 * callbacks and onResume; they decide which request a click sends and block repeat clicks while a
 * request is in flight.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.DialogStopEvent;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.backlib.events.RefreshIssueEvent;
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
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.utils.others.MaskedWatcher;

public class BeelineStarterDialog extends DialogFragment {

    /**
     * Format given to MaskedWatcher; its "+7" prefix is the same text the focus listeners put into
     * an empty phone field.
     */
    public static final String MASK = "+7 (###) ###-##-##";
    /**
     * Matches a fully formatted number and captures its four digit groups; for "+7 (912)
     * 345-67-89" the groups are 912, 345, 67 and 89.
     */
    public static final String REGEX_MASK = "\\+7 \\((\\d\\d\\d)\\) (\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)";

    CoreEditText codeEt;
    /**
     * False on the phone step and true on the code step. Only the phone-login success callback
     * sets it. It decides which request the positive button sends, which field onResume focuses
     * and which skip analytics event is sent.
     */
    boolean codeState = false;
    /**
     * Set to true just before a login request and cleared by its error or success callback; while
     * it is true, clicks on the positive button send nothing.
     */
    boolean loading = false;
    /**
     * One shared instance, so removing it before adding it again keeps the watcher from being
     * attached twice when both onResume and the show listener run.
     */
    final MaskedWatcher maskedWatcher = new MaskedWatcher(MASK);
    Dialog dialogView;
    /**
     * Created in onCreateDialog; it schedules every countdown tick, and each callback cancels
     * pending ticks through it.
     */
    Handler handler;

    /**
     * Read from the arguments in onResume; it is -1 when newInstance got a null id.
     */
    private Integer issueId;

    CoreTextView resendView;

    /**
     * Counts down GetSmsCodeResponse.resend_in, one second per run. While time remains, each run
     * schedules the next tick one second ahead, shows the time as minutes and seconds, and
     * decrements the counter. For resend_in 75 the label gets 1 and 15, and the next tick sees 74.
     * At zero, or with no stored response, the label becomes a clickable resend action.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (GetSmsCodeResponse.getInstance() != null && GetSmsCodeResponse.getInstance().resend_in > 0) {
                // The next tick is scheduled before the view is touched; the catch below cancels
                // it again if formatting the text fails, which stops the countdown.
                handler.postAtTime(this, now + 1000);
                resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);
                if (resendView != null && !isDetached()) {
                    try {
                        int minutes = GetSmsCodeResponse.getInstance().resend_in / 60;
                        int seconds = GetSmsCodeResponse.getInstance().resend_in % 60;
                        resendView.setText(getResources().getString(R.string.resend_code_timer, minutes, seconds));
                        resendView.setClickable(false);
                    } catch (Exception e) {
                        handler.removeCallbacks(this);
                    }
                }
                // The remaining time is held on the shared response object, so this decrement is
                // what moves the countdown; it runs even when the view was not found.
                GetSmsCodeResponse.getInstance().resend_in--;
            } else {
                handler.removeCallbacks(this);
                if (resendView != null && !isDetached()) {
                    try {
                        resendView.setOnClickListener(v -> {
                            CustomMainApplication.getAnalyticsStrategy().megafonRepeatCodeRequest();
                            // Requests a new SMS for the stored AuthResponse; when that succeeds,
                            // the SMS-code callback set in onCreateDialog restarts this countdown.
                            AuthManager.getInstance().resendCode(AuthResponse.getInstance(), null);
                        });
                        resendView.setText(getString(R.string.resend_sms_code));
                        resendView.setClickable(true);
                    } catch (Exception e) {
                        handler.removeCallbacks(this);
                    }
                } else {
                    // Only looks the view up again; this branch schedules no further tick.
                    resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);
                }

            }
        }
    };


    @Override
    public void onStop() {
        // Phones only, paired with the DialogStartEvent posted in onStart.
        if (!GuiUtils.isTablet())
            EventBus.getDefault().post(new DialogStopEvent());
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!GuiUtils.isTablet())
            EventBus.getDefault().post(new DialogStartEvent());
        if (getDialog() == null)
            return;

        // The width is 400dp, capped at the screen width minus 100 px; the height is 520dp, capped
        // at the screen height minus 80 px. If 400dp comes to 800 px on a 720 px wide screen, the
        // width is min(800, 620) = 620.
        int width = Math.min(Sizes.dpToPxExt(400), Sizes.getScreenSize().x - 100);
        int height = Math.min(Sizes.getScreenSize().y - 80, Sizes.dpToPxExt(520));

        getDialog().getWindow().setLayout(width, height);
        // Back presses and outside touches cannot close the dialog; only the skip button or a
        // successful login dismisses it.
        getDialog().setCancelable(false);
        dialogView.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        issueId = getArguments().getInt("issueId", -1);
        // Puts focus back on the field of the current step after the fragment resumes.
        if (codeState) {
            dialogView.findViewById(R.id.code_enter).requestFocus();
        } else {
            final CoreEditText et = (CoreEditText) dialogView.findViewById(R.id.phone_enter);
            et.removeTextChangedListener(maskedWatcher);
            et.addTextChangedListener(maskedWatcher);

            et.setOnFocusChangeListener((v, hasFocus) -> {
                // When the phone field has fewer than two characters on any focus change, it is
                // filled with "+7". Setting the caret is posted so it runs after setText and lands
                // at index 2, right after the prefix.
                if (et.getText().toString().length() < 2) {
                    et.setText("+7");
                    et.post(() -> et.setSelection(2));
                }
            });

            et.requestFocus();
        }
    }


    /**
     * Returns true only when it has shown the dialog. Users with any subscription, or with the
     * operator "beeline-ru", are skipped. The stored campaign must be "beeline", and it is removed
     * once the dialog is shown, so later calls return false until the value is saved again.
     */
    public static boolean showIfNeed(final FragmentActivity activity, Integer issueId) {
        if (activity == null)
            return false;

        if (ProfileObject.getInstance() != null &&
                ProfileObject.getInstance().getSubscriptions() != null &&
                !ProfileObject.getInstance().getSubscriptions().isEmpty()) {
            return false;
        }
        if (ProfileObject.getInstance() != null &&
                ProfileObject.getInstance().getOperatorCodeName() != null &&
                ProfileObject.getInstance().getOperatorCodeName().equals("beeline-ru")) {
            return false;
        }
        if (SharedPreferencesAPI.getString("campaign")!=null && SharedPreferencesAPI.getString("campaign").equals("beeline")){
            CustomMainApplication.getAnalyticsStrategy().sendScreen(activity.getResources().getString(R.string.analytic_screen_partnerwelcomescreen, "Beeline"));

            final BeelineStarterDialog newFragment = newInstance(issueId);
            // If show throws, the fragment is added through a transaction committed with state
            // loss allowed, so it still gets attached.
            try{
                newFragment.show(activity
                                .getSupportFragmentManager(),
                        "BeelineStarterDialog");

            }catch (Exception e){

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(newFragment, "BeelineStarterDialog");
                ft.commitAllowingStateLoss();

            }
            SharedPreferencesAPI.remove("campaign");
            return true;
        }else {
            return false;
        }

    }



    /**
     * A null id leaves the argument unset, so onResume then reads the default -1.
     */
    static BeelineStarterDialog newInstance(Integer id) {
        final BeelineStarterDialog frag = new BeelineStarterDialog();
        Bundle args = new Bundle();
        if (id != null)
            args.putInt("issueId", id);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        handler = new Handler();
        View v = activity.getLayoutInflater().inflate(R.layout.beeline_alert,
                null);

        // The AuthManager singleton is created on demand. The three callbacks below are registered
        // on it, so responses to requests made from this dialog come back into this dialog's
        // state.
        if (AuthManager.getInstance() == null) {
            AuthManager.create();
        }
        AuthManager.setContext(getContext());
        AuthManager authManager = AuthManager.getInstance();
        authManager.setGetSmsCodeCallback(new ContextedResponseCallback<GetSmsCodeResponse>(getContext()) {
            @Override
            public void onSuccess(GetSmsCodeResponse object) {
                object.save();
                // The countdown restarts only when the resend view has been found. Pending ticks
                // are removed first so only one chain of ticks runs.
                if (resendView != null) {
                    try {
                        handler.removeCallbacks(resendRunnable);
                    } catch (Exception ex) {
                    }
                    handler.post(resendRunnable);
                }
            }
        });

        authManager.setLoginByPhoneMail(new ContextedResponseCallback<AuthResponse>(getContext()) {
            @Override
            public void onSuccess(AuthResponse object) {
                object.save();
                // Switching to the code step: the phone layout is hidden rather than removed, the
                // code layout is shown and focused, and the button label changes.
                codeState = true;
                dialogView.findViewById(R.id.phone_layout).setVisibility(View.INVISIBLE);
                dialogView.findViewById(R.id.code_layout).setVisibility(View.VISIBLE);
                ((CoreTextView) dialogView.findViewById(R.id.third_text)).setText("Введите код, полученный в SMS сообщении");
                ((Button)dialogView.findViewById(android.R.id.button1)).setText("Войти");
                codeEt.requestFocus();
                // SMS-code scenarios start the countdown at once. A password scenario that also
                // offers SMS-code login asks for a code via resendCodeFromMail instead.
                if(AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code") ||
                        AuthResponse.getInstance().getScenario().equals("register-by-phone-and-sms-code")){
                    CustomMainApplication.getAnalyticsStrategy().megafonFirstCodeRequest();
                    try {
                        handler.removeCallbacks(resendRunnable);
                    } catch (Exception e) {
                    }
                    handler.post(resendRunnable);
                }
                else {
                    if(AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password") &&
                            AuthResponse.getInstance().getAvailableScenarios().contains("login-by-phone-and-sms-code")){
                        AuthManager.getInstance().resendCodeFromMail(AuthResponse.getInstance(), null);
                        CustomMainApplication.getAnalyticsStrategy().megafonFirstCodeRequest();
                    }
                }
                loading = false;
            }
        });


        authManager.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(getContext()) {
            @Override
            public void onSuccess(ProfileObject object) {
                CustomMainApplication.getAnalyticsStrategy().megafonAuthCodeInput();
                // A login for the stored profile id saves the profile and token and refreshes the
                // bought issues. A different profile also registers for push messages and posts
                // ProfileChangeEvent before the issue refresh.
                if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() == object.getId()) {
                    object.save();
                    object.getToken().save();
                    // One RefreshIssueEvent is posted for each bundle under the "issue" key of the
                    // bought bundles.
                    if (object.getBundleBoughts().get("issue") != null)
                        for (BundleContentObject bundle : (List<BundleContentObject>) (List) object.getBundleBoughts().get("issue")) {
                            EventBus.getDefault().post(new RefreshIssueEvent(bundle.getId()));
                        }
                } else {
                    object.save();
                    object.getToken().save();
                    GCMAPI.register();
                    EventBus.getDefault().post(new ProfileChangeEvent());
                    if (object.getBundleBoughts().get("issue") != null)
                        for (BundleContentObject bundle : (List<BundleContentObject>) (List) object.getBundleBoughts().get("issue")) {
                            EventBus.getDefault().post(new RefreshIssueEvent(bundle.getId()));
                        }
                }

                dialogView.dismiss();
                loading = false;
            }
        });
        // The positive button gets no listener here; the real one is set in the show listener
        // through getButton. That listener keeps a click from closing the dialog, so it stays open
        // through both steps.
        dialogView = new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(v).setPositiveButton(R.string.auth_button_megafon, null).setNegativeButton(R.string.skip, (dialog, which) -> {
                    // The skip analytics event depends on which step the user leaves from.
                    if (!codeState)
                        CustomMainApplication.getAnalyticsStrategy().megafonSkipPhoneNumber();
                    else
                        CustomMainApplication.getAnalyticsStrategy().megafonSkipCodeInput();
                    dialog.dismiss();
                })
                .create();


        ((AlertDialog) dialogView)
                .setOnShowListener(dialog -> {
                    // Repeats the phone field setup from onResume, because the dialog can be shown
                    // before onResume runs.
                    final CoreEditText et = (CoreEditText) dialogView.findViewById(R.id.phone_enter);
                    et.removeTextChangedListener(maskedWatcher);
                    et.addTextChangedListener(maskedWatcher);
                    et.setOnFocusChangeListener((v1, hasFocus) -> {
                        if (et.getText().toString().length() < 2) {
                            et.setText("+7");
                            et.post(() -> et.setSelection(2));
                        }
                    });
                    et.requestFocus();

                    // Assigned only here, so the phone-login success callback's
                    // codeEt.requestFocus relies on the dialog having been shown.
                    codeEt = (CoreEditText) dialogView.findViewById(R.id.code_enter);

                    final TextInputLayout layout = (TextInputLayout) dialogView.findViewById(R.id.phone_layout);
                    final TextInputLayout layout1 = (TextInputLayout) dialogView.findViewById(R.id.code_input_layout);
                    ((CoreEditText) dialogView.findViewById(R.id.phone_enter)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Any edit to the phone number clears the error shown under it.
                            layout.setError(null);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    ((AlertDialog) dialogView).getButton(AlertDialog.BUTTON_POSITIVE)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the text exactly as typed, mask formatting included.
                                    // On success, the phone-login callback registered in
                                    // onCreateDialog switches to the code step.
                                    if (!codeState) { //phone
                                        if (!loading) {
                                            loading = true;
                                            if (dialogView != null)
                                                AuthManager.getInstance().phoneMailLogin(
                                                        ((CoreEditText) dialogView.findViewById(R.id.phone_enter))
                                                                .getEditableText().toString(), new AuthManager.ErrorCallback() {
                                                            @Override
                                                            public void onError(String error) {
                                                                layout.setError(error);
                                                                loading = false;
                                                            }

                                                            @Override
                                                            public void onError(Integer code, Integer errorId) {
                                                                // Errors that come only as numeric codes show a
                                                                // fixed "wrong phone number" message.
                                                                layout.setError("Неверный номер телефона");
                                                                loading = false;
                                                            }
                                                        });

                                        }
                                    } else {
                                        if (loading)
                                            return;
                                        loading = true;
                                        // Sends the entered code with the AuthResponse saved on
                                        // the phone step and the device uuid; success arrives
                                        // through the login-success callback, which dismisses the
                                        // dialog.
                                        AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), ((CoreEditText) dialogView.findViewById(R.id.code_enter))
                                                        .getEditableText().toString(), ContextStorage.uuid, new AuthManager.ErrorCallback() {
                                            @Override
                                            public void onError(String error) {
                                                layout1.setError(error);
                                                loading = false;
                                            }

                                            @Override
                                            public void onError(Integer code, Integer errorId) {
                                                // Errors that come only as numeric codes show a
                                                // fixed "wrong code" message.
                                                layout1.setError("Неверный код");
                                                loading = false;
                                            }
                                        });
                                    }
                                }
                            });

                });
        // The SMS-code callback restarts the countdown only when this is non-null; the runnable
        // looks the view up again whenever it is null.
        resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);
        return dialogView;
    }

}
