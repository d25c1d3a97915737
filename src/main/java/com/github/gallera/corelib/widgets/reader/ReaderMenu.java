/*
 * Popup menu of reader actions for an article, an RSS item or an issue. Each init method inflates
 * a layout and reads current state from DbWorker and DownloadManager to pick labels and highlight
 * colours. It then attaches the shared onClickListener and makes the popup focusable and closable
 * by an outside touch. Clicks are forwarded to the IReaderMenu set through setController. Every
 * init reassigns shared view fields such as favArticle and unfavArticle, so the favourite
 * callbacks restyle whichever views the latest init bound.
 */
package com.github.gallera.corelib.widgets.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.OpenPdfReaderEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import org.greenrobot.eventbus.EventBus;

public class ReaderMenu extends PopupWindow {

    private final Context context;
    private LayoutInflater inflater;
    /**
     * Receives every forwarded action. It stays null until setController is called, and
     * onClickListener dereferences it on each click.
     */
    IReaderMenu controller;

    public int issueId;
    public int articleId;

    public ReaderMenu(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Called on the main thread about 100 ms after the read-in-issue button posts an
     * OpenPdfReaderEvent, with the same article and issue ids.
     */
    public interface OpenArticleInIssueCallback {
        void openArticle(int articleId, int issueId);
    }

    CoreTextView followIssue;
    CoreTextView downloadArticle;
    CoreTextView favArticle;
    CoreTextView unfavArticle;
    CoreTextView readInIssue;
    AppCompatImageView dayModeView;
    AppCompatImageView nightModeView;

    /**
     * Gives favArticle the demi font when the controller reports true and the regular font
     * otherwise. On true it also returns unfavArticle to the regular font, skipping it when null,
     * which is its state after initIssue.
     */
    ResponseCallback<Boolean> favCallback = new ResponseCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            favArticle.setCustomFont(context, response ?
                    context.getResources().getString(R.string.custom_font_demi) :
                    context.getResources().getString(R.string.custom_font), Typeface.NORMAL);
            if (response && unfavArticle != null) {
                unfavArticle.setCustomFont(context, context.getResources().getString(R.string.custom_font), Typeface.NORMAL);
            }
        }
    };

    /**
     * Counterpart of favCallback for the dislike button: demi font on true, regular on false, and
     * on true favArticle goes back to the regular font.
     */
    ResponseCallback<Boolean> unfavCallback = new ResponseCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            unfavArticle.setCustomFont(context, response ?
                    context.getResources().getString(R.string.custom_font_demi) :
                    context.getResources().getString(R.string.custom_font), Typeface.NORMAL);
            if (response) {
                favArticle.setCustomFont(context, context.getResources().getString(R.string.custom_font), Typeface.NORMAL);
            }
        }
    };

    LinearLayout articleItems;

    /**
     * Dispatches on view id. The issue_download test sits outside the else-if chain, but its id
     * matches no later branch, so each click runs one action. Content actions dismiss the popup.
     * Day/night and text-size taps leave it open so they can be repeated, and day/night also swaps
     * which mode icon is activated.
     */
    View.OnClickListener onClickListener = v -> {
        int id = v.getId();
        if (id == R.id.issue_download) {
            // Download and follow actions pass null callbacks, so their labels are not refreshed
            // here. The favourite actions pass favCallback or unfavCallback, which restyle the
            // buttons.
            controller.downloadIssueOnClick(null);
            dismiss();
        }
        if (id == R.id.magazine_follow) {
            controller.followIssueOnClick(null);
            dismiss();
        } else if (id == R.id.issue_share) {
            controller.shareIssueOnClick();
            dismiss();
        } else if (id == R.id.issue_favourite) {
            controller.favouriteIssueOnClick(favCallback);
            dismiss();
        } else if (id == R.id.article_download) {
            controller.downloadArticleOnClick(null);
            dismiss();
        } else if (id == R.id.article_share) {
            controller.shareArticleOnClick();
            dismiss();
        } else if (id == R.id.article_favourite) {
            controller.favouriteArticleOnClick(favCallback);
            dismiss();
        } else if (id == R.id.article_unfavourite) {
            controller.unfavouriteArticleOnClick(unfavCallback);
            dismiss();
        } else if (id == R.id.night_mode) {
            controller.setNightMode();
            dayModeView.setActivated(false);
            nightModeView.setActivated(true);
        } else if (id == R.id.day_mode) {
            controller.setDayMode();
            dayModeView.setActivated(true);
            nightModeView.setActivated(false);
        } else if (id == R.id.inc_text) {
            controller.incTextSize();
        } else if (id == R.id.dec_text) {
            controller.decTextSize();
        }
    };

    /**
     * Article menu without a read-in-issue action. The follow entry appears only for a positive
     * issueId and reads unfollow when DbWorker has that issue and it is followed; a missing issue
     * counts as not followed. The download label is remove when the article is stored, and the
     * listener is attached without checking for a running download.
     */
    public ReaderMenu initArticle(boolean dayMode, int articleId, Integer issueId) {
        View contentView = inflater.inflate(R.layout.reader_menu_articles, null);
        articleItems = contentView.findViewById(R.id.article_items);
        // The container's activated state mirrors dayMode, as the two mode icons do further down.
        articleItems.setActivated(dayMode);

        downloadArticle = contentView
                .findViewById(R.id.article_download);
        readInIssue = contentView
                .findViewById(R.id.read_in_issue);
        followIssue = contentView
                .findViewById(R.id.magazine_follow);
        readInIssue.setVisibility(View.GONE);
        followIssue.setVisibility(View.GONE);
        if (issueId != null && issueId > 0) {
            IssueObject issueObject = DbWorker.getIssue(issueId);
            boolean isFollowed = false;
            if (issueObject != null && issueObject.isFollowed()) {
                isFollowed = true;
            }
            followIssue.setVisibility(View.VISIBLE);
            followIssue.setText(isFollowed ? R.string.magazine_unfollow : R.string.magazine_follow);
            followIssue.setOnClickListener(onClickListener);
        }

        downloadArticle.setText(DbWorker.hasArticle(articleId, true, true) ? R.string.article_remove : R.string.article_download);
        downloadArticle.setOnClickListener(onClickListener);

        favArticle = contentView
                .findViewById(R.id.article_favourite);
        unfavArticle = contentView
                .findViewById(R.id.article_unfavourite);
        ArticleObject article = DbWorker.getArticle(articleId);
        // Like and dislike are shown by colour: operator_color when the stored article is liked or
        // disliked, and white otherwise or when DbWorker has no such article.
        favArticle.setTextColor(context.getResources().getColor(article != null && article.liked() ? R.color.operator_color : R.color.white));
        unfavArticle.setTextColor(context.getResources().getColor(article != null && article.disliked() ? R.color.operator_color : R.color.white));
        favArticle.setOnClickListener(onClickListener);
        unfavArticle.setOnClickListener(onClickListener);

        dayModeView = contentView
                .findViewById(R.id.day_mode);
        dayModeView.setOnClickListener(onClickListener);
        // Exactly one mode icon is activated: day when dayMode is true, night otherwise.
        dayModeView.setActivated(dayMode);
        nightModeView = contentView
                .findViewById(R.id.night_mode);
        nightModeView.setOnClickListener(onClickListener);
        nightModeView.setActivated(!dayMode);
        contentView.findViewById(R.id.article_share)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.inc_text)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.dec_text)
                .setOnClickListener(onClickListener);

        // Both text-size buttons start inactive, as in the other article-style menus.
        contentView.findViewById(R.id.inc_text).setActivated(false);
        contentView.findViewById(R.id.dec_text).setActivated(false);

        // With outside-touchable and focusable both set, the popup takes input and is dismissed by
        // a touch outside it.
        this.setContentView(contentView);
        this.setOutsideTouchable(true);

        this.setFocusable(true);

        return this;
    }

    /**
     * RSS variant. No follow entry is set up, so followIssue keeps whatever view an earlier init
     * bound. Example: a stored RSS item shows remove; an unstored one with an RSS download running
     * shows downloading and gets no listener; otherwise it shows download.
     */
    public ReaderMenu initRss(boolean dayMode, int articleId, Integer issueId, OpenArticleInIssueCallback openArticleInIssueCallback) {
        View contentView = inflater.inflate(R.layout.reader_menu_articles, null);
        articleItems = contentView.findViewById(R.id.article_items);
        articleItems.setActivated(dayMode);

        downloadArticle = contentView
                .findViewById(R.id.article_download);
        downloadArticle.setText(DbWorker.hasRss(articleId, true) ? R.string.article_remove :
                DownloadManager.alreadyRunning(articleId, SourceTypes.RSS_TYPE) ? R.string.downloading : R.string.article_download);
        // The click listener is left off while an RSS download for this id is running.
        if (!DownloadManager.alreadyRunning(articleId, SourceTypes.RSS_TYPE)) {
            downloadArticle.setOnClickListener(onClickListener);
        }

        favArticle = contentView
                .findViewById(R.id.article_favourite);
        unfavArticle = contentView
                .findViewById(R.id.article_unfavourite);
        readInIssue = contentView
                .findViewById(R.id.read_in_issue);
        // Read-in-issue appears only for a positive issueId; in that case
        // openArticleInIssueCallback must be non-null, because the delayed task calls it.
        if (issueId != null && issueId > 0) {
            readInIssue.setVisibility(View.VISIBLE);
            readInIssue.setOnClickListener(v -> {
                EventBus.getDefault().post(new OpenPdfReaderEvent(issueId, articleId));
                // The event is posted and the popup dismissed first; the callback runs 100 ms
                // later on the main looper with the same ids.
                new Handler(Looper.getMainLooper()).postDelayed(() -> openArticleInIssueCallback.openArticle(articleId, issueId), 100);
                dismiss();
            });
        } else {
            readInIssue.setVisibility(View.GONE);
        }
        // Like and dislike colours come from the RSS record rather than from the article table.
        ArticleObject article = DbWorker.getRss(articleId);
        favArticle.setTextColor(context.getResources().getColor(article != null && article.liked() ? R.color.operator_color : R.color.white));
        unfavArticle.setTextColor(context.getResources().getColor(article != null && article.disliked() ? R.color.operator_color : R.color.white));
        favArticle.setOnClickListener(onClickListener);
        unfavArticle.setOnClickListener(onClickListener);

        dayModeView = contentView
                .findViewById(R.id.day_mode);
        dayModeView.setOnClickListener(onClickListener);
        dayModeView.setActivated(dayMode);
        nightModeView = contentView
                .findViewById(R.id.night_mode);
        nightModeView.setOnClickListener(onClickListener);
        nightModeView.setActivated(!dayMode);
        contentView.findViewById(R.id.article_share)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.inc_text)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.dec_text)
                .setOnClickListener(onClickListener);

        contentView.findViewById(R.id.inc_text).setActivated(false);
        contentView.findViewById(R.id.dec_text).setActivated(false);

        this.setContentView(contentView);
        this.setOutsideTouchable(true);

        this.setFocusable(true);

        return this;
    }

    /**
     * Recommended-article variant. The colours come from the passed recommendedArticleObject
     * rather than from a DbWorker lookup. A positive issueId shows both read-in-issue and follow.
     */
    public ReaderMenu initArticle(boolean dayMode, int articleId, Integer issueId, OpenArticleInIssueCallback openArticleInIssueCallback, ArticleObject recommendedArticleObject) {
        View contentView = inflater.inflate(R.layout.reader_menu_articles, null);
        followIssue = contentView
                .findViewById(R.id.magazine_follow);

        articleItems = contentView.findViewById(R.id.article_items);
        articleItems.setActivated(dayMode);

        downloadArticle = contentView
                .findViewById(R.id.article_download);
        // A stored article wins over a running download. Example: a stored article whose download
        // is still running shows remove, yet it gets no listener, because the check below looks
        // only at the running download.
        downloadArticle.setText(DbWorker.hasArticle(articleId, true, true) ? R.string.article_remove :
                DownloadManager.alreadyRunning(articleId, SourceTypes.ISSUE_ARTICLE_TYPE) ? R.string.downloading : R.string.article_download);
        if (!DownloadManager.alreadyRunning(articleId, SourceTypes.ISSUE_ARTICLE_TYPE)) {
            downloadArticle.setOnClickListener(onClickListener);
        }

        favArticle = contentView
                .findViewById(R.id.article_favourite);
        unfavArticle = contentView
                .findViewById(R.id.article_unfavourite);
        readInIssue = contentView
                .findViewById(R.id.read_in_issue);
        followIssue.setVisibility(View.GONE);
        if (issueId != null && issueId > 0) {
            readInIssue.setVisibility(View.VISIBLE);
            readInIssue.setOnClickListener(v -> {
                EventBus.getDefault().post(new OpenPdfReaderEvent(issueId, articleId));
                new Handler(Looper.getMainLooper()).postDelayed(() -> openArticleInIssueCallback.openArticle(articleId, issueId), 100);
                dismiss();
            });
            IssueObject issue = DbWorker.getIssue(issueId);
            boolean issueIsfollowed = false;
            if (issue != null && issue.isFollowed()) {
                issueIsfollowed = true;
            }
            followIssue.setVisibility(View.VISIBLE);
            followIssue.setText(issueIsfollowed ? R.string.magazine_unfollow : R.string.magazine_follow);
            followIssue.setOnClickListener(onClickListener);
        } else {
            readInIssue.setVisibility(View.GONE);
        }


        // A null recommendedArticleObject leaves both buttons white.
        favArticle.setTextColor(context.getResources().getColor(recommendedArticleObject != null && recommendedArticleObject.liked() ? R.color.operator_color : R.color.white));
        unfavArticle.setTextColor(context.getResources().getColor(recommendedArticleObject != null && recommendedArticleObject.disliked() ? R.color.operator_color : R.color.white));
        favArticle.setOnClickListener(onClickListener);
        unfavArticle.setOnClickListener(onClickListener);

        dayModeView = contentView
                .findViewById(R.id.day_mode);
        dayModeView.setOnClickListener(onClickListener);
        dayModeView.setActivated(dayMode);
        nightModeView = contentView
                .findViewById(R.id.night_mode);
        nightModeView.setOnClickListener(onClickListener);
        nightModeView.setActivated(!dayMode);
        contentView.findViewById(R.id.article_share)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.inc_text)
                .setOnClickListener(onClickListener);
        contentView.findViewById(R.id.dec_text)
                .setOnClickListener(onClickListener);

        contentView.findViewById(R.id.inc_text).setActivated(false);
        contentView.findViewById(R.id.dec_text).setActivated(false);

        this.setContentView(contentView);
        this.setOutsideTouchable(true);

        this.setFocusable(true);

        return this;
    }

    /**
     * Issue menu that reuses the article fields: downloadArticle and favArticle hold the issue
     * buttons. The download label is cancel while an issue download runs, then remove if the issue
     * is stored, else download. The listener is always attached, so a cancel tap also reaches
     * downloadIssueOnClick.
     */
    public ReaderMenu initIssue(int issueId) {
        View contentView = inflater.inflate(R.layout.reader_menu_issues, null);

        downloadArticle = contentView
                .findViewById(R.id.issue_download);
        followIssue = contentView
                .findViewById(R.id.magazine_follow);

        downloadArticle.setText(DownloadManager.alreadyRunning(issueId, SourceTypes.ISSUE_TYPE) ?
                R.string.issue_download_cancel :
                DbWorker.hasIssue(issueId, true) ? R.string.issue_remove : R.string.issue_download);
        downloadArticle.setOnClickListener(onClickListener);

        favArticle = contentView
                .findViewById(R.id.issue_favourite);
        // Cleared so favCallback, which checks for null, does not restyle a dislike view left over
        // from an earlier init.
        unfavArticle = null;
        IssueObject issue = DbWorker.getIssue(issueId);
        boolean isInFav = false;
        // A missing issue counts as neither favourite nor followed, so both labels offer the add
        // action.
        if (issue != null && issue.getInFavorite()) {
            isInFav = true;
        }
        favArticle.setText(isInFav ? R.string.issue_unfav : R.string.issue_fav);

        boolean isFollowed = false;
        if (issue != null && issue.isFollowed()) {
            isFollowed = true;
        }

        followIssue.setText(isFollowed ? R.string.magazine_unfollow : R.string.magazine_follow);

        followIssue.setOnClickListener(onClickListener);
        favArticle.setOnClickListener(onClickListener);
        contentView.findViewById(R.id.issue_share)
                .setOnClickListener(onClickListener);

        this.setContentView(contentView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        return this;
    }


    public IReaderMenu getController() {
        return controller;
    }

    /**
     * Must be called before the user can tap an item, because every click handler forwards to this
     * controller.
     */
    public void setController(IReaderMenu controller) {
        this.controller = controller;
    }
}
