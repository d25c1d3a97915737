/*
 * Shows a one-time promotional subscription dialog to users whose saved "campaign" value is "s7".
 * showIfNeed checks that there is no subscription and that the shown flag is unset, shows the
 * dialog, and sets the flag only after show succeeds. The positive button reports interest to
 * analytics and posts an AppsFlyer checkout event with content type "s7". It then opens the
 * subscription screen for the current activity; the negative button reports a decline. On phones,
 * onStart and onStop bracket the dialog with DialogStartEvent and DialogStopEvent on the default
 * EventBus.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.DialogStopEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.activities.SubscriptionActivity;

public class S7StarterDialog extends DialogFragment {

    public static final String S7_FIRST_SHOWN = "firstS7Shown";

    @Override
    public void onStop() {
        // The stop event is posted on phones only, matching the start event in onStart.
        if (!GuiUtils.isTablet())
            EventBus.getDefault().post(new DialogStopEvent());
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted before the null check, so the start event goes out even when no dialog window
        // exists.
        if (!GuiUtils.isTablet())
            EventBus.getDefault().post(new DialogStartEvent());
        if (getDialog() == null) {
            return;
        }
        int dialogWidth = Sizes.dpToPxExt(280);
        // The height is the smaller of screen height minus 100 and 460 dp converted. Example: a
        // screen y of 1280 and a conversion result of 1380 give 1180.
        int dialogHeight = Math.min(Sizes.getScreenSize().y - 100, Sizes.dpToPxExt(460));
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    public static boolean showIfNeed(final FragmentActivity activity, int magId) {

        if (activity == null)
            return false;

        // A null profile instance does not block the dialog; only a non-empty subscription list
        // does.
        if (ProfileObject.getInstance() != null && (ProfileObject.getInstance().getSubscriptions() != null && !ProfileObject.getInstance().getSubscriptions().isEmpty())) return false;

        // Once the flag is saved as true, showIfNeed returns false for good.
        if (SharedPreferencesAPI.getBoolean(S7_FIRST_SHOWN, false)) {
            return false;
        }

        // A missing campaign value and any value other than "s7" both return false without
        // touching the flag.
        if (SharedPreferencesAPI.getString("campaign") != null && SharedPreferencesAPI.getString("campaign").equals("s7")) {
            // If show throws, the method returns false and leaves the flag unset, so a later call
            // can try again.
            try {
                newInstance(magId).show(activity.getSupportFragmentManager(), "S7StarterDialog");
            } catch (Exception e) {
                return false;
            }
            SharedPreferencesAPI.saveBoolean(S7_FIRST_SHOWN, true);
            return true;
        } else return false;
    }

    /**
     * The magazine id is stored only when positive, so openSubscriptionScreen otherwise reads the
     * default 0.
     */
    static S7StarterDialog newInstance(int magId) {
        S7StarterDialog dialog = new S7StarterDialog();
        Bundle args = new Bundle();
        if (magId > 0)
            args.putInt("magazineId", magId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_s7_dialog, null);
        final CoreTextView title = dialogView.findViewById(R.id.title);
        final CoreTextView subtitle = dialogView.findViewById(R.id.subtitle);
        final CoreTextView message = dialogView.findViewById(R.id.message);
        final CoreTextView message2 = dialogView.findViewById(R.id.message2);
        final CoreTextView message3 = dialogView.findViewById(R.id.message3);

        title.setText(activity.getString(R.string.s7_pop_subscription_starter_title));
        subtitle.setText(activity.getString(R.string.s7_pop_subscription_starter_subtitle));
        message.setGravity(Gravity.LEFT);
        message2.setGravity(Gravity.LEFT);
        message3.setGravity(Gravity.LEFT);

        return new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(dialogView)
                .setPositiveButton(R.string.s7_activate, (dialogInterface, i) -> {
                    // The subscription screen is requested before analytics is reported and the
                    // dialog is dismissed.
                    openSubscriptionScreen();
                    MainApplication.getAnalyticsStrategy().userInterestedInappProposalSubscription();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.skip, (dialogInterface, i) -> {
                    MainApplication.getAnalyticsStrategy().userDeclineInappProposalSubscription();
                    dialogInterface.dismiss();
                }).create();
    }

    private void openSubscriptionScreen() {
        int magazineId = getArguments().getInt("magazineId", 0);

        // The tracking event is posted on both tablet and phone routes, before the route is
        // chosen.
        EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_initiated_checkout").setAfContentType("s7"));
        if (GuiUtils.isTablet()) {
            final SubscriptionDialogFragment dialogFragment = new SubscriptionDialogFragment();
            // Tablets get arguments only for a positive magazine id, while phones always get both
            // extras, even when the id is 0.
            if (magazineId > 0) {
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putInt("subscription_from_magazine", magazineId);
                fragmentArgs.putString("af_contentType", "s7");
                dialogFragment.setArguments(fragmentArgs);
            }
            // The target activity is looked up through BaseActivity.getCurrentActivity() at click
            // time instead of this fragment's activity.
            dialogFragment.show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), "DialogFragment");
        } else {
            final Intent subcriptionIntent = new Intent(BaseActivity.getCurrentActivity(), SubscriptionActivity.class);
            subcriptionIntent.putExtra("subscription_from_magazine", magazineId);
            subcriptionIntent.putExtra("af_contentType", "s7");
            BaseActivity.getCurrentActivity().startActivity(subcriptionIntent);
        }
    }
}
