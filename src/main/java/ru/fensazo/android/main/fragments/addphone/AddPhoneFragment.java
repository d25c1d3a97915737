/*
 * Collects a Russian mobile number in a masked field and submits it as the first step of attaching
 * a phone inside AddPhoneDialogFragment. When the view is created it puts the carrier name in the
 * title, installs the mask, and asks the server for a detected number to prefill. A submit checks
 * the text against REGEX_MASK, reduces it to digits and calls setPhone. A profile reply saves the
 * profile and closes the dialog, an SMS-code reply swaps in AddPhoneVerifyFragment, and a captcha
 * reply shows a dialog whose OK button calls addPhone again with the answer. The optional sku
 * argument is passed through to the verification screen.
 */
package ru.fensazo.android.main.fragments.addphone;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.CaptchaObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.SmsCodeResponse;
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

import java.io.IOException;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.apiclient.GetPhoneResponse;
import ru.fensazo.android.main.dialogs.AddPhoneDialogFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.MaskedWatcher;

public class AddPhoneFragment extends BaseFragment {

    /**
     * Layout given to MaskedWatcher; REGEX_MASK below must accept exactly the text this mask
     * produces, so the two have to change together.
     */
    public static final String MASK = "+7 (###) ###-##-##";
    /**
     * Captures the four digit groups of a masked number: "+7 (912) 345-67-89" gives 912, 345, 67
     * and 89, which addPhone joins behind a 7 into 79123456789. Because find() is used, a match
     * inside longer text also counts.
     */
    public static final String REGEX_MASK = "\\+7 \\((\\d\\d\\d)\\) (\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)";

    @BindView(R.id.phone_layout)
    TextInputLayout phoneLayout;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.phone_enter)
    CoreEditText phoneInput;
    /**
     * Read from the "sku" argument on each submit and passed on to the verification screen; it
     * stays null when the fragment has no arguments.
     */
    String sku = null;

    @Override
    protected int getFragmentLayout() {
        return R.layout.add_phone_fragment;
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
        // Chooses the title from the SIM operator code; a code not listed in the switch leaves the
        // title text unchanged.
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operatorNumber = manager.getSimOperator();
        switch (operatorNumber) {
            case "25011":
                title.setText(getResources().getString(R.string.add_number_title, getResources().getString(R.string.yota_press)));
                break;
            case "25002":
                title.setText(getResources().getString(R.string.add_number_title, getResources().getString(R.string.megafon_press)));
                break;
            case "25099":
                title.setText(getResources().getString(R.string.add_number_title, getResources().getString(R.string.beeline)));
                break;
            case "25020":
                title.setText(getResources().getString(R.string.add_number_title, "Tele2"));
                break;

        }

        // Formats typing into MASK; the focus handler below seeds the +7 prefix that this format
        // starts with.
        phoneInput.addTextChangedListener(new MaskedWatcher(MASK));

        // On any focus change, a field holding fewer than two characters is reset to the +7
        // prefix. The cursor move is posted so it applies after the new text has been set and
        // formatted.
        phoneInput.setOnFocusChangeListener((view1, b) -> {
            if (phoneInput.getText().toString().length() < 2) {
                phoneInput.setText("+7");
                phoneInput.post(() -> phoneInput.setSelection(2));
            }

        });
        // Prefills the field with the number the server detects; a null reply or null phone leaves
        // whatever the user has typed.
        CustomApiClient.getApi().phoneDetect().enqueue(new ResponseCallback<GetPhoneResponse>() {
            @Override
            public void onSuccess(GetPhoneResponse response) {
                if (response == null || response.getPhone() == null) {
                    return;
                }
                phoneInput.setText(response.getPhone());
            }
        });
        phoneLayout.setHint(getString(R.string.phone_enter));
    }

    /**
     * Closes the whole dialog; the cast requires the parent fragment to be an
     * AddPhoneDialogFragment.
     */
    @OnClick(R.id.cancel_button)
    void cancel() {
        ((AddPhoneDialogFragment) getParentFragment()).dismiss();
    }

    @OnClick(R.id.ok_button)
    void setPhone() {
        // A first submit carries no captcha; only the captcha dialog's button passes values.
        addPhone(null, null);
    }

    /**
     * Starts the Play services SMS retriever when a code has been sent. Success and failure are
     * only logged, so a failure does not stop the flow.
     */
    private void startSmsListener() {
        SmsRetrieverClient client = SmsRetriever.getClient(getBaseActivity());
        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("startSmsRetriever", "success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("startSmsRetriever", "failure");
            }
        });
    }

    /**
     * captchaSid and captchaWord are null on a plain submit and hold the captcha id and the typed
     * answer on a retry.
     */
    void addPhone(String captchaSid, String captchaWord) {
        if (getArguments() != null) {
            sku = getArguments().getString("sku");
        }
        String phone = phoneInput.getText().toString();
        // An empty field stops here with an error on the input and sends nothing.
        if (phone.isEmpty()) {
            phoneInput.setError(getResources().getString(R.string.phone_empty));
            return;
        }
        String phoneNumber = "";
        boolean error = true;
        Matcher m = Pattern.compile(REGEX_MASK)
                .matcher(phone);
        // Each match overwrites phoneNumber, so with several matches the last one is sent; with no
        // match, error stays true.
        while (m.find()) {
            error = false;
            MatchResult mr = m.toMatchResult();
            phoneNumber = "7" + mr.group(1) + mr.group(2) + mr.group(3) + mr.group(4);
        }

        if (error) {
            phoneInput.setError(getResources().getString(R.string.phone_format_incorrect));
            return;
        }

        final String finalPhone = phoneNumber;
        // Sends the digits, sku, current token and captcha values, with the other arguments fixed
        // at null and "1". The callbacks below are named after the reply's status codes.
        CustomApiClient.getApi().setPhone(phoneNumber, null, sku, ProfileObject.getCurrentToken(), captchaSid, captchaWord, "1").enqueue(new ResponseCallback<ResponseBody>() {
            // Not an override: success200 and success201 call it after parsing the body as a
            // profile, which is saved before the dialog closes.
            public void onSuccess(ProfileObject response) {
                response.save();
                ((AddPhoneDialogFragment) getParentFragment()).dismiss();
            }

            @Override
            public void error422(String error) {

            }

            @Override
            public void onFieldError(FieldError error) {
                // Shows the server's field message on the phone input.
                phoneInput.setError(error.message);
            }

            // Called from success202 once a code has been sent. It starts the retriever and
            // replaces this screen with AddPhoneVerifyFragment in the same dialog, passing the
            // sku, the reply turned back into JSON, and the digits-only number under the keys that
            // screen reads.
            public void onSuccess(SmsCodeResponse response) {
                startSmsListener();
                AddPhoneVerifyFragment fragment = new AddPhoneVerifyFragment();
                fragment.setPresenter(new MainFragmentPresenter(getActivity()));
                fragment.setArguments(new Bundle());
                Gson gson = new Gson();
                fragment.getArguments().putString("sku", sku);
                fragment.getArguments().putString("sms_code_response", gson.toJson(response));
                fragment.getArguments().putString("phone_number", finalPhone);
                FragmentWorker.replaceDialogFragment((AddPhoneDialogFragment) getParentFragment(), fragment);
            }

            @Override
            public void onSuccess(ResponseBody response) {

            }

            @Override
            public void success200(Response<ResponseBody> response) {
                try {
                    // The body is read once here; an IOException while reading is only printed,
                    // and the dialog stays open.
                    ProfileObject profileObject = new Gson().fromJson(response.body().string(), ProfileObject.class);
                    onSuccess(profileObject);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success201(Response<ResponseBody> response) {
                try {
                    ProfileObject profileObject = new Gson().fromJson(response.body().string(), ProfileObject.class);
                    onSuccess(profileObject);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success202(Response<ResponseBody> response) {
                try {
                    // Same read as above, but the body is parsed as an SMS-code reply, which leads
                    // to the verify screen.
                    SmsCodeResponse object = new Gson().fromJson(response.body().string(), SmsCodeResponse.class);
                    onSuccess(object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error449(CaptchaObject captchaObject) {
                CustomMainApplication.getAnalyticsStrategy().
                        sendScreen(R.string.analytic_screen_captchascreen);
                // Builds the captcha view from the image; OK re-runs addPhone with the captcha id
                // and the text in captchaEdit, so the phone field is read and checked again.
                View customView = AuthManager.getCustomView(captchaObject.captchaImage);
                AlertDialog alertDialog = new AlertDialog.Builder(getContext(),
                        R.style.DialogStyle)
                        .setPositiveButton(R.string.ok, (dialogInterface, j) -> {
                                    CoreEditText codeEditText = customView.findViewById(R.id.captchaEdit);
                                    addPhone(captchaObject.captchaSid, codeEditText.getEditableText().toString());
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

    @OnTextChanged(R.id.phone_enter)
    void onPhoneEdit() {
        // Any edit to the number clears the error shown on the surrounding layout.
        phoneLayout.setError(null);
    }
}
