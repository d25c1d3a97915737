/*
 * Connects the reader's toolbar and menu to actions on the current article. The constructor
 * registers itself with both widgets. Toolbar visibility runs through showToolbar and hideToolbar
 * and is tracked in viewsShown. Menu taps for saving, sharing, liking and disliking read or write
 * local storage through DbWorker, call the server and announce results on EventBus. Each article
 * action takes an RSS path or a regular path, chosen by isRssArticle, and each path has its own
 * storage and API calls. Day/night and text size taps only post events and keep no state here.
 */
package com.github.gallera.corelib.widgets.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.ChangeDayNightEvent;
import com.github.gallera.corelib.backlib.events.ChangeTextSizeEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.backlib.events.UnlikeRemoveEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Класс, реализующий контракт между рассовым ридером и доступными действиями по нажатию на иконки
 *
 */
@SuppressWarnings("CanBeFinal")
public class RssReaderController implements IReaderMenu, IToolbar {
    /**
     * Cast to Activity in showToolbar and hideToolbar, so it must be an Activity whenever those
     * run. It is also used for dialogs, string lookups, response callbacks and starting the share
     * intent.
     */
    @NonNull
    public Context context;
    @NonNull
    ReaderToolbar toolbar;
    @NonNull
    ReaderMenu readerMenu;
    /**
     * The article that every menu action works on. Each tap reads it afresh, so a replacement made
     * through setArticleObject takes effect on the next action.
     */
    ArticleObject articleObject;
    /**
     * Only set and read through setId and getId. The action methods use articleObject's own id
     * instead of this field.
     */
    int id;

    /**
     * Starts false, so the first toggleViews or toggleToolbar call shows the toolbar.
     */
    public boolean viewsShown = false;

    @Override
    public void back() {
    }

    /**
     * These IToolbar hooks move only the toolbar layout. Unlike hideToolbar and showToolbar, they
     * leave the status bar and viewsShown unchanged.
     */
    @Override
    public void hideLayout(boolean instantly) {
        toolbar.hideLayout(instantly);
    }

    @Override
    public void showLayout(boolean instantly) {
        toolbar.showLayout(instantly);
    }

    /**
     * Returns this, so it can be chained straight after the constructor.
     */
    public RssReaderController setId(int id) {
        this.id = id;
        return this;
    }


    public int getId() {
        return id;
    }


    /**
     * Shows the toolbar and the status bar together; passing false to hideStatusBar un-hides the
     * status bar.
     */
    public void showToolbar(boolean instantly) {
        toolbar.showLayout(instantly);
        GuiUtils.hideStatusBar((Activity) context, false);
    }

    public void hideToolbar(boolean instantly) {
        toolbar.hideLayout(instantly);
        GuiUtils.hideStatusBar((Activity) context, true);
    }

    /**
     * Both widgets are given this controller, so their clicks are routed to the IReaderMenu and
     * IToolbar methods below.
     */
    public RssReaderController(@NonNull Context context, @NonNull ReaderToolbar readerToolbar, @NonNull ReaderMenu readerMenu, ArticleObject articleObject) {
        readerMenu.setController(this);
        readerToolbar.setController(this);
        this.toolbar = readerToolbar;
        this.readerMenu = readerMenu;
        this.articleObject = articleObject;
        this.context = context;

    }

    /**
     * Branches on the old flag and then flips it. For example, false shows the toolbar and status
     * bar and then becomes true, so the flag always matches what was just applied. toggleToolbar
     * repeats the same steps.
     */
    public void toggleViews() {
        if (viewsShown) {
            hideToolbar(false);
        } else {
            showToolbar(false);
        }
        viewsShown = !viewsShown;
    }

    public void toggleToolbar() {
        if (viewsShown) {
            hideToolbar(false);
        } else {
            showToolbar(false);
        }
        viewsShown = !viewsShown;
    }

    /**
     * Hides whatever the current state is and clears the flag, so the next toggle shows the
     * toolbar again.
     */
    public void hideViews() {

        hideToolbar(false);

        viewsShown = false;

    }

    public void setArticleObject(ArticleObject articleObject) {
        this.articleObject = articleObject;
    }

    public ArticleObject getArticleObject() {
        return articleObject;
    }

    /**
     * Works as a toggle. An article already saved offline gets a delete confirmation; otherwise it
     * is downloaded. Only the download branch checks connectivity, so deletion works offline.
     */
    @Override
    public void downloadArticleOnClick(DownloadManager.DownloadActionCallback callback) {
        int id = articleObject.getId();
        if (articleObject.isRssArticle()) {
            // A stored RSS copy is preferred as the object to download.
            ArticleObject offlineRssArticleObject = DbWorker.getRss(id);
            if (offlineRssArticleObject == null) offlineRssArticleObject = articleObject;
            // The saved-offline check decides between deletion and download, not whether getRss
            // found a row.
            boolean hasRss = DbWorker.hasRss(id, true);

            if (hasRss) {
                AlertDialog confirmDeletionDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                        .setMessage(R.string.deletion_article_message)
                        .setPositiveButton(context.getString(R.string.delete), (di, i) -> {
                            // Clears the offline mark, then posts RemoveArticleEvent so
                            // subscribers can drop the article, followed by a removal toast.
                            DbWorker.setOfflineRss(id, false);
                            EventBus.getDefault().post(new RemoveArticleEvent(id));
                            EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
                            di.dismiss();
                        })
                        .setNegativeButton(context.getString(R.string.cancel), (di, i) -> di.dismiss())
                        .create();
                // Requested before show(), because Android accepts window features only before the
                // dialog's content is set.
                confirmDeletionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDeletionDialog.show();


            } else {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                // This RSS path passes null instead of the caller's callback, so the caller hears
                // nothing back here; the regular article path below passes the callback on.
                DownloadManager.downloadRssObject(context, offlineRssArticleObject, Sizes.getScreenSize(), null);
            }
        } else {
            ArticleObject offlineArticleObject = DbWorker.getArticle(id);
            boolean hasArticle = DbWorker.hasArticle(id, true, true);

            if (hasArticle) {
                AlertDialog confirmDeletionDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                        .setMessage(R.string.deletion_article_message)
                        .setPositiveButton(context.getString(R.string.delete), (di, i) -> {
                            // Regular articles are un-saved through setSingleArticle rather than
                            // setOfflineRss; the same two events follow.
                            DbWorker.setSingleArticle(id, true, false);
                            EventBus.getDefault().post(new RemoveArticleEvent(id));
                            EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
                            di.dismiss();
                        })
                        .setNegativeButton(context.getString(R.string.cancel), (di, i) -> di.dismiss())
                        .create();
                confirmDeletionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDeletionDialog.show();
            } else {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                DownloadManager.downloadArticleObject(context, offlineArticleObject, Sizes.getScreenSize(), callback);
            }
        }
    }

    /**
     * Asks the server for a share link, using the request type chosen by isRssArticle. On success
     * it opens the system share chooser with ACTION_SEND, passing the returned URL as plain text.
     */
    @Override
    public void shareArticleOnClick() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        int id = articleObject.getId();

        BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
        builder.id(id);

        new IssueShareRequest(builder, articleObject.isRssArticle() ? IssueShareRequest.RSS_SHARE : IssueShareRequest.ARTICLE_SHARE)
                .send(new ContextedResponseCallback<ShareObject>(context) {
                    @Override
                    public void onSuccess(ShareObject shareObject) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareObject.url);
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                    }
                });
    }

    /**
     * Toggles a like. The value 1 is sent when the article is not liked, and 0 clears an existing
     * like. Local state changes only inside onSuccess, so a request that does not succeed leaves
     * both objects and the database untouched.
     */
    @Override
    public void favouriteArticleOnClick(ResponseCallback<Boolean> callback) {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        if (articleObject == null) {
            return;
        }
        int id = articleObject.getId();
        // shown is the object on screen, while article may be a separate stored copy. Every
        // callback updates both so the screen and the database stay in step.
        ArticleObject shown = articleObject;

        if (articleObject.isRssArticle()) {

            // With no stored RSS row, the in-memory article object is used.
            ArticleObject stored = DbWorker.getRss(id);
            ArticleObject article = stored != null ? stored : shown;

            // The stored copy's like state, when there is one, decides whether to like or to
            // clear.
            if (!article.liked()) {
                ApiClient.getApi()
                        .rssLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 1)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(1);
                                article.setLike(1);

                                // Persists the stored copy, or the shown object when nothing was
                                // stored.
                                DbWorker.updateRss(article);

                                callback.onSuccess(true);
                                // The event is posted 200 ms later on the main thread, after the
                                // caller's callback has run. The id is that of the article
                                // that was liked.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 1)), 200);

                            }
                        });
            } else {
                // The article is already liked, so 0 clears the like; the callback receives false
                // and the event carries 0.
                ApiClient.getApi().rssLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 0)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(0);
                                article.setLike(0);
                                DbWorker.updateRss(article);

                                callback.onSuccess(false);
                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 0)), 200);

                            }
                        });
            }
        } else {

            // Regular articles mirror the RSS branch, using articleLikeDislike and updateArticle.
            ArticleObject stored = DbWorker.getArticle(id);
            ArticleObject article = stored != null ? stored : shown;

            if (!article.liked()) {
                ApiClient.getApi()
                        .articleLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 1)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(1);
                                article.setLike(1);
                                DbWorker.updateArticle(article);

                                callback.onSuccess(true);
                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 1)), 200);

                            }
                        });
            } else {
                ApiClient.getApi().articleLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 0)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(0);
                                article.setLike(0);
                                DbWorker.updateArticle(article);

                                callback.onSuccess(false);
                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 0)), 200);

                            }
                        });
            }
        }
    }

    /**
     * Toggles a dislike. The value -1 is sent when the article is not disliked, and 0 clears an
     * existing dislike. For example, an article whose like is 1 is not disliked, so it moves
     * straight to -1 and the callback receives true.
     */
    @Override
    public void unfavouriteArticleOnClick(ResponseCallback<Boolean> callback) {

        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        // Unlike favouriteArticleOnClick, there is no null check on articleObject before this
        // call.
        int id = articleObject.getId();
        ArticleObject shown = articleObject;

        if (articleObject.isRssArticle()) {
            ArticleObject stored = DbWorker.getRss(id);
            ArticleObject article = stored != null ? stored : shown;

            if (!article.disliked()) {
                ApiClient.getApi()
                        .rssLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), -1)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(-1);
                                article.setLike(-1);
                                DbWorker.updateRss(article);
                                callback.onSuccess(true);
                                // Both events are posted inside a single delayed runnable, so
                                // UnlikeRemoveEvent always arrives before ArticleLikeEvent.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    EventBus.getDefault().post(new UnlikeRemoveEvent(id));
                                    EventBus.getDefault().post(new ArticleLikeEvent(id, -1));
                                }, 200);

                            }
                        });
            } else {
                // Clearing a dislike posts only ArticleLikeEvent with 0, with no removal event.
                ApiClient.getApi().rssLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 0)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(0);
                                article.setLike(0);
                                DbWorker.updateRss(article);
                                callback.onSuccess(false);
                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 0)), 200);


                            }
                        });
            }
        } else {

            // Regular articles follow the same dislike logic, using articleLikeDislike and
            // updateArticle.
            ArticleObject stored = DbWorker.getArticle(id);
            ArticleObject article = stored != null ? stored : shown;

            if (!article.disliked()) {
                ApiClient.getApi()
                        .articleLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), -1)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(-1);
                                article.setLike(-1);
                                DbWorker.updateArticle(article);
                                callback.onSuccess(true);

                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    EventBus.getDefault().post(new UnlikeRemoveEvent(id));
                                    EventBus.getDefault().post(new ArticleLikeEvent(id, -1));
                                }, 200);
                            }
                        });
            } else {
                ApiClient.getApi().articleLikeDislike(Integer.toString(id), ProfileObject.getCurrentToken(), 0)
                        .enqueue(new ContextedResponseCallback<ResponseBody>(context) {
                            @Override
                            public void onSuccess(ResponseBody s) {
                                shown.setLike(0);
                                article.setLike(0);
                                DbWorker.updateArticle(article);
                                callback.onSuccess(false);

                                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new ArticleLikeEvent(id, 0)), 200);
                            }
                        });
            }
        }
    }

    /**
     * These display settings post events only; subscribers apply them. incTextSize posts true and
     * decTextSize posts false.
     */
    @Override
    public void setDayMode() {
        EventBus.getDefault().post(new ChangeDayNightEvent(false));
    }

    @Override
    public void setNightMode() {
        EventBus.getDefault().post(new ChangeDayNightEvent(true));
    }

    @Override
    public void incTextSize() {
        EventBus.getDefault().post(new ChangeTextSizeEvent(true));
    }

    @Override
    public void decTextSize() {
        EventBus.getDefault().post(new ChangeTextSizeEvent(false));
    }

    @Override
    public void downloadIssueOnClick(DownloadManager.DownloadActionCallback callback) {

    }

    @Override
    public void favouriteIssueOnClick(ResponseCallback<Boolean> callback) {
    }

    @Override
    public void followIssueOnClick(ResponseCallback<ResponseBody> callback) {
    }

    @Override
    public void shareIssueOnClick() {
    }

}
