/*
 * Shows a welcome dialog about free articles at most once per application user id on this device.
 * showIfNeed checks the free article count, existing subscriptions and a saved set of user ids
 * before showing. It then adds the current user id to that set in shared preferences under
 * FIRST_RSS_ID. The dialog text includes the free article count in plural form.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.HashSet;
import java.util.Set;

import ru.fensazo.android.R;

public class RssStarterDialog extends BeautifulDialog {

    public static final String FIRST_RSS_ID = "firstRssIds";

    public static void showIfNeed(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        // No free articles left means there is nothing to announce.
        if (ProfileObject.getInstance().availableFreeArticlesCount <= 0) {
            return;
        }

        // A user with any subscription never sees the starter; a null subscription list counts as
        // none.
        if (ProfileObject.getInstance().getSubscriptions() != null && !ProfileObject.getInstance().getSubscriptions().isEmpty()) {
            return;
        }

        // The set may be null when nothing has been saved yet; that is handled below.
        Set<String> rssStrings = SharedPreferencesAPI.getStringSet(FIRST_RSS_ID);

        // Ids are stored as decimal strings, so user 42 is matched by "42".
        if (rssStrings != null && rssStrings.contains(Integer.toString(ProfileObject.getInstance().getApplicationUserId()))) {
            return;
        }

        // The id is recorded right after show is requested, so any later call for the same user
        // returns early.
        newInstance().show(activity.getSupportFragmentManager(), "RssStarterDialog");

        if (rssStrings == null) {
            rssStrings = new HashSet<>();
        }

        // The id is added to a new copy, leaving the set that was read untouched before it is
        // saved back.
        Set<String> newRssStrings = new HashSet<>(rssStrings);
        newRssStrings.add(Integer.toString(ProfileObject.getInstance().getApplicationUserId()));

        SharedPreferencesAPI.saveStringSet(FIRST_RSS_ID, newRssStrings);
    }

    static RssStarterDialog newInstance() {
        RssStarterDialog dialog = new RssStarterDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_beautiful_dialog, null);
        final CoreTextView title = dialogView.findViewById(R.id.title);
        final CoreTextView message = dialogView.findViewById(R.id.message);

        title.setText(activity.getString(R.string.rss_subscription_starter_title));

        // getQuantityString picks the plural form from the count and also formats the count into
        // it. The fixed text is used only when ProfileObject.getInstance() returns null.
        message.setText(activity.getString(R.string.rss_subscription_starter_info, ProfileObject.getInstance() != null ? getResources().getQuantityString(R.plurals.articles_plurals, ProfileObject.getInstance().availableFreeArticlesCount, ProfileObject.getInstance().availableFreeArticlesCount) : "10 любых статей"));
        // The only button dismisses.
        return new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
                .setView(dialogView)
                .setPositiveButton(R.string.contineu, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
    }
}
