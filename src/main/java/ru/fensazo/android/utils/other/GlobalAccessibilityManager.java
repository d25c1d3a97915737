/*
 * Decides whether issues, articles, RSS items and podcasts may be opened, returning ACCESSED,
 * DENIED, SHORT or SKIPPED from the object's fields and the ProfileObject singleton. Some checks
 * also open UI as a side effect: the id-based issue check prompts for login when there is no
 * profile, and the RSS check with an article id shows an ending dialog on denial. Dialogs and
 * screens are opened on BaseActivity.getCurrentActivity(), so that activity must be the one in the
 * foreground. The no-connection banner is a static, bottom-anchored dialog that hides itself after
 * ten seconds unless dismissed first.
 */
package ru.fensazo.android.utils.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.inappstory.sdk.InAppStoryManager;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.login.LoginPasswordActivity;
import ru.fensazo.android.main.activities.MyShelfActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.NeedSubscriptionWithRssDialog;
import ru.fensazo.android.main.dialogs.RssEndingDialog;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;

/**
 * Supplies the app's access rules and dialogs to the core library's AccessibilityManager contract.
 */
public class GlobalAccessibilityManager extends AccessibilityManager {
    /**
     * Static so the static openNoConnectionDialog, the clickable span and the hide runnable all
     * reach the same banner; it is null whenever no banner exists.
     */
    public static AlertDialog noConnectionDialog;

    /**
     * Grants only when the issue has a structure whose status is 0; a missing structure or any
     * other status, for example 2, gives DENIED.
     */
    @Override
    public AccesibilityResult isIssueAccessGranted(IssueObject issueObject) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;
        if (issueObject.getStructure() == null)
            result = AccesibilityResult.DENIED;
        else if (issueObject.getStructure().getStatus() != 0)
            result = AccesibilityResult.DENIED;
        return result;
    }

    /**
     * Applies the same structure-and-status test as the single-argument overload; artId and isRss
     * do not change the result.
     */
    @Override
    public AccesibilityResult isIssueAccessGranted(IssueObject issueObject, int artId, boolean isRss) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;
        if (issueObject.getStructure() == null)
            result = AccesibilityResult.DENIED;
        else if (issueObject.getStructure().getStatus() != 0)
            result = AccesibilityResult.DENIED;


        return result;
    }


    /**
     * On tablets the cast requires the current activity to be a MainFragmentActivity, and the
     * dialog goes into its current fragment's child manager; on phones SubscriptionActivity is
     * started instead. Article extras are attached only for a positive artId, so 0 or a negative
     * id opens the generic subscription screen.
     */
    private void openSubscriptionFragment(int artId, boolean isRss) {
        if (GuiUtils.isTablet()) {
            DialogFragment fragment = new SubscriptionDialogFragment();
            if (artId > 0) {
                Bundle args = new Bundle();
                args.putInt("artId", artId);
                args.putBoolean("isRss", true);
                fragment.setArguments(args);
            }

            fragment.show(((MainFragmentActivity)BaseActivity.getCurrentActivity()).getCurrentFragment().getChildFragmentManager(), "DialogFragment");
        }else {
            Intent intent = new Intent(BaseActivity.getCurrentActivity(), SubscriptionActivity.class);
            if (artId > 0) {
                intent.putExtra("artId", artId);
                intent.putExtra("isRss", isRss);
            }
            BaseActivity.getCurrentActivity().startActivity(intent);
        }
    }


    /**
     * Goes straight to the subscription screen when the user holds a magazine subscription but no
     * catalog subscription, or when availableFreeArticlesCount is 0 or below. Otherwise the RSS
     * subscribe dialog is shown, carrying the article only when artId is positive.
     */
    private void openRssSubscribeDialog(FragmentActivity activity, int artId, boolean isRss) {
        if (ProfileObject.getInstance().hasAnyMagazineSubscription() && !ProfileObject.getInstance().catalogSubscription())   {
            openSubscriptionFragment(artId, isRss);
            return;
        }
        if (ProfileObject.getInstance().availableFreeArticlesCount <= 0) {
            openSubscriptionFragment(artId, isRss);
            return;
        }

        if (artId > 0)
            NeedSubscriptionWithRssDialog.newInstance(artId, isRss).show(activity.getSupportFragmentManager(), "NeedSubscriptionWithRssDialog");
        else
            NeedSubscriptionWithRssDialog.newInstance().show(activity.getSupportFragmentManager(), "NeedSubscriptionWithRssDialog");
    }


    /**
     * Prompts a guest to sign in; only the positive button changes state, while "later" just
     * closes the dialog.
     */
    @Override
    public void showSkippedDialog() {
        AlertDialog skippedDialog =  new AlertDialog.Builder(BaseActivity.getCurrentActivity(), R.style.DialogStyle)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.need_login)
                .setPositiveButton(R.string.auth_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Profile and token are cleared before LoginAuthActivity starts and the
                        // current activity finishes, so the login flow begins with no saved
                        // session.
                        ProfileObject.save(null);
                        UserTokenObject.save(null);
                        Intent intent = new Intent(BaseActivity.getCurrentActivity(), LoginAuthActivity.class);
                        BaseActivity.getCurrentActivity().startActivity(intent);
                        BaseActivity.getCurrentActivity().finish();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        skippedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        skippedDialog.show();
    }

    /**
     * Passes false, so the clickable shelf-link text is used unless the current activity is a
     * login or shelf screen.
     */
    public static void openNoConnectionDialog() {
        openNoConnectionDialog(false);
    }

    public static void openNoConnectionDialog(boolean simpleString) {
        // Prefers the foreground activity and falls back to the application context; if both are
        // null, nothing is shown.
        Context mContext = BaseActivity.getCurrentActivity();

        // The static field doubles as a single-instance guard: while a no-connection dialog
        // exists, further calls return at once. It is reset to null in the dismiss and cancel
        // listeners below, or when the dialog cannot be shown.
        if (noConnectionDialog != null)
            return;
        if (mContext == null) {
            mContext = CustomMainApplication.mContext;
            if (mContext == null)
                return;
        }

        SpannableString ss;
// The plain message is used on request and on the login and shelf screens, where the link to the
// shelf is not offered.
if (simpleString || mContext instanceof LoginAuthActivity || mContext instanceof LoginPasswordActivity || mContext instanceof MyShelfActivity) {
    String fullString = mContext.getResources().getString(R.string.no_connection_skipped);

    ss = new SpannableString(fullString);

} else {


        String fullString = mContext.getResources().getString(R.string.no_connection_shelf);
        String mainString = mContext.getResources().getString(R.string.no_connection_shelf_part);

        ss = new SpannableString(fullString);

    // Tapping the linked part opens history only when the current activity is a
    // MainFragmentActivity, then closes the InAppStory reader and dismisses the banner, which
    // clears the static field through the dismiss listener.
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            if (BaseActivity.getCurrentActivity() instanceof MainFragmentActivity)
                ((MainFragmentActivity) BaseActivity.getCurrentActivity()).openHistory();
            InAppStoryManager.closeStoryReader();
            if (noConnectionDialog != null)
                noConnectionDialog.dismiss();
        }
        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // Keeps the link colored by the span below but without the default underline.
            textPaint.setUnderlineText(false);
        }
    };

    try {
        // If the shelf part is not found, indexOf gives -1, setSpan throws, and the catch leaves
        // the message as plain, unlinked text.
        int start = fullString.indexOf(mainString);
        int end = start + mainString.length();
        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color runs from the part's start to the end of the whole string, while the click range
        // stops at the part's end. Example: a part of length 10 at index 12 in a 30-character
        // string gives a clickable range 12..22 and a colored range 12..30.
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.operator_color)), start, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Exception e) {
        e.printStackTrace();
    }
}


        noConnectionDialog = new AlertDialog.Builder(mContext, R.style.DialogSlideAnim)
                .setView(getCustomErrorView(R.string.no_connection, ss))
                .create();
        noConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // method must run on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        // Reads the static field when it runs, not when it is posted, which is why both listeners
        // below remove it.
        final Runnable dialogHideRunnable = () -> {
            if (noConnectionDialog.isShowing()) {
                noConnectionDialog.dismiss();
            }
        };
        // Removing the pending runnable on dismiss or cancel keeps it from later reading a null
        // field or closing a banner created after this one.
        noConnectionDialog.setOnDismissListener(dialogInterface -> {
            handler.removeCallbacks(dialogHideRunnable);
            noConnectionDialog = null;
        });
        noConnectionDialog.setOnCancelListener(dialogInterface -> {
            handler.removeCallbacks(dialogHideRunnable);
            noConnectionDialog = null;
        });
        // Showing can fail with BadTokenException when the context's window is no longer valid;
        // the field is cleared so later calls are not blocked.
        try {
            noConnectionDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            noConnectionDialog = null;
            return;
        }
        Window window = noConnectionDialog.getWindow();

        // Window attributes are applied after show(), placing the banner at the bottom edge at
        // full width with its height fitted to its content.
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rect_dark_no_connection));
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // Auto-hides after 10000 ms, that is ten seconds, unless the user dismissed it earlier.
        handler.postDelayed(dialogHideRunnable, 10000L);
    }

    /**
     * Inflates the error layout with the application context, independent of any activity; a
     * titleText of -1 hides the title instead of looking up a string.
     */
    public static View getCustomErrorView(int titleText, SpannableString textSpanned) {
        Resources res = MainApplication.mContext.getResources();

        LayoutInflater inflater = (LayoutInflater) MainApplication.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_error_view, null);
        CoreTextView title = dialogView.findViewById(R.id.title);
        if (titleText == -1) {
            title.setVisibility(View.GONE);

        } else
            title.setText(res.getString(titleText));

        LinearLayout content_layout = (LinearLayout) dialogView.findViewById(R.id.content_layout);

        TextView content = dialogView.findViewById(R.id.content);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) content_layout.getLayoutParams();
        // Copies the top margin to the bottom so the content has equal space above and below.
        param.bottomMargin = param.topMargin;
        content_layout.setLayoutParams(param);


        content.setText(textSpanned);
        // Without LinkMovementMethod, a ClickableSpan in the text would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        return dialogView;
    }

    @Override
    public void showNoConnectionDialog() {
        openNoConnectionDialog();
    }

    @Override
    public void showNoConnectionDialog(boolean simpleString) {
        openNoConnectionDialog(simpleString);
    }

    @Override
    public void showDeniedDialog() {
    }

    @Override
    public void showOperatorDeniedDialog() {

    }


    /**
     * Offline users without a catalog subscription are denied at once unless they bought the
     * article. Otherwise the shortened-content test runs last and overrides the null-content test,
     * so an article with null content that is also marked shortened yields SHORT, not DENIED.
     */
    @Override
    public AccesibilityResult isArticleAccessGranted(ArticleObject articleObject) {

        AccesibilityResult result = AccesibilityResult.ACCESSED;

        if ((!Connectivity.isConnected()) && ProfileObject.getInstance().getCatalogSubscription() == null && !articleObject.isBought()) {
            return AccesibilityResult.DENIED;
        }

        if (articleObject.getContent() == null)
            result = AccesibilityResult.DENIED;

        if (articleObject.isContentShortened())
            result = AccesibilityResult.SHORT;

        return result;
    }




    /**
     * Applies the same content rules as the article check, with no connectivity or subscription
     * gate.
     */
    @Override
    public AccesibilityResult isRssAccessGranted(ArticleObject rssObject) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;
        if (rssObject.getContent() == null)
            result = AccesibilityResult.DENIED;

        if (rssObject.isContentShortened())
            result = AccesibilityResult.SHORT;

        return result;
    }

    /**
     * Denies only when the podcast has no voices and the user has no catalog subscription; either
     * one is enough to grant access.
     */
    @Override
    public AccesibilityResult isPodcastObjectGranred(PodcastObject podcastObject) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;
        if ((podcastObject.getVoices() == null || podcastObject.getVoices().isEmpty()) && (ProfileObject.getInstance().getCatalogSubscription() == null))
            return AccesibilityResult.DENIED;


        return result;
    }


    @Override
    public AccesibilityResult isPodcastObjectGranred(int podcastId) {
        AccesibilityResult result;
        result = AccesibilityResult.ACCESSED;

        return result;
    }

    /**
     * Unlike the single-argument overload, shortened content is not checked here, and a denial
     * also shows RssEndingDialog for artId on the current activity.
     */
    @Override
    public AccesibilityResult isRssAccessGranted(ArticleObject rssObject, int artId) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;
        if (rssObject.getContent() == null)
            result = AccesibilityResult.DENIED;

        if (result == AccesibilityResult.DENIED)
            RssEndingDialog.newInstance(artId).show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), "RssEndingDialog");
        return result;
    }

    /**
     * With no profile the result is SKIPPED and the login prompt is shown. Otherwise the issue is
     * loaded from the database, and a free or bought issue passes; any other issue needs a
     * subscription to its magazine, or it is DENIED.
     */
    @Override
    public AccesibilityResult isIssueAccessGranted(int issueId) {
        AccesibilityResult result = AccesibilityResult.ACCESSED;

        if (ProfileObject.getInstance() == null) {
            result = AccesibilityResult.SKIPPED;
            showSkippedDialog();
        } else {
            IssueObject issueObject = DbWorker.getIssue(issueId);
            if (!issueObject.getIsFree() && !issueObject.isBought())
                    if (!ProfileObject.getInstance().hasMagazineSubscription( issueObject.getMagazineId()))
                       result = AccesibilityResult.DENIED;
        }
        return result;
    }

    @Override
    public AccesibilityResult isArticleAccessGranted(int articleId) {
        AccesibilityResult result = AccesibilityResult.DENIED;
        return result;
    }

    @Override
    public AccesibilityResult isRssAccessGranted(int rssId) {
        AccesibilityResult result = AccesibilityResult.DENIED;
        return result;
    }

}
