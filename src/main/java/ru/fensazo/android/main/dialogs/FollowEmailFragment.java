/*
 * Shows, guarded by a saved preference flag, a dialog that asks a signed-in user without an email
 * to enter one, then sends it to the API and stores the returned profile. Before showing,
 * showIfNeed posts an OpenEndingDialogEvent so that AlertChecker instances of dialogs already open
 * close themselves. It then registers its own checker, which is unregistered again on dismiss.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.OpenEndingDialogEvent;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.settings.SetMailFragment;

public class FollowEmailFragment extends DialogFragment {
    public FollowEmailFragment() {

    }
    int podcastId = -1;
    String bookTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Returns true only when it shows the dialog. Checks run in this order: activity, profile, the
     * "show_follow" flag, then the "first_catch" flag; "show_follow" is saved only when all of
     * them pass.
     */
    public static boolean showIfNeed(FragmentActivity activity){
        if(activity==null){
            return false;
        }
        if(ProfileObject.getInstance()==null){
            return false;
        }
        if (SharedPreferencesAPI.getBoolean("show_follow", false)) {
            return false;
        }
        if(!SharedPreferencesAPI.getBoolean("first_catch", false)){
            return false;
        }
        // The flag is saved before the email check, so a user who already has an email also uses
        // up the one showing and is never asked later.
        SharedPreferencesAPI.saveBoolean("show_follow", true);
        // A non-empty email means there is nothing to ask; a null or empty email goes on to the
        // dialog.
        if(ProfileObject.getInstance().getEmail()!=null && !ProfileObject.getInstance().getEmail().isEmpty()){
            return false;
        }

        // These events are posted before this dialog's checker registers, so the
        // OpenEndingDialogEvent closes earlier dialogs but not this one.
        EventBus.getDefault().post(new DialogStartEvent());
        EventBus.getDefault().post(new OpenEndingDialogEvent());
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_follow_email_dialog, null);
        Dialog dialog = new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
        .setView(dialogView).create();
        dialog.show();
        // Width is fixed at 300 dp and set after show(), once the window exists; height wraps the
        // content.
        dialog.getWindow().setLayout(Sizes.dpToPxExt(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertChecker checker = new AlertChecker(dialog);
        // Unregisters the checker on any dismiss, including after a successful send. isRegistered
        // guards the case where the checker has already unregistered itself.
        dialog.setOnDismissListener(d -> {
            if (EventBus.getDefault().isRegistered(checker)) {
                EventBus.getDefault().unregister(checker);
            }
        });
        CoreEditText editText = (CoreEditText) dialog.findViewById(R.id.email);
        CoreButton button = (CoreButton) dialog.findViewById(R.id.button_send);
        // Send starts disabled and is enabled only while the text passes
        // SetMailFragment.isValidEmail, which is rechecked on every change.
        button.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SetMailFragment.isValidEmail(editText.getText().toString())) {
                    button.setEnabled(true);
                    button.setClickable(true);
                } else {
                    button.setEnabled(false);
                    button.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.requestFocus();
            }
        }, 100);
        button.setOnClickListener(v -> {
            // Besides the token, only the email is filled. The field list is joined with commas,
            // and "subscriptions,boughts" already holds a comma, so it ends up as two names, e.g.
            // "...,tags,socials,subscriptions,boughts,mobile_operator_code_name".
            ApiClient.getApi().createEmail(ProfileObject.getCurrentToken(), editText.getText().toString(), null, null, null, TextUtils.join(",", new ArrayList<String>() {{
                add("token");
                add("city_name");
                add("country_name");
                add("interesting_categories_ids");
                add("uninteresting_categories_ids");
                add("article_downloaded_count");
                add("available_free_articles_count");
                add("placeholders");
                add("tags");
                add("socials");
                add("subscriptions,boughts");
                add("mobile_operator_code_name");
            }}), null).enqueue(new ResponseCallback<ProfileObject>() {
                @Override
                public void onSuccess(ProfileObject data) {
                    // On success the returned profile is saved, listeners are told the profile
                    // changed, and the dialog closes.
                    data.save();
                    EventBus.getDefault().post(new ProfileChangeEvent());
                    dialog.dismiss();
                }
                @Override
                public void error422(String message) {
                    // A 422 response shows the email-busy message and leaves the dialog open for
                    // another address.
                    Toast.makeText(activity, activity.getString(R.string.email_busy), Toast.LENGTH_LONG).show();
                }
            });
        });
        return true;
    }

    /**
     * One-shot: it closes its dialog on the next OpenEndingDialogEvent and then unregisters. It
     * is also unregistered when its dialog is dismissed.
     */
    public static class AlertChecker {
        Dialog dialog;
        public AlertChecker(Dialog dialog) {
            this.dialog = dialog;
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void openEndingDialog(OpenEndingDialogEvent event) {
            // Errors while dismissing are ignored, and dialog is cleared so the checker keeps no
            // reference to it; unregistering follows either way.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            EventBus.getDefault().unregister(this);
        }
    }

}
