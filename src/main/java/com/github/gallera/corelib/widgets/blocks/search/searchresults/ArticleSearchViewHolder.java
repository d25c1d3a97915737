/*
 * Binds one article search result to its list row and runs the row's popup menu for download or
 * removal, sharing, liking and disliking. bind copies the search item into the row's views and
 * builds the articleObject that later menu work reads. A tap on the dots button calls menuClick,
 * which builds a fresh popup whose titles reflect the current download and vote state. The shared
 * listener dispatches on the chosen item id. Vote changes go to the server, the article is fetched
 * again, and only then are the local object, the database and the menu titles updated.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.ArticleUnfavEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * View lookups happen once in the constructor. The article state is replaced on every bind, so one
 * holder serves whichever search result it is currently showing.
 */
public class ArticleSearchViewHolder extends ClickableViewHolder<SearchItem> {
    Context context;

    /**
     * Rebuilt from the SearchItem on each bind. menuClick, the menu listener and refreshLike all
     * read this field rather than the SearchItem.
     */
    ArticleObject articleObject;
    SearchItem searchItem;

    private final CoreTextView dateAndNumber;
    private final CoreTextView magName;
    private final CoreTextView heading;
    private final CoreTextView text;
    private final AppCompatImageView lock;
    private final AppCompatImageView free;
    private final UniversalImageView imageView;
    private final AppCompatImageView dotsButton;

    /**
     * Set only by menuClick. refreshLike writes titles into likeItem and dislikeItem, so it relies
     * on a menu having been built first; it is only reached through the listener that menuClick
     * installs.
     */
    PopupMenu popup;
    MenuItem likeItem;
    MenuItem dislikeItem;

    ArticleSearchViewHolder(Context c, ClickableRecyclerAdapter adapter, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's params are resolved.
        super(adapter, LayoutInflater.from(c).inflate(R.layout.search_article_item, parent, false));
        context = c;
        dateAndNumber = itemView.findViewById(R.id.date);
        magName = itemView.findViewById(R.id.date_and_number_text_view);
        heading = itemView.findViewById(R.id.article_heading);
        text = itemView.findViewById(R.id.article_text);
        lock = itemView.findViewById(R.id.lock_image_view);
        free = itemView.findViewById(R.id.free_image_view);
        imageView = itemView.findViewById(R.id.found_article_image);
        dotsButton = itemView.findViewById(R.id.menuItem);
    }

    /**
     * Builds a new themed popup on every tap, so the titles always match the state at that moment
     * rather than a cached menu.
     */
    public void menuClick() {
        Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(),
                itemView.getResources().getString(R.string.custom_font));

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);

        popup = new PopupMenu(contextThemeWrapper, dotsButton);
        popup.inflate(R.menu.article_item_menu);

        // Menu entries are taken by position: 0 is treated as download, 2 as like and 3 as
        // dislike. Lines below also touch position 1, so the inflated menu must have at least four
        // items.
        MenuItem download = popup.getMenu().getItem(0);
        boolean rssArticle = articleObject.isRssArticle();
        SourceTypes sourceType = rssArticle ? SourceTypes.RSS_TYPE : SourceTypes.ISSUE_ARTICLE_TYPE;
        // Exactly one of three titles is chosen. A running download shows "downloading"; otherwise
        // an article already stored locally offers removal, and anything else offers download. RSS
        // and issue articles are checked in different stores, picked by rssArticle.
        if (DownloadManager.alreadyRunning(articleObject.getId(), sourceType)) {
            download.setTitle(R.string.downloading);
        } else if (rssArticle ? DbWorker.hasRss(articleObject.getId(), true): DbWorker.hasArticle(articleObject.getId(), true, true)) {
            download.setTitle(R.string.article_remove);
        } else {
            download.setTitle(R.string.article_download);
        }
        // Disabled only while a download is running, which stops a second download or a removal
        // from starting mid-transfer.
        if (DownloadManager.alreadyRunning(articleObject.getId(), sourceType)) {
            download.setEnabled(false);
        } else {
            download.setEnabled(true);
        }

        likeItem = popup.getMenu().getItem(2);
        dislikeItem = popup.getMenu().getItem(3);

        SpannableString likeText = new SpannableString(context.getResources().getString(R.string.issue_like));
        SpannableString dislikeText = new SpannableString(context.getResources().getString(R.string.issue_dislike));
        // At most one entry is tinted. If both liked() and disliked() were true, only like would
        // be coloured.
        if (articleObject.liked()) {
            likeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, likeText.length(), 0);
        } else if (articleObject.disliked()) {
            dislikeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, dislikeText.length(), 0);
        }
        likeItem.setTitle(likeText);
        dislikeItem.setTitle(dislikeText);

        popup.setOnMenuItemClickListener(onMenuItemClickListener);
        // Only positions 0 to 3 receive the custom typeface.
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), typeface);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), typeface);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), typeface);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), typeface);
        popup.show();

    }

    /**
     * One listener instance per holder, created with it and reused by every popup. Every branch
     * returns false.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Taken at click time, so late responses still apply to the article that was clicked.
            final ArticleObject articleObject = ArticleSearchViewHolder.this.articleObject;
            final boolean rssArticle = articleObject.isRssArticle();
            int itemId = item.getItemId();
            if (itemId == R.id.download_item) {
                SourceTypes sourceType = rssArticle ? SourceTypes.RSS_TYPE : SourceTypes.ISSUE_ARTICLE_TYPE;
                // While a download is running the tap does nothing. Otherwise a stored article is
                // removed, and a missing one is downloaded after the connectivity and
                // skipped-profile checks.
                if (!DownloadManager.alreadyRunning(articleObject.getId(), sourceType)) {
                    if (rssArticle ? DbWorker.hasRss(articleObject.getId(), true): DbWorker.hasArticle(articleObject.getId(), true, true)) {
                        if (rssArticle) {
                            DownloadManager.removeRss(itemView.getContext(), articleObject.getId());
                        } else {
                            DownloadManager.removeArticle(itemView.getContext(), articleObject.getId());
                        }
                    } else {
                        if (!Connectivity.isConnected()) {
                            AccessibilityManager.getInstance().showNoConnectionDialog();
                            return false;
                        }
                        // A profile marked skipped cannot download in the operator app; it sees a
                        // dialog instead, and nothing is queued.
                        if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                            AccessibilityManager.getInstance().showSkippedDialog();
                            return false;
                        }
                        // Both callback bodies are empty, so a denied access or a start produces
                        // no feedback from this row.
                        DownloadManager.downloadArticleObject(itemView.getContext(), articleObject, Sizes.getScreenSize(), new DownloadManager.DeniedActionCallback() {
                            @Override
                            public void onDeniedAccess(SourceTypes type, Integer id) {
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    }
                }
                return false;
            } else if (itemId == R.id.share_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }
                BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
                builder.id(articleObject.getId());
                // The share link comes from the server and is requested as an RSS or article share
                // to match the article. On success the title becomes the subject and the url the
                // text of a plain-text ACTION_SEND intent.
                new IssueShareRequest(builder, rssArticle ? IssueShareRequest.RSS_SHARE : IssueShareRequest.ARTICLE_SHARE).send(new ContextedResponseCallback<ShareObject>(itemView.getContext()) {
                    @Override
                    public void onSuccess(ShareObject object) {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Intent.ACTION_SEND);
                        myIntent.putExtra(Intent.EXTRA_SUBJECT, object.title);
                        myIntent.putExtra(Intent.EXTRA_TEXT, object.url);
                        myIntent.setType("text/plain");
                        itemView.getContext().startActivity(myIntent);
                    }
                });
                return false;
            } else if (itemId == R.id.favourite_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }

                if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                    AccessibilityManager.getInstance().showSkippedDialog();
                    return false;
                }

                // The like entry toggles. An article that is already liked sends 0 to clear the
                // vote; any other state sends 1. For example, a liked article sends 0, is set to 0
                // locally, and both menu titles lose their tint.
                if (articleObject.liked()) {

                    if (rssArticle) {
                        ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            // The vote is sent first and the article is fetched only after it
                            // succeeds. If either request fails, no onSuccess runs, so the local
                            // vote, the database and the titles stay as they were.
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().rssArticle(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        // The local copy is changed only after the refetch
                                        // succeeds. The database row is then replaced with the
                                        // server's copy, other listeners are told through the
                                        // posted event, and the menu titles are redrawn.
                                        articleObject.setLike(0);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateRss(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    } else {
                        ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().article(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(0);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateArticle(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (rssArticle) {
                        ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 1).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().rssArticle(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(1);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateRss(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    } else {
                        ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 1).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().article(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(1);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateArticle(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    }
                }
                return false;
            } else if (itemId == R.id.unfavourite_item) {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }
                if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                    AccessibilityManager.getInstance().showSkippedDialog();
                    return false;
                }

                // The dislike entry mirrors like: an already disliked article sends 0 to clear the
                // vote, and any other state sends -1. An article that is currently liked therefore
                // moves straight to -1.
                if (articleObject.disliked()) {
                    if (rssArticle) {
                        ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().rssArticle(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(0);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateRss(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    } else {
                        ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), 0).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().article(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(0);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateArticle(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (rssArticle) {
                        ApiClient.getApi().rssLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), -1).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().rssArticle(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(-1);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateRss(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    } else {
                        ApiClient.getApi().articleLikeDislike(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), -1).enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody object) {
                                ApiClient.getApi().article(Integer.toString(articleObject.getId()), ProfileObject.getCurrentToken(), null, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                                    @Override
                                    public void onSuccess(ArticleObject object) {
                                        articleObject.setLike(-1);
                                        EventBus.getDefault().post(new ArticleUnfavEvent(articleObject.getId()));
                                        DbWorker.updateArticle(object);
                                        refreshLike();
                                    }
                                });
                            }
                        });
                    }
                }
                return false;
            }
            return false;
        }
    };

    /**
     * Recomputes the two titles from articleObject in the same way menuClick does. It only changes
     * the menu items' titles, so an open popup shows the new tint.
     */
    private void refreshLike() {
        SpannableString likeText = new SpannableString(context.getResources().getString(R.string.issue_like));
        SpannableString dislikeText = new SpannableString(context.getResources().getString(R.string.issue_dislike));
        if (articleObject.liked()) {
            likeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, likeText.length(), 0);
        } else if (articleObject.disliked()) {
            dislikeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, dislikeText.length(), 0);
        }
        likeItem.setTitle(likeText);
        dislikeItem.setTitle(dislikeText);
    }

    @Override
    public void bind(SearchItem searchItem) {
        // Runs whenever the row is reused for another result. Every view is refilled from
        // searchItem except the image, which is set only when one exists.
        dateAndNumber.setText(searchItem.getNumAndDate(context));
        List<ImageSet> image = searchItem.getImage();
        // When the list is null or empty, imageView is not touched. Only the first ImageSet is
        // used.
        if (image != null && !image.isEmpty()) {
            String url = image.get(0).getUrl();
            imageView.setImageURI(url);
        }

        // Derived from the search item so that the menu, which works on ArticleObject, can run
        // against search results.
        articleObject = new ArticleObject(searchItem);

        magName.setText(searchItem.getMagazineName());

        // The free badge is hidden unconditionally on each bind.
        free.setVisibility(View.GONE);
        // The access check result is not used; the lock icon is always hidden.
        if ((searchItem.isIssueFree == null || !searchItem.isIssueFree)
                && searchItem.getBoughtType() <= 0
                && (searchItem.isFree == null || !searchItem.isFree)
                && !ProfileObject.getInstance().catalogSubscription()) {
            ProfileObject.getInstance().hasMagazineSubscription(searchItem.magazineId);
        }
        lock.setVisibility(View.GONE);

        heading.setText(GuiUtils.highlight(searchItem.getTitle(), context.getResources().getColor(R.color.operator_color)));

        // The text height is only known after layout, so the line limit is set in a one-shot
        // layout listener. A new listener is added on each bind.
        text.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This is integer division, so partial lines are dropped. For example, a
                        // height of 200 with a line height of 48 gives 4, so the limit is min(4,
                        // 4) = 4. A height of 100 gives 2.
                        int linesVisible = text.getHeight() / text.getLineHeight();
                        text.setMaxLines(Math.min(4, linesVisible));
                        // Removed after its first run so that later layout passes do not recompute
                        // the limit.
                        text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );

        text.setText(GuiUtils.highlight(searchItem.content, context.getResources().getColor(R.color.operator_color)));

        // Replaces any earlier click listener, so a reused row opens the menu for its current
        // article.
        dotsButton.setOnClickListener(v -> menuClick());
    }
}
