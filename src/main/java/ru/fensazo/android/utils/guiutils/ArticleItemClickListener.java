/*
 * Opens an article tapped in a paginated horizontal list in the full reader, in the partial reader
 * or not at all, showing the no-connection dialog when it cannot. Online, it shows progress on the
 * host activity and fetches either the RSS article or the parent issue through ContentManager. In
 * the callback it asks AccessibilityManager whether access is granted, and the answer decides
 * which activity starts; DbWorker storage is refreshed before the full reader opens. Offline, it
 * opens only content that DbWorker already holds. The paginationKey reaches the reader only on the
 * online full-access paths.
 */
package ru.fensazo.android.utils.guiutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;

import ru.fensazo.android.reader.PartialReaderActivity;
import ru.fensazo.android.reader.ReaderActivity;

public class ArticleItemClickListener implements HorizontalArticlesList.OnPaginationItemClickListener<ArticleObject> {

    /**
     * Host activity. It serves as the Intent context and, when it implements IShowProgress or
     * IHideProgress, as the progress indicator.
     */
    public Activity context;
    /**
     * Null after the one-argument constructor until setPaginationKey is called; an unset key is
     * then put into the reader Intent as null.
     */
    public String paginationKey;

    public ArticleItemClickListener(Activity context) {
        this.context = context;
    }

    public ArticleItemClickListener(Activity context, String paginationKey) {
        this.context = context;
        this.paginationKey = paginationKey;
    }

    @Override
    public void onItemClick(ArticleObject articleObject) {
        // RSS items are fetched, access-checked and stored on their own. Issue articles are
        // checked through their parent issue first.
        if (articleObject.isRssArticle()) {
            if (Connectivity.isConnected()) {
                if (context instanceof IShowProgress) {
                    ((IShowProgress) context).showProgress();
                }
                // The callback's articleObject parameter shadows the clicked item, so everything
                // in onSuccess reads the freshly fetched article.
                ContentManager.getRssById(articleObject.getId(), new ContextedResponseCallback<ArticleObject>(context) {
                    @Override
                    public void onSuccess(ArticleObject articleObject) {
                        ProfileObject profileObject = ProfileObject.getInstance();
                        if (profileObject != null) {
                            // Charges the free-article allowance with the growth in the server's
                            // download count since the last sync. With articleDownloadedCount 3
                            // and getDownloadedCount() 5, availableFreeArticlesCount drops by 2
                            // and the stored count becomes 5, so a later fetch still reporting 5
                            // charges nothing.
                            profileObject.availableFreeArticlesCount -= (articleObject.getDownloadedCount() - profileObject.articleDownloadedCount);
                            profileObject.articleDownloadedCount = articleObject.getDownloadedCount();
                        }
                        // Progress is hidden before the access check, so it also disappears when
                        // the result is neither ACCESSED nor SHORT and nothing opens.
                        if (context instanceof IHideProgress) {
                            ((IHideProgress) context).hideProgress();
                        }
                        AccessibilityManager.AccesibilityResult result = AccessibilityManager.getInstance().isRssAccessGranted(articleObject);
                        if (result.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                            // Inserts the article on its first full open and updates the stored
                            // copy on later opens, so the offline branch below can find it.
                            if (!DbWorker.hasRss(articleObject.getId(), false)) {
                                DbWorker.saveRss(articleObject, false);
                            } else {
                                DbWorker.updateRss(articleObject);
                            }
                            Log.e("rssReadTime", "dbTime " + Long.toString(System.currentTimeMillis()));
                            Intent intent = new Intent(context, ReaderActivity.class);
                            intent.putExtra("magazineTitle", articleObject.getMagazineName());
                            intent.putExtra("articleSlug", articleObject.getMagazineSlugOrId());
                            intent.putExtra("articleTitle", articleObject.getTitle());
                            intent.putExtra("partialContent", articleObject.getContent());
                            intent.putExtra("articleId", articleObject.getId());
                            // A null podcast id is sent as -1, so the extra is always an int; for
                            // example, podcast id 7 is sent as 7.
                            intent.putExtra("podcastId", articleObject.getPodcastId()!=null?articleObject.getPodcastId().intValue():-1);
                            intent.putExtra("isRss", true);
                            intent.putExtra("paginationKey", paginationKey);
                            context.startActivity(intent);
                        } else if (result.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                            // With SHORT access only the partial reader opens, carrying the
                            // article content. No paginationKey is passed on this path.
                            Intent intent = new Intent(context, PartialReaderActivity.class);
                            intent.putExtra("magazineTitle", articleObject.getMagazineName());
                            intent.putExtra("articleSlug", articleObject.getMagazineSlugOrId());
                            intent.putExtra("articleTitle", articleObject.getTitle());
                            intent.putExtra("partialContent", articleObject.getContent());
                            intent.putExtra("articleId", articleObject.getId());
                            intent.putExtra("podcastId", articleObject.getPodcastId()!=null?articleObject.getPodcastId().intValue():-1);
                            intent.putExtra("isRss", true);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                // Offline, only an RSS article that DbWorker already holds can be opened, and the
                // reader receives just its id and the RSS flag.
                if (DbWorker.hasRss(articleObject.getId(), true)) {
                    Intent intent = new Intent(context, ReaderActivity.class);
                    intent.putExtra("articleId", articleObject.getId());
                    intent.putExtra("isRss", true);
                    context.startActivity(intent);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            }

        } else {
            if (Connectivity.isConnected()) {
                if (context instanceof IShowProgress) {
                    ((IShowProgress) context).showProgress();
                }
                // Access for issue articles is decided at issue level, so the parent issue is
                // fetched by the article's issue id.
                ContentManager.getIssueById(articleObject.getIssueId(),
                        new ContextedResponseCallback<IssueObject>(context) {
                            @Override
                            public void onSuccess(IssueObject issueObject) {
                                // Here articleObject still refers to the clicked item, because
                                // this callback's parameter is the issue.
                                AccessibilityManager.AccesibilityResult result = AccessibilityManager.getInstance().isIssueAccessGranted(issueObject);
                                if (result.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                    if (context instanceof IHideProgress) {
                                        ((IHideProgress) context).hideProgress();
                                    }
                                    // Storage is written only when DbWorker.hasIssue with flag
                                    // true is false. In that case a record found with flag false
                                    // is updated, and otherwise a new one is saved; when the
                                    // flag-true check succeeds nothing is written.
                                    if (!DbWorker.hasIssue(issueObject.getId(), true)) {
                                        if (DbWorker.hasIssue(issueObject.getId(), false)) {
                                            DbWorker.updateIssue(issueObject);
                                        } else {
                                            DbWorker.saveIssue(issueObject, false);
                                        }
                                    }
                                    Intent intent = new Intent(context, ReaderActivity.class);
                                    intent.putExtra("issueId", articleObject.getIssueId());
                                    intent.putExtra("articleId", articleObject.getId());
                                    intent.putExtra("magazineTitle", issueObject.getMagazineName());
                                    intent.putExtra("articleSlug", issueObject.getMagazineSlugOrId());
                                    intent.putExtra("articleTitle", articleObject.getTitle());
                                    intent.putExtra("paginationKey", paginationKey);
                                    intent.putExtra("isRss", articleObject.isRssArticle());
                                    context.startActivity(intent);
                                } else if (result.equals(AccessibilityManager.AccesibilityResult.DENIED) || result.equals(AccessibilityManager.AccesibilityResult.DENIED_OPERATOR)) {
                                    ContentManager.getArticleById(articleObject.getId(),
                                            new ContextedResponseCallback<ArticleObject>(context) {
                                                @Override
                                                public void onSuccess(ArticleObject articleObject) {
                                                    if (context instanceof IHideProgress) {
                                                        ((IHideProgress) context).hideProgress();
                                                    }
                                                    // Only SHORT opens anything here; any other result
                                                    // leaves the user on the list with progress already
                                                    // hidden.
                                                    AccessibilityManager.AccesibilityResult result = AccessibilityManager.getInstance().isArticleAccessGranted(articleObject);
                                                    if (result.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                                                        Intent intent = new Intent(context, PartialReaderActivity.class);
                                                        intent.putExtra("magazineTitle", articleObject.getMagazineName());
                                                        intent.putExtra("articleSlug", articleObject.getMagazineSlugOrId());
                                                        intent.putExtra("articleTitle", articleObject.getTitle());
                                                        intent.putExtra("partialContent", articleObject.getContent());
                                                        intent.putExtra("articleId", articleObject.getId());
                                                        intent.putExtra("podcastId", articleObject.getPodcastId()==null?-1:articleObject.getPodcastId().intValue());
                                                        intent.putExtra("isRss", false);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    // Any other issue result only hides progress, without opening
                                    // anything.
                                    if (context instanceof IHideProgress) {
                                        ((IHideProgress) context).hideProgress();
                                    }
                                }
                            }
                        });
            } else {
                // Offline, a stored article opens the full reader unless its own access check
                // returns exactly DENIED. Every other result, DENIED_OPERATOR included, still
                // opens it.
                if (DbWorker.hasArticle(articleObject.getId(), true, true)) {
                    ArticleObject article = DbWorker.getArticle(articleObject.getId());
                    AccessibilityManager.AccesibilityResult result = AccessibilityManager.getInstance().isArticleAccessGranted(article);
                    if (result.equals(AccessibilityManager.AccesibilityResult.DENIED)) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    } else {
                        Intent intent = new Intent(context, ReaderActivity.class);
                        intent.putExtra("issueId", articleObject.getIssueId());
                        intent.putExtra("isRss", false);
                        intent.putExtra("articleId", articleObject.getId());
                        // fixedArticleId repeats the article id. This offline path sends no title,
                        // magazine or pagination extras.
                        intent.putExtra("fixedArticleId", articleObject.getId());
                        context.startActivity(intent);
                    }
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            }
        }
    }

    /**
     * Replaces the key forwarded to the full reader on later clicks.
     */
    @Override
    public void setPaginationKey(String key) {
        this.paginationKey = key;
    }
}
