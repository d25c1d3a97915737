/*
 * Shows one article card in a RecyclerView, either an issue article or an RSS item, and keeps it
 * in step with downloads, likes and favourites. The constructor binds the views with ButterKnife
 * and registers the holder on the default EventBus. A bind method then fills the card from an
 * ArticleObject. destroyItem clears images and text, unbinds and unregisters, and the next bind
 * method binds and registers again through createItem. Button clicks go to the host listener, the
 * download manager, the local database or the API, and the EventBus subscribers match incoming
 * events by source type and article id before changing the card.
 */
package com.github.gallera.corelib.widgets.contentviews.articles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.ArticleFavEvent;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.ArticleUnfavEvent;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.NoAccessEvent;
import com.github.gallera.corelib.backlib.events.PauseEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A recycled row holder. Every subscriber and click handler reads articleObject, which only the
 * bind methods set. So a holder is expected to be bound to an item before events for it matter or
 * its buttons are pressed.
 */
public class CoreIssueArticleView extends RecyclerView.ViewHolder implements BaseXmlView {
    /**
     * The item currently shown. Each bind method replaces it, and each event handler compares its
     * id with the event's id.
     */
    ArticleObject articleObject;
    /**
     * Non-null while the views are bound and the holder is registered on EventBus. destroyItem
     * sets it to null, and createItem treats null as the signal to bind and register again, so
     * registration happens once per bound period.
     */
    Unbinder unbinder;
    @BindView(R2.id.readTime)
    CoreTextView readTime;
    @BindView(R2.id.date)
    CoreTextView date;
    @BindView(R2.id.star)
    AppCompatImageView articleStar;
    @BindView(R2.id.articleDescription)
    CoreTextView articleDescription;
    @BindView(R2.id.number)
    CoreTextView number;
    @BindView(R2.id.thumbsUp)
    AppCompatImageView thumbsUp;
    @BindView(R2.id.thumbsDown)
    AppCompatImageView thumbsDown;
    @BindView(R2.id.lock)
    AppCompatImageView lock;
    @BindView(R2.id.category_icon)
    AppCompatImageView categoryIcon;
    @BindView(R2.id.category)
    CoreTextView category;
    @BindView(R2.id.unlockedLayout)
    LinearLayout unlockedLayout;
    @BindView(R2.id.categoryLayout)
    View categoryLayout;
    /**
     * Its activated state marks that a stored copy exists. Clicking it then removes that copy
     * instead of starting a download.
     */
    @BindView(R2.id.download)
    AppCompatImageView articleDownload;
    /**
     * Progress bar that setProgress shows or hides. It shows a real value only for issue articles.
     */
    @BindView(R2.id.downloadProgress)
    ProgressBar downloadProgress;
    /**
     * Spinner that replaces the download button while a download for this item is running.
     */
    @BindView(R2.id.indeterminateProgressDownload)
    CoreProgressBar indeterminateDownloadProgress;
    /**
     * Badge that can only become visible in gift mode for free items.
     */
    @BindView(R2.id.free)
    AppCompatImageView free;
    @BindView(R2.id.image)
    public UniversalImageView articleCover;
    /**
     * Guards the cover click. It is set on an accepted click and cleared by a delayed reset, so
     * quick repeated taps do not reach the host twice.
     */
    boolean clicked = false;
    /**
     * Receives cover clicks and dislike or unfavourite notifications, and answers hasGift for the
     * bind methods.
     */
    private final OnUnfavClickListener host;

    /**
     * Binds and registers at once through init. Because unbinder is then non-null, the first bind
     * method's createItem does nothing and the holder is not registered twice.
     */
    public CoreIssueArticleView(View view, OnUnfavClickListener unfavClickListener) {
        super(view);
        host = unfavClickListener;
        init();
    }

    /**
     * Returns {item height, item top on screen, parent height, parent top on screen}, or null when
     * the item is detached. For example, an item 300 px tall at y=900 inside a list 1600 px tall
     * at y=200 gives {300, 900, 1600, 200}.
     */
    public int[] requireValuesForTranslate() {
        if (itemView.getParent() == null) {
            return null;
        }

        // getLocationOnScreen writes x into index 0 and y into index 1. Only the y values are
        // returned.
        int[] loc = new int[2];
        itemView.getLocationOnScreen(loc);

        int[] parentCoord = new int[2];
        ((RecyclerView)itemView.getParent()).getLocationOnScreen(parentCoord);

        // The parent is cast to RecyclerView, so the item view must be a direct child of one when
        // attached.
        return new int[]{itemView.getMeasuredHeight(), loc[1], ((RecyclerView)itemView.getParent()).getMeasuredHeight(), parentCoord[1]};
    }

    public void translateImage() {
    }

    /**
     * Recycles the bitmap behind an image view and asks for a redraw. A drawable that is not a
     * BitmapDrawable makes the cast throw, and the catch turns that, or a null view, into a no-op.
     */
    public void clearImage(AppCompatImageView imageView) {
        try {
            // A view with no drawable yields null here, which the check below skips without
            // recycling.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                // Recycling releases the pixel memory at once. Any drawable still pointing at this
                // bitmap must not be drawn afterwards.
                bitmapDrawable.getBitmap().recycle();
            }
            imageView.invalidate();
            // Only a request. The runtime may run a collection later or not at all.
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Tears the card down for reuse or disposal. The six icon views have their bitmaps recycled,
     * and the text fields and the cover are cleared.
     */
    public void destroyItem() {
        clearImage(thumbsDown);
        clearImage(thumbsUp);
        clearImage(lock);
        clearImage(categoryIcon);
        clearImage(articleDownload);
        clearImage(free);
        // Setting null text empties the views, so a recycled card shows nothing stale before the
        // next bind.
        articleDescription.setText(null);
        number.setText(null);
        date.setText(null);
        readTime.setText(null);
        articleCover.clearImage();

        // The null check makes a second destroyItem call skip both unbind and unregister. The next
        // bind method restores both through createItem.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Interprets the value in three cases. null hides the bar. -1 shows it spinning. Any other
     * value is passed to setProgress only for issue articles, while RSS items always spin. For
     * example, 40 on an issue article fills the bar to 40, and the same 40 on an RSS item just
     * spins.
     */
    public void setProgress(Integer progress) {
        if (progress == null) {
            downloadProgress.setVisibility(View.GONE);
            return;
        }
        downloadProgress.setVisibility(View.VISIBLE);
        if(progress == -1) {
            downloadProgress.setIndeterminate(true);
        } else {
            // Reads articleObject, so a bind method must have run before any progress value
            // arrives.
            if (articleObject.isIssueArticle()) {
                downloadProgress.setIndeterminate(false);
                downloadProgress.setProgress(progress);
            } else {
                downloadProgress.setIndeterminate(true);
            }
        }
    }

    /**
     * Runs on the main thread. For an RSS or issue-article error with this article's id, both
     * progress indicators are hidden and the download button comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorEvent(ErrorEvent errorEvent) {
        if ((errorEvent.getSourceType() == SourceTypes.RSS_TYPE || errorEvent.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE) && errorEvent.getObjectId() == articleObject.getId()
                ) {
            setProgress(null);
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each matching progress update shows the bar with the new value and the spinner, and hides
     * the download button. A download started from another screen therefore also puts this card
     * into its running state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressEvent(ProgressEvent progressEvent) {
        if ((progressEvent.getSourceType() == SourceTypes.RSS_TYPE || progressEvent.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE) && progressEvent.getObjectId() == articleObject.getId()
                ) {
            setProgress(progressEvent.getProgressPercent());
            indeterminateDownloadProgress.setVisibility(View.VISIBLE);
            articleDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Registered with EventBus like the others, but pause events leave the card unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(PauseEvent pauseEvent) {

    }

    /**
     * Matches on id alone, with no source type. It therefore reacts to the event downloadClick
     * posts on this holder as well as to removals posted elsewhere, and it clears the activated
     * state that marked a stored copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeArticleEvent(RemoveArticleEvent rae) {
        if (rae.getObjectId() == articleObject.getId()) {
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);
            articleDownload.setActivated(false);
        }
    }

    /**
     * A finished download sets the button activated, the same state the bind methods derive from
     * the database, and clears both progress indicators.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent successEvent) {
        if ((successEvent.getSourceType() == SourceTypes.RSS_TYPE || successEvent.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE) && successEvent.getObjectId() == articleObject.getId()
                ) {
            setProgress(null);
            articleDownload.setActivated(true);
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Keeps cards for the same article in step. The click handlers post this after a successful
     * request, and each registered holder with a matching id, including the one that posted it,
     * copies the value and sets the thumbs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeEvent(ArticleLikeEvent articleLikeEvent) {
        if (articleLikeEvent.getArticleId() == articleObject.getId()) {
            // The held item is updated before the icons, so a later click on this card toggles
            // from the new value.
            articleObject.setLike(articleLikeEvent.getLike());

            // Exactly 1 activates thumbs up, exactly -1 activates thumbs down, and any other
            // value, 0 included, clears both.
            if (articleLikeEvent.getLike() == 1) {
                if (thumbsDown != null) {
                    thumbsDown.setActivated(false);
                }
                if (thumbsUp != null) {
                    thumbsUp.setActivated(true);
                }
            } else if (articleLikeEvent.getLike() == -1) {
                if (thumbsDown != null) {
                    thumbsDown.setActivated(true);
                }
                if (thumbsUp != null) {
                    thumbsUp.setActivated(false);
                }
            } else {
                if (thumbsDown != null) {
                    thumbsDown.setActivated(false);
                }
                if (thumbsUp != null) {
                    thumbsUp.setActivated(false);
                }
            }
        }
    }

    /**
     * Declared with MAIN thread mode. A cancel only swaps the spinner for the download
     * button; the progress bar is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEvent(CancelEvent cancelEvent) {
        // getSourceType() must not be null here, because equals is called on it whenever the first
        // comparison is false.
        if ((cancelEvent.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE ||
                cancelEvent.getSourceType().equals(SourceTypes.RSS_TYPE))
                        && cancelEvent.getObjectId() == articleObject.getId()) {
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Matches issue-article events only. It hides the progress bar and leaves the spinner and
     * download button as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noAccessEvent(NoAccessEvent noAccessEvent) {
        if (noAccessEvent.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE && noAccessEvent.getObjectId() == articleObject.getId()) {
            setProgress(null);

        }
    }

    /**
     * Forwards the cover click to host.onItemClick at most once per armed period. Every click,
     * accepted or not, schedules its own reset. For example, with taps at 0 ms and 600 ms, the
     * first reaches the host, the second is dropped, and the reset from the first re-arms the
     * guard at 1000 ms.
     */
    @OnClick(R2.id.image)
    @Optional
    void click() {
        if (!clicked) {
            clicked = true;
            host.onItemClick(CoreIssueArticleView.this);
        }
        // new Handler() uses the calling thread's looper. Click callbacks run on the main thread,
        // so the reset runs there too and does not race with click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clicked = false;
            }
        }, 1000);
    }

    /**
     * Acts as a toggle. If a stored copy exists and no download for it is running, the copy is
     * deleted and a RemoveArticleEvent is posted. Otherwise a download starts, provided there is a
     * connection and the profile is not a skipped one in an operator app.
     */
    @OnClick(R2.id.download)
    @Optional
    void downloadClick() {
        // hasArticle with both flags true is the same test the issue binders use to activate this
        // button, so the activated look and this branch agree.
        if (articleObject.isIssueArticle() && DbWorker.hasArticle(articleObject.getId(), true, true)) {
            // A running download for the same id and type blocks removal, and the click is
            // dropped.
            if(DownloadManager.alreadyRunning(articleObject.getId(), SourceTypes.ISSUE_ARTICLE_TYPE)) {
                return;
            }
            // The database row goes first, and the event follows so that listeners see the item
            // already removed.
            DbWorker.removeArticle(articleObject.getId());
            // Lets removeArticleEvent reset this card and any other card showing the same id.
            EventBus.getDefault().post(new RemoveArticleEvent(articleObject.getId()));
            articleDownload.setActivated(false);
        } else if (articleObject.isRssArticle() && DbWorker.hasRss(articleObject.getId(), true)) {
            if(DownloadManager.alreadyRunning(articleObject.getId(), SourceTypes.RSS_TYPE)) {
                return;
            }
            DbWorker.removeRss(articleObject.getId());
            EventBus.getDefault().post(new RemoveArticleEvent(articleObject.getId()));
            articleDownload.setActivated(false);
        } else {
            // Offline taps show a dialog instead of trying a download that cannot start.
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            // Skipped profiles in operator apps see a dialog instead. The same two gates precede
            // every like, dislike and favourite request.
            if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                AccessibilityManager.getInstance().showSkippedDialog();
                return;
            }
            DownloadManager.downloadArticleObject(itemView.getContext(), articleObject, Sizes.getScreenSize(), null);
            // After 200 ms the card asks the manager whether the download is running and shows
            // either the spinner or the button. A download that never started, or that ended
            // within that delay, leaves the button visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The source type is chosen from the item kind because alreadyRunning takes
                    // both the id and the type.
                    if (DownloadManager.alreadyRunning(articleObject.getId(), articleObject.isIssueArticle() ? SourceTypes.ISSUE_ARTICLE_TYPE : SourceTypes.RSS_TYPE)) {
                        indeterminateDownloadProgress.setVisibility(View.VISIBLE);
                        articleDownload.setVisibility(View.GONE);
                    } else {
                        indeterminateDownloadProgress.setVisibility(View.GONE);
                        articleDownload.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);


        }
    }

    /**
     * Toggles a like. A liked item sends 0 to clear it, and any other state sends 1. Issue
     * articles use articleLikeDislike and the article table, and RSS items use rssLikeDislike and
     * the RSS table. Nothing on the card changes until the request succeeds.
     */
    @OnClick(R2.id.thumbsUp)
    @Optional
    void thumbsUpClick() {
        // The connectivity check comes before any database read or request, so an offline tap only
        // shows the dialog.
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
            AccessibilityManager.getInstance().showSkippedDialog();
            return;
        }
        if (articleObject.isIssueArticle()) {
            // The stored copy is read before the request, so the callback writes the new value
            // into that earlier snapshot. It is null when the item is not stored, and then only
            // the in-memory object changes.
            final ArticleObject localArticleObject = DbWorker.getArticle(articleObject.getId());
            // The held item's current value chooses the request. For example, a like of 1 sends 0,
            // and a like of 0 or -1 sends 1.
            if (articleObject.liked()) {
                ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setLike(0);
                        // Clearing a like posts ArticleUnfavEvent and setting one posts
                        // ArticleFavEvent, the same event types the star button posts.
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(false);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(0);
                            DbWorker.updateArticle(localArticleObject);
                        }
                        // Posted after the held and stored values are written, so every matching
                        // card, this one included, applies the final value through likeEvent.
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                    }
                });
            } else {
                ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 1).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        // Setting a like also deactivates thumbs down, because likeEvent treats
                        // the two as exclusive.
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(false);
                        }
                        articleObject.setLike(1);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(true);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(1);
                            DbWorker.updateArticle(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 1));
                    }
                });
            }
        } else {
            // Same flow as the issue branch, but the stored copy is read from and written to the
            // RSS table.
            final ArticleObject localArticleObject = DbWorker.getRss(articleObject.getId());
            if (articleObject.liked()) {
                ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setLike(0);
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(false);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(0);
                            DbWorker.updateRss(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                    }
                });
            } else {
                ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 1).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(false);
                        }
                        articleObject.setLike(1);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(true);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(1);
                            DbWorker.updateRss(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 1));
                    }
                });
            }
        }
    }

    /**
     * Toggles a dislike in the same way thumbsUpClick toggles a like, using -1 instead of 1. A
     * disliked item sends 0, and any other state sends -1. Only setting a dislike calls
     * host.unfavClick. Both outcomes post a Fav or Unfav event and then ArticleLikeEvent.
     */
    @OnClick(R2.id.thumbsDown)
    @Optional
    void thumbsDownClick() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
            AccessibilityManager.getInstance().showSkippedDialog();
            return;
        }
        if (articleObject.isIssueArticle()) {
            final ArticleObject localArticleObject = DbWorker.getArticle(articleObject.getId());
            // For example, a like of -1 sends 0, and a like of 0 or 1 sends -1.
            if (articleObject.disliked()) {
                ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setLike(0);
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(false);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(0);
                            DbWorker.updateArticle(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                    }
                });
            } else {
                ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), -1).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(false);
                        }
                        articleObject.setLike(-1);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(true);
                        }
                        // The host is told before the stored copy is updated and before
                        // ArticleLikeEvent is posted.
                        host.unfavClick(CoreIssueArticleView.this);
                        if (localArticleObject != null) {
                            localArticleObject.setLike(-1);
                            DbWorker.updateArticle(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), -1));
                    }
                });
            }
        } else {
            final ArticleObject localArticleObject = DbWorker.getRss(articleObject.getId());
            if (articleObject.disliked()) {
                ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setLike(0);
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(false);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setLike(0);
                            DbWorker.updateRss(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), 0));
                    }
                });
            } else {
                ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken(), -1).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        if (thumbsUp != null) {
                            thumbsUp.setActivated(false);
                        }
                        articleObject.setLike(-1);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (thumbsDown != null) {
                            thumbsDown.setActivated(true);
                        }
                        host.unfavClick(CoreIssueArticleView.this);
                        if (localArticleObject != null) {
                            localArticleObject.setLike(-1);
                            DbWorker.updateRss(localArticleObject);
                        }
                        EventBus.getDefault().post(new ArticleLikeEvent(articleObject.getId(), -1));
                    }
                });
            }
        }
    }

    /**
     * Toggles favourite state based on isInFavorite. A favourite is removed with articleUnfav or
     * rssUnfav, and a non-favourite is added with articleFav or rssFav. On success the held item,
     * the star and any stored copy follow, and a Fav or Unfav event is posted. This class does not
     * subscribe to those events.
     */
    @OnClick(R2.id.star)
    @Optional
    void favUnfavClick() {
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
            AccessibilityManager.getInstance().showSkippedDialog();
            return;
        }
        if (articleObject.isIssueArticle()) {
            final ArticleObject localArticleObject = DbWorker.getArticle(articleObject.getId());
            // The held item decides the direction, so a star clicked twice before the first reply
            // sends the same request twice.
            if (articleObject.isInFavorite()) {
                ApiClient.getApi().articleUnfav(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setInFavorite(false);
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (articleStar != null) {
                            articleStar.setActivated(false);
                        }
                        // Only removal calls host.unfavClick. Adding a favourite leaves the host
                        // uninformed.
                        host.unfavClick(CoreIssueArticleView.this);
                        if (localArticleObject != null) {
                            localArticleObject.setInFavorite(false);
                            DbWorker.updateArticle(localArticleObject);
                        }
                    }
                });
            } else {
                ApiClient.getApi().articleFav(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setInFavorite(true);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (articleStar != null) {
                            articleStar.setActivated(true);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setInFavorite(true);
                            DbWorker.updateArticle(localArticleObject);
                        }
                    }
                });
            }
        } else {
            // The RSS branch mirrors the issue one, with the rss endpoints and the RSS table.
            final ArticleObject localArticleObject = DbWorker.getRss(articleObject.getId());
            if (articleObject.isInFavorite()) {
                ApiClient.getApi().rssUnfav(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setInFavorite(false);
                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                        if (articleStar != null) {
                            articleStar.setActivated(false);
                        }
                        host.unfavClick(CoreIssueArticleView.this);
                        if (localArticleObject != null) {
                            localArticleObject.setInFavorite(false);
                            DbWorker.updateRss(localArticleObject);
                        }
                    }
                });
            } else {
                ApiClient.getApi().rssFav(Integer.toString(articleObject.getId()),
                        ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object) {
                        articleObject.setInFavorite(true);
                        EventBus.getDefault().post(new ArticleFavEvent(articleObject.getId()));
                        if (articleStar != null) {
                            articleStar.setActivated(true);
                        }
                        if (localArticleObject != null) {
                            localArticleObject.setInFavorite(true);
                            DbWorker.updateRss(localArticleObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the card for an issue article. createItem runs first so the fields are bound and the
     * holder registered even after destroyItem. articleObject is set before any later step or
     * event handler reads it.
     */
    public void bindArticle(ArticleObject item) {
        createItem();
        indeterminateDownloadProgress.setIndeterminate(true);
        this.articleObject = item;
        //CORE: set article card items
        if (host.hasGift()) {
            // In gift mode the free badge follows isFree. Outside it the badge is hidden. Every
            // branch ends with the lock hidden and the unlocked layout shown.
            lock.setVisibility(View.GONE);
            unlockedLayout.setVisibility(View.VISIBLE);
            if (item.isFree()) {
                free.setVisibility(View.VISIBLE);
            } else {
                free.setVisibility(View.GONE);
            }
        } else {
            free.setVisibility(View.GONE);
            // Access is true with a subscription to this item's magazine, a free item or a bought
            // item. Either outcome produces the same views.
            if (ProfileObject.getInstance().hasMagazineSubscription(item.getMagazineId()) || item.isFree() || (item.isBought())) {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            } else {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            }
        }


        // When connected, the cover loads from its URI. Offline, cached files are tried in a fixed
        // order: issue_pdf by issue id, article_image by article id then issue id, rss_image by
        // article id, and tmp by article id then issue id. The first file that exists is decoded.
        // If none exists, the URI is still handed to the view.
        if (Connectivity.isConnected()) {
            articleCover.setImageURI(item.getCoverImage());
        } else {
            File cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "issue_pdf", item.getIssueId());
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "article_image", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "article_image", item.getIssueId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "rss_image", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "tmp", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "tmp", item.getIssueId());
            }
            if (cacheFile.exists()) {
                // ARGB_8888 decodes at four bytes per pixel, so a 1000 by 1500 cover takes about 6
                // MB.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file cannot be decoded, and that null is what
                // reaches the view.
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
                articleCover.setImageBitmap(bitmap);
            } else {
                articleCover.setImageURI(item.getCoverImage());
            }
        }
        // The description and the magazine name are set on every bind, so nothing from a previous
        // item remains in them.
        articleDescription.setText(item.getDescription());
        // The trailing space goes before the date text set below, which starts with " | " whenever
        // it is not empty.
        number.setText(item.getMagazineName() + " ");
        thumbsDown.setActivated(item.disliked());
        thumbsUp.setActivated(item.liked());
        // Activated means a stored copy exists. downloadClick and the success and remove events
        // keep this state current afterwards.
        articleDownload.setActivated(DbWorker.hasArticle(item.getId(), true, true));
        // Both the determinate and the spinning drawables are tinted with operator_color. SRC_IN
        // keeps each drawable's shape and replaces its colour.
        downloadProgress.getProgressDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);
        downloadProgress.getIndeterminateDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);

        // Only the first category id is used. The config must be loaded for the category row to
        // show at all.
        if (articleObject.getCategoriesIds() != null && !articleObject.getCategoriesIds().isEmpty() && ConfigObject.getInstance() != null) {
            categoryLayout.setVisibility(View.VISIBLE);
            // When the id is missing from the config, the row stays visible and the category view
            // keeps whatever text it already had.
            ConfigObject.Category category = ConfigObject.getInstance().getCategoryById(articleObject.getCategoriesIds().get(0));
            if (category != null) {
                this.category.setText(category.name);
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
        // A zero read time hides the label. Any other value is shown in whole minutes.
        if(item.getReadTime() != 0) {
            // Divides by 60 and rounds to the nearest integer. For example, 150 gives 2.5, which
            // rounds to 3, and 20 gives 0.33, which rounds to 0.
            int readTimeValue = Math.round((item.getReadTime() / 60f));
            readTime.setText(itemView.getResources().getString(R.string.read_minutes, readTimeValue));
            readTime.setVisibility(View.VISIBLE);
        }
        else {
            readTime.setVisibility(View.GONE);
        }

        // getNumAndDate must not return null, because isEmpty is called on it. An empty string
        // leaves the date field blank.
        String dateVal = item.getNumAndDate(itemView.getContext());
        date.setText(!dateVal.isEmpty() ? " | " + dateVal : "");
        // The category icon is hidden on every issue-article bind.
        categoryIcon.setVisibility(View.GONE);
        // Restores the spinner when the card is rebound while an issue-article download for this
        // id is still under way, for example after scrolling back to it.
        if (DownloadManager.alreadyRunning(item.getId(), SourceTypes.ISSUE_ARTICLE_TYPE)) {
            indeterminateDownloadProgress.setVisibility(View.VISIBLE);
            articleDownload.setVisibility(View.GONE);
        } else {
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Fills the card in the same steps as bindArticle. This includes the gift and access checks,
     * the offline cover lookup, the issue-article database test for the download button and the
     * issue-article check for a running download.
     */
    public void bindImageArticle(ArticleObject item) {
        // createItem comes before any field access, for the same reason as in bindArticle.
        createItem();
        indeterminateDownloadProgress.setIndeterminate(true);
        this.articleObject = item;
        //CORE: set article card items
        if (host.hasGift()) {
            // Every branch hides the lock and shows the unlocked layout, and the free badge is
            // visible only in gift mode for free items.
            lock.setVisibility(View.GONE);
            unlockedLayout.setVisibility(View.VISIBLE);
            if (item.isFree()) {
                free.setVisibility(View.VISIBLE);
            } else {
                free.setVisibility(View.GONE);
            }
        } else {
            free.setVisibility(View.GONE);
            if (ProfileObject.getInstance().hasMagazineSubscription(item.getMagazineId()) || item.isFree() || (item.isBought())) {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            } else {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            }
        }


        // The cached-file fallback below only runs offline.
        if (Connectivity.isConnected()) {
            articleCover.setImageURI(item.getCoverImage());
        } else {
            // The same six-step cache search as in bindArticle, stopping at the first existing
            // file.
            File cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "issue_pdf", item.getIssueId());
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "article_image", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "article_image", item.getIssueId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "rss_image", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "tmp", item.getId());
            }
            if (!cacheFile.exists()) {
                cacheFile = FileCache.INSTANCE.getStoredFile(itemView.getContext(), item.getCoverImage(), "tmp", item.getIssueId());
            }
            if (cacheFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
                articleCover.setImageBitmap(bitmap);
            } else {
                articleCover.setImageURI(item.getCoverImage());
            }
        }
        articleDescription.setText(item.getDescription());
        number.setText(item.getMagazineName() + " ");
        thumbsDown.setActivated(item.disliked());
        thumbsUp.setActivated(item.liked());
        // The issue-article test is used here, so a stored copy of this item activates the button
        // just as in bindArticle.
        articleDownload.setActivated(DbWorker.hasArticle(item.getId(), true, true));
        downloadProgress.getProgressDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);
        downloadProgress.getIndeterminateDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);

        // Only the first category id is used. An unknown id leaves the row visible with its
        // current text.
        if (articleObject.getCategoriesIds() != null && !articleObject.getCategoriesIds().isEmpty() && ConfigObject.getInstance() != null) {
            categoryLayout.setVisibility(View.VISIBLE);
            ConfigObject.Category category = ConfigObject.getInstance().getCategoryById(articleObject.getCategoriesIds().get(0));
            if (category != null) {
                this.category.setText(category.name);
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
        // Same rounding as bindArticle. For example, 90 shows 2 minutes, because 1.5 rounds up.
        if(item.getReadTime() != 0) {
            int readTimeValue = Math.round((item.getReadTime() / 60f));
            readTime.setText(itemView.getResources().getString(R.string.read_minutes, readTimeValue));
            readTime.setVisibility(View.VISIBLE);
        }
        else {
            readTime.setVisibility(View.GONE);
        }

        // An empty date leaves the field blank. A non-empty one is prefixed with " | ".
        String dateVal = item.getNumAndDate(itemView.getContext());
        date.setText(!dateVal.isEmpty() ? " | " + dateVal : "");
        categoryIcon.setVisibility(View.GONE);
        // Checks for a running download under the issue-article type only.
        if (DownloadManager.alreadyRunning(item.getId(), SourceTypes.ISSUE_ARTICLE_TYPE)) {
            indeterminateDownloadProgress.setVisibility(View.VISIBLE);
            articleDownload.setVisibility(View.GONE);
        } else {
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the card for an RSS item. Unlike the issue binders, it loads the cover from its URI
     * even when offline, reads the download state from the RSS table and checks for a running
     * RSS_TYPE download. It does not set the spinner's indeterminate flag.
     */
    public void bindRss(ArticleObject item) {
        createItem();
        this.articleObject = item;
        // The lock and the badge are reset first, so the gift branch below only has to turn the
        // badge on.
        lock.setVisibility(View.GONE);
        free.setVisibility(View.GONE);
        // In gift mode the badge shows for free items. The lock is hidden and the unlocked layout
        // shown in every branch.
        if (host.hasGift()) {
            lock.setVisibility(View.GONE);
            unlockedLayout.setVisibility(View.VISIBLE);
            if (item.isFree()) {
                free.setVisibility(View.VISIBLE);
            }
        } else {
            free.setVisibility(View.GONE);
            // The access test here uses catalog subscription and the remaining free-article count
            // instead of a per-magazine subscription. Either outcome shows the unlocked layout.
            if (ProfileObject.getInstance().catalogSubscription() || item.isFree() || (item.isBought()) || ProfileObject.getInstance().availableFreeArticlesCount > 0) {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            } else {
                lock.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
            }
        }


        // There is no offline cache search for RSS covers; the URI is always handed to the view.
        articleCover.setImageURI(item.getCoverImage());
        articleDescription.setText(item.getDescription());
        // No trailing space is added here, unlike the issue binders.
        number.setText(item.getMagazineName());
        thumbsUp.setActivated(item.liked());
        thumbsDown.setActivated(item.disliked());
        // hasRss with true is the same test downloadClick uses to decide between removal and
        // download for RSS items.
        articleDownload.setActivated(DbWorker.hasRss(item.getId(), true));
        downloadProgress.getProgressDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);
        downloadProgress.getIndeterminateDrawable().setColorFilter(itemView.getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);
        // As in the issue binders, only the first category is used, and the row needs a loaded
        // config.
        if (articleObject.getCategoriesIds() != null && !articleObject.getCategoriesIds().isEmpty() && ConfigObject.getInstance() != null) {
            categoryLayout.setVisibility(View.VISIBLE);
            ConfigObject.Category category = ConfigObject.getInstance().getCategoryById(articleObject.getCategoriesIds().get(0));
            if (category != null) {
                this.category.setText(category.name);
            }
            // Loads the first category's drawable into the icon. Any failure, such as an unknown
            // resource id, is printed and leaves the icon unchanged.
            try {
                List<Integer> categoriesId = articleObject.getCategoriesIds();
                if (categoriesId.size() > 0) {
                    int id = categoriesId.get(0);
                    ConfigObject.Category cat = ConfigObject.getInstance().getCategoryById(id);
                    if (cat != null) {
                        // getResource supplies a drawable resource id. getDrawable throws for an
                        // id that does not resolve, and the catch below handles that.
                        int resource = cat.getResource();
                        Drawable res = categoryIcon.getResources().getDrawable(resource);
                        categoryIcon.setImageDrawable(res);
                    }
                }
            } catch (Throwable e) {
                // The failure is only logged, and the bind continues with the read time and date.
                e.printStackTrace();
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
        // A zero read time hides the label. Otherwise seconds are rounded to minutes as in the
        // other binders.
        if(item.getReadTime() != 0) {
            int readTimeValue = Math.round((item.getReadTime() / 60f));
            readTime.setText(itemView.getResources().getString(R.string.read_minutes, readTimeValue));
            readTime.setVisibility(View.VISIBLE);
        }
        else {
            readTime.setVisibility(View.GONE);
        }

        // getNumAndDate must not return null here either, because isEmpty is called on it.
        String dateVal = item.getNumAndDate(itemView.getContext());
        date.setText(!dateVal.isEmpty() ? " | " + dateVal : "");
        // The icon is hidden after being loaded above, so it stays out of sight on RSS cards too.
        categoryIcon.setVisibility(View.GONE);
        // Uses RSS_TYPE, the same type downloadClick and its delayed check use for RSS items.
        if (DownloadManager.alreadyRunning(item.getId(), SourceTypes.RSS_TYPE)) {
            indeterminateDownloadProgress.setVisibility(View.VISIBLE);
            articleDownload.setVisibility(View.GONE);
        } else {
            indeterminateDownloadProgress.setVisibility(View.GONE);
            articleDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds and registers only when unbinder is null, that is, after destroyItem. On a holder that
     * is already bound it does nothing, which avoids a second EventBus registration.
     */
    public void createItem() {
        // Binding and registration are tied together, so one null check governs both, and
        // destroyItem undoes both together.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called once from the constructor. It binds and registers without checking unbinder, so a
     * second call on a bound holder would register it twice, which EventBus rejects with an
     * exception.
     */
    @Override
    public void init() {
        // Binding first fills every @BindView field before any subscriber can be delivered an
        // event.
        unbinder = ButterKnife.bind(this, itemView);
        EventBus.getDefault().register(this);
    }


}
