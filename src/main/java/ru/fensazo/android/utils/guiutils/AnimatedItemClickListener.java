/*
 * Click handler for issue items. Both onItemClick variants open the issue screen through
 * ScreensManager, except when the device is offline and DbWorker.hasIssue with flag true is false
 * for the issue; in that case the no-connection dialog is shown instead.
 */
package ru.fensazo.android.utils.guiutils;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnAnimatedItemClickListener;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.activity.ScreensManager;

public class AnimatedItemClickListener implements OnAnimatedItemClickListener<IssueObject> {

    /**
     * Held as a plain Activity but cast to BaseActivity whenever an issue is opened, so a host
     * that is not a BaseActivity makes that cast throw ClassCastException.
     */
    Activity activity;

    public AnimatedItemClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(IssueObject issueObject) {
        if (!Connectivity.isConnected() && !DbWorker.hasIssue(issueObject.getId(), true)) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
        } else {
            ScreensManager.openIssueScreen((BaseActivity) activity, issueObject);
        }
    }


    @Override
    public void onItemClick(final IssueObject issueObject, RecyclerView.ViewHolder holderClicked, RecyclerView recyclerView) {
        // Makes the same decision as the one-argument variant; the view holder and RecyclerView
        // are accepted but never read.
        if (!Connectivity.isConnected() && !DbWorker.hasIssue(issueObject.getId(), true)) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
        } else {
            ScreensManager.openIssueScreen((BaseActivity) activity, issueObject);
        }
    }
}
