/*
 * Shows a notice that the RSS subscription is ending, with a message string that depends on the
 * operator code. Its positive button opens the subscription flow: a dialog fragment on tablets, an
 * activity on phones. When the stored article id is positive, that id is forwarded together with
 * an RSS flag that is always true.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;
import ru.fensazo.android.main.activities.SubscriptionActivity;

public class RssEndingDialog extends BeautifulDialog {

    /**
     * The empty bundle makes "artId" read as 0, so the subscription screen opens without article
     * extras.
     */
    public static RssEndingDialog newInstance() {
        RssEndingDialog dialog = new RssEndingDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Only a positive articleId is forwarded later; 0 or negative behaves like the no-argument
     * factory.
     */
    public static RssEndingDialog newInstance(int articleId) {
        RssEndingDialog dialog = new RssEndingDialog();
        Bundle args = new Bundle();
        args.putInt("artId", articleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        LayoutInflater inflater = activity.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.access_denied_beautiful_dialog, null);

        CoreTextView title = dialogView.findViewById(R.id.title);
        CoreTextView message = dialogView.findViewById(R.id.message);

        title.setText(activity.getString(R.string.rss_subscription_ending_title));
        // Only the title is fixed; the message switches to its alternate text for the "tele2-ru"
        // operator code.
        message.setText(activity.getString(
                ProfileObject.getInstance().getOperatorCodeName().equals("tele2-ru")
                        ? R.string.rss_subscription_ending_info_tele2
                        : R.string.rss_subscription_ending_info));

        // The value is read once and captured by the button lambda below.
        final int articleId = getArguments().getInt("artId", 0);

        return new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(dialogView)
                .setPositiveButton(R.string.subscribe_me, (dialogInterface, i) -> {
                    if (GuiUtils.isTablet()) {
                        final SubscriptionDialogFragment dialogFragment = new SubscriptionDialogFragment();

                        // The RSS flag is hard-coded to true here, unlike the prompt that stores
                        // it as an argument.
                        if (articleId > 0) {
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putInt("artId", articleId);
                            fragmentArgs.putBoolean("isRss", true);
                            dialogFragment.setArguments(fragmentArgs);
                        }

                        dialogFragment.show(activity.getSupportFragmentManager(), "DialogFragment");
                    } else {
                        final Intent subscriptionIntent = new Intent(activity, SubscriptionActivity.class);

                        // On phones, too, the extras are attached only for a positive id.
                        if (articleId > 0) {
                            subscriptionIntent.putExtra("artId", articleId);
                            subscriptionIntent.putExtra("isRss", true);
                        }

                        // The activity is started through the hosting activity rather than through
                        // the fragment.
                        activity.startActivity(subscriptionIntent);
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.later, (dialogInterface, i) -> dialogInterface.dismiss()).create();
    }
}
