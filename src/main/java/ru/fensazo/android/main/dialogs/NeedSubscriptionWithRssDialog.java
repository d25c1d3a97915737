/*
 * Builds a subscription prompt whose message carries a clickable, underlined, colored tail that
 * leads to recommended articles, and whose positive button opens the subscription flow. The
 * factory methods store an article id and an RSS flag in the arguments. onCreateDialog reads them
 * back and forwards both to the subscription screen when the id is positive. That screen is a
 * dialog fragment on tablets and an activity on phones. For the "tele2-ru" operator code, a
 * different title string is used and onStart gives the window a fixed size.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.backlib.events.OpenRecommendedEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.R;
import ru.fensazo.android.main.activities.ArticlesActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;

public class NeedSubscriptionWithRssDialog extends BeautifulDialog {

    @Override
    public void onStart() {
        super.onStart();
        // The fixed 300 by 450 dp window size applies only to the "tele2-ru" operator; every other
        // operator keeps the size the dialog style gives.
        if (ProfileObject.getInstance().getOperatorCodeName().equals("tele2-ru")) {
            // getDialog() is null when the fragment is not shown as a dialog, so there is no
            // window to resize.
            if (getDialog() == null) {
                return;
            }
            int dialogWidth = Sizes.dpToPxExt(300);
            int dialogHeight = Sizes.dpToPxExt(450);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    /**
     * With an empty bundle, onCreateDialog reads "artId" as 0 and "isRss" as false, so no article
     * extras reach the subscription screen.
     */
    public static NeedSubscriptionWithRssDialog newInstance() {
        NeedSubscriptionWithRssDialog dialog = new NeedSubscriptionWithRssDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Both values are forwarded by the positive button only when articleId is greater than 0.
     */
    public static NeedSubscriptionWithRssDialog newInstance(int articleId, boolean isRss) {
        NeedSubscriptionWithRssDialog dialog = new NeedSubscriptionWithRssDialog();
        Bundle args = new Bundle();
        args.putInt("artId", articleId);
        args.putBoolean("isRss", isRss);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        LayoutInflater inflater = activity.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.need_subscription_with_rss_dialog, null);

        CoreTextView title = dialogView.findViewById(R.id.title);
        CoreTextView message = dialogView.findViewById(R.id.message);

        title.setText(activity.getString(ProfileObject.getInstance().getOperatorCodeName().equals("tele2-ru") ?
                R.string.rss_subscription_recommended_title_tele2 : R.string.rss_subscription_recommended_title));

        String massageString = activity.getResources().getString(R.string.rss_subscription_recommended_info);
        String partToGreen = activity.getResources().getString(R.string.rss_subscription_recommended_part);

        SpannableString greenSpannable = new SpannableString(massageString);

        // The defaults cover the no-argument factory: an id of 0 and a false flag.
        boolean isRss = getArguments().getBoolean("isRss", false);
        final int articleId = getArguments().getInt("artId", 0);

        // Inside ArticlesActivity, a click posts OpenRecommendedEvent on the default EventBus for
        // that activity to react to. From any other activity it starts ArticlesActivity instead.
        // Either way the dialog is then dismissed.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (activity instanceof ArticlesActivity) {
                    EventBus.getDefault().post(new OpenRecommendedEvent());
                    NeedSubscriptionWithRssDialog.this.dismiss();
                } else {
                    Intent intent = new Intent(activity, ArticlesActivity.class);
                    NeedSubscriptionWithRssDialog.this.startActivity(intent);
                    NeedSubscriptionWithRssDialog.this.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is forced on so the span reads as a link even though the color
                // comes from a separate span.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // Both spans start at the first occurrence of partToGreen. If it is absent, indexOf gives
        // -1, setSpan throws, and the catch leaves the plain text without link or color. Example:
        // in a 40-character message with the part at index 25 and length 13, the click covers 25
        // to 38 while the color runs 25 to 40, through the end of the message.
        try {
            greenSpannable.setSpan(clickableSpan, massageString.indexOf(partToGreen),
                    massageString.indexOf(partToGreen) + partToGreen.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            greenSpannable.setSpan(new ForegroundColorSpan(
                            activity.getResources().getColor(R.color.operator_color)),
                    massageString.indexOf(partToGreen),
                    massageString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.setText(greenSpannable);

        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        return new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(dialogView)
                .setPositiveButton(R.string.subscribe_me, (dialogInterface, i) -> {
                    if (GuiUtils.isTablet()) {
                        final SubscriptionDialogFragment dialogFragment = new SubscriptionDialogFragment();
                        // The default id of 0 opens the subscription dialog with no arguments at
                        // all, so the flag is dropped too.
                        if (articleId > 0) {
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putInt("artId", articleId);
                            fragmentArgs.putBoolean("isRss", isRss);
                            dialogFragment.setArguments(fragmentArgs);
                        }
                        dialogFragment.show(activity.getSupportFragmentManager(), "DialogFragment");
                    } else {
                        final Intent subscriptionIntent = new Intent(activity, SubscriptionActivity.class);

                        // Same rule on phones: extras are added only for a positive article id.
                        if (articleId > 0) {
                            subscriptionIntent.putExtra("artId", articleId);
                            subscriptionIntent.putExtra("isRss", isRss);
                        }

                        startActivity(subscriptionIntent);
                    }
                    // The prompt closes after the subscription screen has been requested,
                    // whichever branch ran.
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.later, (dialogInterface, i) -> dialogInterface.dismiss()).create();
    }
}
