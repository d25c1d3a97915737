/*
 * Shows a dialog offering to follow the magazine of a given issue. On confirm, it follows that
 * magazine through ContentManager and marks the issue followed in the local database. Beyond
 * needing an activity and a profile, showIfNeed has no condition, so each such call shows the
 * dialog. Like the email dialog, it first posts OpenEndingDialogEvent to close dialogs already
 * open, then registers its own AlertChecker, which is unregistered again on dismiss.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.OpenEndingDialogEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.R;

public class FollowMagazineFragment extends DialogFragment {
    public FollowMagazineFragment() {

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
     * Returns false without showing when activity is null or no profile exists, and true
     * otherwise. issueObject must be non-null, because the click handler reads its magazine id.
     */
    public static boolean showIfNeed(FragmentActivity activity, IssueObject issueObject){
        if(activity==null){
            return false;
        }
        if(ProfileObject.getInstance()==null){
            return false;
        }

        EventBus.getDefault().post(new DialogStartEvent());
        EventBus.getDefault().post(new OpenEndingDialogEvent());
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_follow_magazine_dialog, null);
        Dialog dialog = new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
        .setView(dialogView).create();
        dialog.show();
        dialog.getWindow().setLayout(Sizes.dpToPxExt(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertChecker checker = new AlertChecker(dialog);
        dialog.setOnDismissListener(d -> {
            if (EventBus.getDefault().isRegistered(checker)) {
                EventBus.getDefault().unregister(checker);
            }
        });
        CoreButton button = (CoreButton) dialog.findViewById(R.id.button_send);
        // The button is usable at once, as there is no input to validate.
        button.setEnabled(true);
        button.setClickable(true);
        button.setOnClickListener(v -> {
            ContentManager.followToMagazine(issueObject.getMagazineId(), new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody data) {
                    // The local issue is marked followed and saved only after the server confirms;
                    // then the dialog closes.
                    issueObject.setFollowed(true);
                    DbWorker.updateIssue(issueObject);
                    dialog.dismiss();
                }
                @Override
                public void onError(int errorCode, String message) {
                    // Any error shows a generic message and leaves the dialog open.
                    Toast.makeText(dialog.getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            });
        });
        return true;
    }

    /**
     * Closes its dialog on the next OpenEndingDialogEvent, delivered on the main thread, then
     * unregisters itself; errors from dismiss are ignored.
     */
    public static class AlertChecker {
        Dialog dialog;
        public AlertChecker(Dialog dialog) {
            this.dialog = dialog;
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void openEndingDialog(OpenEndingDialogEvent event) {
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
