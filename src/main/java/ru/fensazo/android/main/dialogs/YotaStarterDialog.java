/*
 * Shows a one-time phone-number and SMS-code sign-in dialog for a partner campaign, and refreshes
 * the signed-in profile when the sign-in succeeds. showIfNeed decides whether to show it from the
 * profile and a stored "campaign" preference, then removes that preference. onCreateDialog builds
 * the AlertDialog and installs AuthManager callbacks: a phone login success switches to the code
 * step and starts the resend countdown, and a code login success saves the profile and token and
 * closes the dialog. The positive button, the callbacks and smsEvent share codeState and loading,
 * and onStart and onResume read dialogView, so onCreateDialog must run first.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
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
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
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

public class YotaStarterDialog extends DialogFragment {

	/**
	 * Four capture groups split a masked number, so "+7 (123) 456-78-90" yields 123, 456, 78 and
	 * 90.
	 */
	public static final String REGEX_MASK = "\\+7 \\((\\d\\d\\d)\\) (\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)";
	/**
	 * Same layout as REGEX_MASK, handed to the MaskedWatcher on the phone field.
	 */
	public static final String MASK = "+7 (###) ###-##-##";

	/**
	 * Set in onStart to the dialog width divided by 300dp, capped at 1; if 300dp is 900px and the
	 * width is 720px, scale is 0.8.
	 */
	float scale = 1f;

	/**
	 * False while the phone is entered; set true once phone login succeeds, and it then decides
	 * which request the positive button sends.
	 */
	boolean codeState = false;
	/**
	 * Blocks a second request while one is in flight; each error or success callback sets it back
	 * to false.
	 */
	boolean loading = false;
	final MaskedWatcher maskedWatcher = new MaskedWatcher(MASK);

	Dialog dialogView;

	/**
	 * Created in onCreateDialog on that call's thread and drives resendRunnable.
	 */
	Handler handler;
	CoreTextView resendView;

	/**
	 * Read from the arguments in onResume, with -1 when newInstance got null.
	 */
	private Integer issueId;

	@Override
	public void onStop() {
		// Phones get paired DialogStartEvent and DialogStopEvent posts; tablets get neither.
		if (!GuiUtils.isTablet()) {
			EventBus.getDefault().post(new DialogStopEvent());
		}
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onStart() {

		super.onStart();

		if (!GuiUtils.isTablet()) {
			EventBus.getDefault().post(new DialogStartEvent());
		}

		// The check prevents registering twice when onStart runs again, since EventBus rejects a
		// duplicate register.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Without a dialog there is no window to size.
		if (getDialog() == null) {
			return;
		}

		int dialogWidth = 400;
		int dialogHeight = 520;

		// Width is 400dp but at most the screen width minus 100px; with 400dp as 1200px on a
		// 1080px screen it becomes 980px.
		dialogWidth = Math.min(Sizes.dpToPxExt(dialogWidth), Sizes.getScreenSize().x - 100);
		// Height grows with the system font scale: 520dp as 1560px at fontScale 1.3 gives 2028px,
		// then it is capped at the screen height minus 80px.
		dialogHeight = (int) (Sizes.dpToPxExt(dialogHeight) * getResources().getConfiguration().fontScale);
		dialogHeight = Math.min(Sizes.getScreenSize().y - 80, dialogHeight);

		scale = Math.min((float) dialogWidth / (Sizes.dpToPxExt(300)), 1f);

		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

		getDialog().setCancelable(false);

		dialogView.setCancelable(false);

	}

	@Override
	public void onResume() {
		super.onResume();

		issueId = getArguments().getInt("issueId", -1);

		CoreEditText phoneEt = (CoreEditText) dialogView.findViewById(R.id.phone_enter);
		CoreEditText codeInputEt = (CoreEditText) dialogView.findViewById(R.id.code_enter);

		// Field heights scale with fontScale so larger text still fits; 48px at 1.5 becomes 72px.
		ViewGroup.LayoutParams phoneParams = phoneEt.getLayoutParams();
		phoneParams.height = (int) (phoneParams.height * (getResources().getConfiguration().fontScale));
		ViewGroup.LayoutParams codeParams = codeInputEt.getLayoutParams();
		codeParams.height = (int) (codeParams.height * (getResources().getConfiguration().fontScale));

		phoneEt.requestLayout();
		codeInputEt.requestLayout();

		// In the code step only focus is restored; in the phone step the watcher is removed before
		// being added so repeated resumes never stack two watchers.
		if (codeState) {
			dialogView.findViewById(R.id.code_enter).requestFocus();
		} else {
			CoreEditText editText = (CoreEditText) dialogView.findViewById(R.id.phone_enter);
			editText.removeTextChangedListener(maskedWatcher);
			editText.addTextChangedListener(maskedWatcher);
			editText.setOnFocusChangeListener((v, hasFocus) -> {
				// An empty or one-character field gets "+7", and the cursor move is posted so it
				// runs after setText has finished.
				if (editText.getText().toString().length() < 2) {
					editText.setText("+7");
					editText.post(() -> editText.setSelection(2));
				}
			});
			editText.requestFocus();
		}

	}

	/**
	 * Returns true only when the dialog was actually shown. It is skipped for a null activity, a
	 * profile that already has subscriptions, or operator "yota-ru". The campaign preference is
	 * removed only after show succeeds, so a failed show leaves it for the next call.
	 */
	public static boolean showIfNeed(FragmentActivity activity, Integer issueId) {
		if (activity == null) {
			return false;
		}
		if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getSubscriptions() != null && !ProfileObject.getInstance().getSubscriptions().isEmpty()) {
			return false;
		}
		if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getOperatorCodeName() != null && ProfileObject.getInstance().getOperatorCodeName().equals("yota-ru")) {
			return false;
		}
		if (SharedPreferencesAPI.getString("campaign") != null && SharedPreferencesAPI.getString("campaign").equals("yota")) {
			CustomMainApplication.getAnalyticsStrategy().sendScreen(activity.getResources().getString(R.string.analytic_screen_partnerwelcomescreen, "Yota"));
			try {
				newInstance(issueId).show(activity.getSupportFragmentManager(), "YotaStarterDialog");
			} catch (Exception e) {
				return false;
			}
			SharedPreferencesAPI.remove("campaign");
			return true;
		}
		return false;
	}

	/**
	 * The issueId key is left out for null, which makes onResume read -1.
	 */
	static YotaStarterDialog newInstance(Integer issueId) {
		YotaStarterDialog frag = new YotaStarterDialog();
		Bundle args = new Bundle();
		if (issueId != null) {
			args.putInt("issueId", issueId);
		}
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Starts the Play Services SMS retriever and only logs the outcome; code extraction happens in
	 * smsEvent.
	 */
	private void startSmsListener() {
		SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
		Task<Void> task = client.startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener() {
			@Override
			public void onSuccess(Object o) {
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

	TextInputLayout codeLayout;
	CoreEditText codeEt;

	// Counts down the resend timer once per second, then makes the resend link clickable
	Runnable resendRunnable = new Runnable() {
		@Override
		public void run() {

			// postAtTime compares against uptimeMillis, so the next tick uses the same clock.
			long systemTime = SystemClock.uptimeMillis();
			// resend_in is the shared counter of seconds left; the runnable lowers it by one each
			// tick.
			if (GetSmsCodeResponse.getInstance() != null && GetSmsCodeResponse.getInstance().resend_in > 0) {

				handler.postAtTime(this, systemTime + 1000);

				resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);
				if (resendView != null && !isDetached()) {
					try {
						// 125 seconds left shows as 2 minutes and 5 seconds in the
						// resend_code_timer string.
						int minutes = GetSmsCodeResponse.getInstance().resend_in / 60;
						int seconds = GetSmsCodeResponse.getInstance().resend_in % 60;
						resendView.setText(getResources().getString(R.string.resend_code_timer, minutes, seconds));
						resendView.setClickable(false);
					} catch (Exception e) {
						// If the view update throws, for example because the fragment has no
						// resources, the tick that was just posted is cancelled and the countdown
						// stops.
						handler.removeCallbacks(this);
					}
				}

				GetSmsCodeResponse.getInstance().resend_in--;

			} else {
				// Cancels any pending copy so the finished timer does not tick again.
				handler.removeCallbacks(this);

				if (resendView != null && !isDetached()) {
					try {
						// A resend reaches getSmsCodeCallback, which restarts this runnable with
						// the new counter.
						resendView.setOnClickListener((x) -> {
							CustomMainApplication.getAnalyticsStrategy().yotaRepeatCodeRequest();
							AuthManager.getInstance().resendCode(AuthResponse.getInstance(), null);
						});
						resendView.setText(getString(R.string.resend_sms_code));
						resendView.setClickable(true);
					} catch (Exception e) {
						handler.removeCallbacks(this);
					}
				} else {
					// Only the lookup is retried; nothing is reposted, so the link stays unset
					// until the runnable is posted again.
					resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);
				}
			}

		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Activity context = getActivity();

		handler = new Handler();

		View view = context.getLayoutInflater().inflate(R.layout.yota_alert, null);

		// AuthManager is a shared singleton; it is created lazily and always given this fragment's
		// context.
		if (AuthManager.getInstance() == null) {
			AuthManager.create();
		}

		AuthManager.setContext(getContext());
		AuthManager manager = AuthManager.getInstance();

		// Runs after a code is requested again. Removing before posting keeps a single runnable,
		// so the timer never drops two seconds per second.
		manager.setGetSmsCodeCallback(new ContextedResponseCallback<GetSmsCodeResponse>(getContext()) {
			@Override
			public void onSuccess(GetSmsCodeResponse response) {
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

		// Phone login succeeded, so the dialog switches to the code step whatever the scenario,
		// and the SMS retriever starts.
		manager.setLoginByPhoneMail(new ContextedResponseCallback<AuthResponse>(getContext()) {
			@Override
			public void onSuccess(AuthResponse response) {
				response.save();

				codeState = true;
				startSmsListener();

				// INVISIBLE keeps the phone field's space, so the dialog layout does not jump.
				dialogView.findViewById(R.id.phone_layout).setVisibility(View.INVISIBLE);
				dialogView.findViewById(R.id.code_layout).setVisibility(View.VISIBLE);
				((CoreTextView) dialogView.findViewById(R.id.third_text)).setText(R.string.yota_enter_sms_code);
				((Button) dialogView.findViewById(android.R.id.button1)).setText(R.string.enter);

				codeEt.requestFocus();

				// SMS scenarios start the countdown at once; a password scenario that also allows
				// SMS asks for a code through resendCodeFromMail, whose callback starts the
				// countdown.
				if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-sms-code") || AuthResponse.getInstance().getScenario()
						.equals("register-by-phone-and-sms-code")) {
					CustomMainApplication.getAnalyticsStrategy().yotaFirstCodeRequest();
					try {
						handler.removeCallbacks(resendRunnable);
					} catch (Exception ignored) {
					}

					handler.post(resendRunnable);
				} else if (AuthResponse.getInstance().getScenario().equals("login-by-phone-and-password") && AuthResponse.getInstance()
						.getAvailableScenarios()
						.contains("login-by-phone-and-sms-code")) {
					AuthManager.getInstance().resendCodeFromMail(AuthResponse.getInstance(), null);
					CustomMainApplication.getAnalyticsStrategy().yotaFirstCodeRequest();

				}

				loading = false;
			}

		});

		manager.setLoginSuccessCallback(new ContextedResponseCallback<ProfileObject>(getContext()) {
			@Override
			public void success201(Response<ProfileObject> response) {
				EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_complete_registration").setAfRegistrationMethod("operator"));
				super.success201(response);
			}

			@Override
			public void onSuccess(ProfileObject response) {
				CustomMainApplication.getAnalyticsStrategy().yotaAuthCodeInput();
				// The same profile id only saves data and refreshes bought issues; a different
				// user also re-registers push and posts ProfileChangeEvent.
				if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() == (response.getId())) {
					response.save();
					response.getToken().save();
					if (response.getBundleBoughts().get("issue") != null) {
						// The map value is untyped, so it is cast through a raw List to reach the
						// issue ids.
						for (BundleContentObject content : (List<BundleContentObject>) (List) response.getBundleBoughts().get("issue")) {
							EventBus.getDefault().post(new RefreshIssueEvent(content.getId()));
						}
					}
				} else {
					response.save();
					response.getToken().save();
					GCMAPI.register();
					EventBus.getDefault().post(new ProfileChangeEvent());
					if (response.getBundleBoughts().get("issue") != null) {
						for (BundleContentObject content : (List<BundleContentObject>) (List) response.getBundleBoughts().get("issue")) {
							EventBus.getDefault().post(new RefreshIssueEvent(content.getId()));
						}
					}
				}
				YotaStarterDialog.this.dialogView.dismiss();
				loading = false;
			}
		});

		// The positive listener is null here and replaced in the show listener, so a click with an
		// error does not close the dialog.
		dialogView = new AlertDialog.Builder(context, R.style.SubscriptionEndingDialogStyle).setView(view)
				.setPositiveButton(R.string.auth_button_yota, null)
				.setNegativeButton(R.string.skip, (dialog, which) -> {
					if (!codeState) {
						CustomMainApplication.getAnalyticsStrategy().yotaSkipPhoneNumber();
					} else {
						CustomMainApplication.getAnalyticsStrategy().yotaSkipCodeInput();
					}
					dialog.dismiss();
				})
				.create();

		// getButton only returns the button after the dialog is shown, so the click handler is
		// attached here.
		dialogView.setOnShowListener((dialog) -> {

			CoreEditText editText = (CoreEditText) dialogView.findViewById(R.id.phone_enter);
			editText.removeTextChangedListener(maskedWatcher);
			editText.addTextChangedListener(maskedWatcher);
			editText.setOnFocusChangeListener((v, hasFocus) -> {
				if (editText.getText().toString().length() < 2) {
					editText.setText("+7");
					editText.post(() -> editText.setSelection(2));
				}
			});
			editText.requestFocus();

			TextInputLayout layout = (TextInputLayout) dialogView.findViewById(R.id.phone_layout);
			codeLayout = (TextInputLayout) dialogView.findViewById(R.id.code_input_layout);

			codeEt = (CoreEditText) dialogView.findViewById(R.id.code_enter);

			((CoreEditText) dialogView.findViewById(R.id.phone_enter)).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					// Any edit clears the old phone error.
					layout.setError(null);

				}

				@Override
				public void afterTextChanged(Editable editable) {

				}

			});

			((AlertDialog) dialogView).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				// The phone step sends the typed number; the code step sends the typed code with
				// ContextStorage.uuid.
				if (!codeState) {
					if (!loading) {
						loading = true;
						if (dialogView != null) {
							AuthManager.getInstance()
									.phoneMailLoginWithToken(((CoreEditText) dialogView.findViewById(R.id.phone_enter)).getEditableText().toString(), new AuthManager.ErrorCallback() {
										@Override
										public void onError(String message) {
											layout.setError(message);
											loading = false;
										}

										@Override
										public void onError(Integer errorCode, Integer statusCode) {
											// Errors that come only as codes show the generic
											// wrong-phone text.
											layout.setError(getString(R.string.yota_wrong_phone));
											loading = false;
										}
									});
						}

					}
				} else {
					if (loading) {
						return;
					}
					loading = true;
					AuthManager.getInstance()
							.smsCodeLogin(AuthResponse.getInstance(), ((CoreEditText) dialogView.findViewById(R.id.code_enter)).getEditableText().toString(), ContextStorage.uuid, new AuthManager.ErrorCallback() {
								@Override
								public void onError(String message) {
									codeLayout.setError(message);
									loading = false;
								}

								@Override
								public void onError(Integer errorCode, Integer statusCode) {
									codeLayout.setError("Неверный код");
									loading = false;
								}
							});
				}
			});
		});

		// The countdown in getSmsCodeCallback runs only once this lookup has given a view.
		resendView = (CoreTextView) dialogView.findViewById(R.id.resend_code);

		return dialogView;
	}

	/**
	 * Runs on the main thread, and only after the show listener has set codeLayout and codeEt.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void smsEvent(SmsEvent smsEvent) {
		if (codeLayout != null) {
			// Finds the your_code text followed by optional spaces and letters or digits;
			// "<your_code> 4821" gives "4821".
			Pattern regexPattern = Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)");
			Matcher regMatcher = regexPattern.matcher(smsEvent.getText());
			String code = "";
			// With several matches the last one wins.
			while (regMatcher.find()) {
				code = regMatcher.toMatchResult().group(1);
			}
			// The field is always overwritten, and an SMS with no match leaves it empty.
			codeEt.setText(code);
			// A found code is sent at once, through the same loading guard as a button press.
			if (!code.isEmpty()) {
				if (loading) {
					return;
				}
				loading = true;
				AuthManager.getInstance()
						.smsCodeLogin(AuthResponse.getInstance(), ((CoreEditText) dialogView.findViewById(R.id.code_enter)).getEditableText().toString(), ContextStorage.uuid, new AuthManager.ErrorCallback() {
							@Override
							public void onError(String message) {
								codeLayout.setError(message);
								loading = false;
							}

							@Override
							public void onError(Integer errorCode, Integer statusCode) {
								codeLayout.setError("Неверный код");
								loading = false;
							}
						});
			}
		}
	}

}
