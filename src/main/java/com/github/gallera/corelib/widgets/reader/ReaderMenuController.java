/*
 * Carries out the reader menu's actions for the open issue and for the article on the current
 * page: download or remove, follow, share, favourite, like and dislike, plus day/night and
 * text-size changes. Each network action first checks Connectivity and shows the no-connection
 * dialog when offline. Success handlers then update the stored DbWorker record, report the new
 * state through the caller's callback, and post EventBus events so other screens can refresh.
 * Article actions read the article id from the ReaderViewPagerController page at the pager's
 * current position. All state comes from the ReaderController passed to the constructor.
 */
package com.github.gallera.corelib.widgets.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ChangeDayNightEvent;
import com.github.gallera.corelib.backlib.events.ChangeTextSizeEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRemoveEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IReaderMenu by delegating to DownloadManager, ContentManager, ApiClient and DbWorker,
 * using the issue id and context held by the ReaderController.
 */
public class ReaderMenuController implements IReaderMenu {

    /**
     * Source of the issue id, context, activity, issue object and view-pager state used by every
     * action.
     */
    ReaderController controller;
    /**
     * Set after construction through setReaderMenu rather than in the constructor.
     */
    ReaderMenu readerMenu;

    public void setReaderMenu(ReaderMenu menu) {
        readerMenu = menu;
    }

    public ReaderMenuController(ReaderController controller) {
        this.controller = controller;
    }

    /**
     * Toggles the issue download. A running download is cancelled, a stored issue is offered for
     * removal, and anything else starts a download.
     */
    @Override
    public void downloadIssueOnClick(DownloadManager.DownloadActionCallback callback) {
        // When a download is already running, a connection is needed before cancelling. The
        // CancelEvent message names the magazine from controller.issueObject.
        if (DownloadManager.alreadyRunning(controller.getId(), SourceTypes.ISSUE_TYPE)) {
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            DownloadManager.cancelDownload(controller.getId(), SourceTypes.ISSUE_TYPE);
            EventBus.getDefault().post(new CancelEvent(controller.context.getResources().getString(R.string.download_canceled, controller.issueObject.getMagazineName()), controller.getId(), SourceTypes.ISSUE_TYPE));
        } else {
            // With no stored copy, a connection is required, and the issue is downloaded at the
            // current screen size with the caller's callback.
            if (!DbWorker.hasIssue(controller.getId(), true)) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                DownloadManager.downloadIssueObject(controller.context, DbWorker.getIssue(controller.getId()), Sizes.getScreenSize(), callback);
            } else {
                // Already stored, so removal goes through the alert dialog on the reader activity,
                // passing the issue's current favourite flag.
                DownloadManager.removeIssueWithAlert(controller.readerActivity, controller.getId(), true, DbWorker.getIssue(controller.getId()).getInFavorite());
            }
        }
    }

    /**
     * Flips the follow state of the issue's magazine. The stored issue is updated only after the
     * server confirms.
     */
    @Override
    public void followIssueOnClick(ResponseCallback<ResponseBody> callback) {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        final IssueObject issueObject = DbWorker.getIssue(controller.getId());
        // A missing issue record makes the call do nothing after the connectivity check.
        if (issueObject != null) {
            if (issueObject.isFollowed()) {
                ContentManager.unfollowToMagazine(issueObject.getMagazineId(), new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        // The captured issueObject is changed and written back, so later reads of
                        // the stored issue see the new follow state.
                        issueObject.setFollowed(false);
                        DbWorker.updateIssue(issueObject);
                    }
                });
            } else {
                ContentManager.followToMagazine(issueObject.getMagazineId(), new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        issueObject.setFollowed(true);
                        DbWorker.updateIssue(issueObject);
                    }
                });
            }
        }
    }

    /**
     * Asks the server for share data for the issue, then opens a plain-text send chooser using the
     * returned title as subject and the URL as text.
     */
    @Override
    public void shareIssueOnClick() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
        builder.id(controller.getId());
        // The activity is started from controller.context only inside onSuccess, so a failed
        // request opens no share sheet.
        new IssueShareRequest(builder, IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(controller.context) {
            @Override
            public void onSuccess(ShareObject response) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, response.title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                sendIntent.setType("text/plain");
                controller.context.startActivity(sendIntent);
            }
        });
    }

    /**
     * Toggles the issue's favourite state. The callback receives the new state: false after
     * removing, true after adding.
     */
    @Override
    public void favouriteIssueOnClick(final ResponseCallback<Boolean> callback) {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        final int id = controller.getId();
        final IssueObject issueObject = DbWorker.getIssue(id);
        // The current favourite flag chooses the endpoint. For example, a favourite issue calls
        // issueUnfav, then stores inFavorite=false, calls back false and shows the unfavourite
        // toast.
        if (issueObject.getInFavorite()) {
            ApiClient.getApi().issueUnfav(Integer.toString(id), ProfileObject.getCurrentToken()).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    issueObject.setInFavorite(false);
                    DbWorker.updateIssue(issueObject);
                    callback.onSuccess(false);
                    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_unfavorite, R.string.unfav_complete));
                }
            });
        } else {
            ApiClient.getApi().issueFav(Integer.toString(id), ProfileObject.getCurrentToken()).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    issueObject.setInFavorite(true);
                    DbWorker.updateIssue(issueObject);
                    callback.onSuccess(true);
                    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_favorite, R.string.fav_complete));
                }
            });
        }
    }

    /**
     * For the current page's article, a stored copy brings up a delete confirmation dialog, and
     * otherwise a download starts.
     */
    @Override
    public void downloadArticleOnClick(DownloadManager.DownloadActionCallback callback) {
        // The pager's current item indexes into pages, so pages must hold an entry for that
        // position.
        final int articleId = controller.getReaderViewPagerController().pages.
                get(controller.getReaderViewPagerController().readerViewPager.getCurrentItem()).articleId;
        // The article is looked up before the branch but is used only by the download path.
        final ArticleObject article = DbWorker.getArticle(articleId);
        // Deleting a stored article needs no connection, so the connectivity check sits only on
        // the download branch.
        if (DbWorker.hasArticle(articleId, true, true)) {
            Context context = controller.getReaderViewPagerController().readerViewPager.getContext();
            // The dialog uses the pager's context with DialogStyle, and the title feature is
            // removed before show.
            AlertDialog alert = new AlertDialog.Builder(context, R.style.DialogStyle)
                    .setMessage(R.string.deletion_article_message)
                    .setPositiveButton(context.getString(R.string.delete), (dialog, which) -> {
                        // On confirm, the stored article is changed through setSingleArticle. A
                        // RemoveArticleEvent then lets listeners drop it, and a toast reports
                        // completion.
                        DbWorker.setSingleArticle(articleId, true, false);
                        EventBus.getDefault().post(new RemoveArticleEvent(articleId));
                        EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
                        dialog.dismiss();
                    })
                    .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        } else {
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            DownloadManager.downloadArticleObject(controller.context, article, Sizes.getScreenSize(), callback);
        }
    }

    /**
     * Shares the current page's article. The send intent carries only the returned URL, with no
     * subject.
     */
    @Override
    public void shareArticleOnClick() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        final int articleId = controller.getReaderViewPagerController().pages.
                get(controller.getReaderViewPagerController().readerViewPager.getCurrentItem()).articleId;
        BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
        builder.id(articleId);
        new IssueShareRequest(builder, IssueShareRequest.ARTICLE_SHARE).send(new ContextedResponseCallback<ShareObject>(controller.context) {
            @Override
            public void onSuccess(ShareObject response) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                sendIntent.setType("text/plain");
                controller.context.startActivity(sendIntent);
            }
        });
    }

    /**
     * Toggles the like on the current article, sending value 0 to clear an existing like or 1 to
     * like. A missing article record stops the call silently.
     */
    @Override
    public void favouriteArticleOnClick(final ResponseCallback<Boolean> callback) {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        final int articleId = controller.getReaderViewPagerController().pages.
                get(controller.getReaderViewPagerController().readerViewPager.getCurrentItem()).articleId;
        final ArticleObject article = DbWorker.getArticle(articleId);
        if (article == null) return;
        // Example: a liked article sends 0, then stores like=0, calls back false and posts an
        // ArticleLikeEvent with 0. An unliked article sends 1 and calls back true.
        if (article.liked()) {
            ApiClient.getApi().articleLikeDislike(Integer.toString(articleId), ProfileObject.getCurrentToken(), 0).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    article.setLike(0);
                    DbWorker.updateArticle(article);
                    callback.onSuccess(false);
                    likeEvent(article.getId(), 0);
                }
            });
        } else {
            ApiClient.getApi().articleLikeDislike(Integer.toString(articleId), ProfileObject.getCurrentToken(), 1).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    article.setLike(1);
                    DbWorker.updateArticle(article);
                    callback.onSuccess(true);
                    likeEvent(article.getId(), 1);
                }
            });
        }
    }

    /**
     * Posts an ArticleLikeEvent on the main looper, whatever thread the network callback runs on.
     */
    private void likeEvent(final int artId, final int likeValue) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The event's issue id comes from controller.issueObject when present, and falls
                // back to controller.getId() otherwise.
                if (controller.issueObject != null)
                    EventBus.getDefault().post(new ArticleLikeEvent(artId, likeValue, controller.issueObject.getId()));
                else
                    EventBus.getDefault().post(new ArticleLikeEvent(artId, likeValue, controller.getId()));
            }
        });
    }

    /**
     * Toggles a dislike on the current article, sending 0 to clear an existing dislike or -1 to
     * set one. The callback receives true when a dislike was set.
     */
    @Override
    public void unfavouriteArticleOnClick(final ResponseCallback<Boolean> callback) {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        final int articleId = controller.getReaderViewPagerController().pages.
                get(controller.getReaderViewPagerController().readerViewPager.getCurrentItem()).articleId;
        final ArticleObject article = DbWorker.getArticle(articleId);
        if (article == null) return;
        // Clearing a dislike mirrors the like path: the stored value becomes 0 and the callback
        // gets false.
        if (article.disliked()) {
            ApiClient.getApi().articleLikeDislike(Integer.toString(articleId), ProfileObject.getCurrentToken(), 0).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    article.setLike(0);
                    DbWorker.updateArticle(article);
                    callback.onSuccess(false);
                    likeEvent(article.getId(), 0);
                }
            });
        } else {
            ApiClient.getApi().articleLikeDislike(Integer.toString(articleId), ProfileObject.getCurrentToken(), -1).enqueue(new ContextedResponseCallback<ResponseBody>(controller.context) {
                @Override
                public void onSuccess(ResponseBody response) {
                    // Setting a dislike also posts an UnlikeRemoveEvent before the
                    // ArticleLikeEvent, so listeners can react to the article being disliked.
                    article.setLike(-1);
                    DbWorker.updateArticle(article);
                    callback.onSuccess(true);
                    EventBus.getDefault().post(new UnlikeRemoveEvent(article.getId()));
                    likeEvent(article.getId(), -1);
                }
            });
        }
    }

    /**
     * Day mode is posted as ChangeDayNightEvent(false). Listeners apply the change, and nothing is
     * stored here.
     */
    @Override
    public void setDayMode() {
        EventBus.getDefault().post(new ChangeDayNightEvent(false));
    }

    /**
     * Night mode is posted as ChangeDayNightEvent(true).
     */
    @Override
    public void setNightMode() {
        EventBus.getDefault().post(new ChangeDayNightEvent(true));
    }

    /**
     * A ChangeTextSizeEvent with true asks listeners to enlarge the text. Any limits are left to
     * the receivers.
     */
    @Override
    public void incTextSize() {
        EventBus.getDefault().post(new ChangeTextSizeEvent(true));
    }

    /**
     * A ChangeTextSizeEvent with false asks listeners to shrink the text.
     */
    @Override
    public void decTextSize() {
        EventBus.getDefault().post(new ChangeTextSizeEvent(false));
    }
}
