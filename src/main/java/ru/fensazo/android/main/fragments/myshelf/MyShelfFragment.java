/*
 * Builds a three-page shelf screen: a pager of history fragments, switched through a spinner in
 * the toolbar, plus an options menu with bulk-delete actions. onViewCreated registers the fragment
 * on the event bus, installs the toolbar as the action bar, and wires the pager, spinner and
 * analytics together. onCreateOptionsMenu stores the three delete items, and the page listener
 * later shows or hides them, null-guarding them until the menu exists. Each delete method asks for
 * confirmation, then removes downloaded files, clears favourite flags locally and on the server,
 * or both. It then posts an event-bus event so the pages can refresh.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.DeleteAllEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllFavouriteEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllStoredEvent;
import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.storage.db.cursors.ContentIterator;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.CategorySpinnerAdapter;
import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.ToolbarSpinner;
import com.github.gallera.corelib.widgets.blocks.shelf.MyShelfViewPager;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.history.MainHistoryFragment;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;

public class MyShelfFragment extends BaseFragment {

    /**
     * Injected by ButterKnife from the fragment layout; it holds the three MainHistoryFragment
     * pages built by MyShelfPagerAdapter.
     */
    @BindView(R.id.pager)
    MyShelfViewPager pager;

    /**
     * Serves both as the support action bar and as the host of the category spinner that the
     * CategorySpinnerAdapter below drives.
     */
    @BindView(R.id.toolbar)
    ToolbarSpinner toolbar;
    /**
     * The page listener and the TabChangeEvent handler expand it, so the toolbar is fully visible
     * after a page or tab switch.
     */
    @BindView(R.id.toolbarLayout)
    AppBarLayout toolbarLayout;

    /**
     * Rebuilt from the font asset each time the options menu is created, and applied to every menu
     * item.
     */
    Typeface typeface;
    ToolbarScrollListener toolbarScrollListener;
    /**
     * Only stores the listener given by the caller.
     */
    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        this.toolbarScrollListener = toolbarScrollListener;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_my_shelf;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        // No fixed screen is reported through this hook; screens are sent by hand in onViewCreated
        // and in the page listener, one per pager page.
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "MY_SHELF_FRAGMENT";
    }


    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so each view lifetime holds exactly one
        // registration. EventBus throws if an already registered subscriber registers again, which
        // would happen on the next onViewCreated without this line.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread for every TabChangeEvent. The null check covers a call that arrives
     * when ButterKnife has not bound the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(TabChangeEvent event) {
        if(toolbarLayout != null) toolbarLayout.setExpanded(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view rather than to the fragment, because the handler
        // touches toolbarLayout, which exists only while the view does.
        EventBus.getDefault().register(this);
        ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
        // Not null-checked, because setSupportActionBar on the line above has just installed the
        // toolbar.
        ActionBar supportActionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);

        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // The burger icon replaces the up arrow. SRC_ATOP keeps the icon's shape and paints every
        // opaque pixel white.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_burger);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        supportActionBar.setHomeAsUpIndicator(drawable);

        pager.setAdapter(new MyShelfPagerAdapter(getBaseActivity()));

        // Sent once when the view is created; the listener below sends a screen for each later
        // page switch.
        CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_myshelf_historyscreen);
        // The Integer passed to onSuccess is used as the page index. The switch reports one
        // analytics screen for 0, 1 or 2 and sends nothing for any other value.
        pager.addOnPageChangeListener(toolbar, new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer response) {
                // The menu items are null until onCreateOptionsMenu has run. Once set, they are
                // shown only on page 2: a switch to page 0 or 1 hides all three, and a switch to
                // page 2 shows all three.
                if (deleteAllPodcastsItem != null) {
                    deleteAllPodcastsItem.setVisible(pager.getCurrentItem() == 2);
                }
                if (deleteAllArticlesItem != null) {
                    deleteAllArticlesItem.setVisible(pager.getCurrentItem() == 2);
                }
                if (deleteAllIssuesItem != null) {
                    deleteAllIssuesItem.setVisible(pager.getCurrentItem() == 2);
                }

                // Expands the app bar on every switch, so a toolbar collapsed by scrolling on the
                // previous page comes back.
                toolbarLayout.setExpanded(true);

                switch (response) {
                    case 0:
                        CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_myshelf_historyscreen);
                        break;
                    case 1:
                        CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_myshelf_issuesscreen);
                        break;
                    case 2:
                        CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_myshelf_articlesscreen);

                        break;
                }
            }
        });

        // The category list is filled with double-brace initialisers, so each entry is an
        // anonymous subclass created while the fragment is attached (getResources needs that). The
        // entries are added in order history, favorites, downloads. The adapter also gets the
        // spinner and the pager it works with.
        toolbar.setAdapter(new CategorySpinnerAdapter(getBaseActivity(), new ArrayList<>(), new ArrayList<ConfigObject.Category>() {
            {
                add(new ConfigObject.Category() {
                    {
                        // Ids and tag strings are set exactly as given for each entry.
                        id = -3;
                        name = getResources().getString(R.string.history);
                        tagCat = "my_history";
                    }
                });

                add(new ConfigObject.Category() {
                    {
                        id = -1;
                        name = getResources().getString(R.string.favorites);
                        tagCat = "my_favorites";
                    }
                });

                add(new ConfigObject.Category() {
                    {
                        id = -2;
                        name = getResources().getString(R.string.downloads);
                        tagCat = "my_downloads";
                    }
                });
            }
        }, toolbar.getSpinner(), pager));

        // Offline only the downloads page is useful
        if (Connectivity.isConnected()) {
            // getInt returns 0 when the key is missing, so a missing or zero "openPage" leaves the
            // pager on page 0. A value of 2 opens page 2.
            if (getArguments() != null && getArguments().getInt("openPage") > 0) {
                pager.setCurrentItem(getArguments().getInt("openPage"));
            }
        } else {
            // Offline, the pager is forced to page 2 whatever "openPage" says.
            pager.setCurrentItem(2);
        }
    }

    /**
     * These three items are set in onCreateOptionsMenu and read by the page listener; they stay
     * null until the menu is first created.
     */
    MenuItem deleteAllPodcastsItem;
    MenuItem deleteAllArticlesItem;
    MenuItem deleteAllIssuesItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_shelf, menu);

        // The font path comes from a string resource, and createFromAsset throws if that asset
        // does not exist.
        typeface = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.custom_font));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // mutate gives this item its own drawable state, so the white filter does not
                // spread to other users of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            // GuiUtils applies the custom font to each item, including the ones hidden below.
            GuiUtils.applyFontToMenuItem(menuItem, typeface);
        }

        // Assumes menu_shelf defines all three ids; findItem would return null otherwise, and
        // setVisible would throw. With three pages, "> 1" means the items are visible only on page
        // 2.
        deleteAllPodcastsItem = menu.findItem(R.id.delete_all_podcasts);
        deleteAllPodcastsItem.setVisible(pager.getCurrentItem() > 1);
        deleteAllArticlesItem = menu.findItem(R.id.delete_all_articles);
        deleteAllArticlesItem.setVisible(pager.getCurrentItem() > 1);
        deleteAllIssuesItem = menu.findItem(R.id.delete_all_issues);
        deleteAllIssuesItem.setVisible(pager.getCurrentItem() > 1);
    }

    /**
     * After confirmation, every issue returned by DbWorker.getDownloadedIssues(true) has its files
     * removed through DownloadManager by id. Then DeleteAllStoredEvent(ISSUES) is posted. A null
     * list skips both the removal and the event, but the dialog is closed either way.
     */
    private void deleteAllStoredIssues() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.downloads_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            List<IssueObject> issueObjects = DbWorker.getDownloadedIssues(true);
                            if (issueObjects != null) {
                                for (IssueObject issueObject : issueObjects) {
                                    DownloadManager.removeIssue(getContext(), issueObject.getId());
                                }

                                EventBus.getDefault().post(new DeleteAllStoredEvent(ContentIterator.ContentType.ISSUES));
                            }
                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        // requestWindowFeature has to happen before the dialog's content is installed, which
        // show() does, so it must come first. Asking afterwards throws an AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Clears two lists, plain articles from getDownloadedArticles(false) and RSS items from
     * getDownloadedRss(true), each with its own DownloadManager call. Unlike the issues version,
     * DeleteAllStoredEvent(ARTICLES) is posted even when both lists are null.
     */
    private void deleteAllStoredArticles() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.downloads_articles_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            List<ArticleObject> articleObjects = DbWorker.getDownloadedArticles(false);
                            List<ArticleObject> rssObjects = DbWorker.getDownloadedRss(true);

                            if (articleObjects != null) {
                                for (ArticleObject articleObject : articleObjects) {
                                    DownloadManager.removeArticle(getContext(), articleObject.getId());
                                }
                            }

                            if (rssObjects != null) {
                                for (ArticleObject rssObject : rssObjects) {
                                    DownloadManager.removeRss(getContext(), rssObject.getId());
                                }
                            }

                            EventBus.getDefault().post(new DeleteAllStoredEvent(ContentIterator.ContentType.ARTICLES));

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Same flow as for articles, for podcasts: each podcast from getDownloadedPodcasts(true) is
     * removed by id, and DeleteAllStoredEvent(PODCASTS) is posted whether or not the list was
     * null.
     */
    private void deleteAllStoredPodcasts() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.downloads_podcasts_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            List<PodcastObject> podcastObjects = DbWorker.getDownloadedPodcasts(true);
                            if (podcastObjects != null) {
                                for (PodcastObject podcastObject : podcastObjects) {
                                    DownloadManager.removePodcast(getContext(), podcastObject.getId());
                                }
                            }

                            EventBus.getDefault().post(new DeleteAllStoredEvent(ContentIterator.ContentType.PODCASTS));

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }


    /**
     * Offline, the confirmation dialog closes and the shared no-connection dialog appears, with
     * nothing changed. Online, the local favourite flags are cleared and saved before the server
     * request is sent. Only DeleteAllFavouriteEvent waits for the server's onSuccess.
     */
    private void deleteAllFavouriteIssues() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.fav_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {

                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            List<IssueObject> issueObjectList = DbWorker.getDownloadedIssues(false);
                            for (IssueObject issueObject : issueObjectList) {
                                issueObject.setInFavorite(false);
                                DbWorker.updateIssue(issueObject);
                            }
                            // The request carries the current profile token; the event is posted
                            // only from onSuccess.
                            ApiClient.getApi().issueUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(@NonNull ResponseBody response) {
                                    EventBus.getDefault().post(new DeleteAllFavouriteEvent(ContentIterator.ContentType.ISSUES));
                                }
                            });

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Both local lists are read before any request. The RSS un-favourite request is sent only
     * after the article request succeeds. Local flags are cleared and the event posted only after
     * both succeed, so a failure at either step leaves the local data untouched.
     */
    private void deleteAllFavouriteArticles() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.fav_articles_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {

                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            List<ArticleObject> articleObjectList = DbWorker.getDownloadedArticles(false);
                            List<ArticleObject> rssObjectList = DbWorker.getDownloadedRss(false);
                            // The two lists are effectively final locals, so the nested callbacks
                            // can capture them and use them after the responses arrive.
                            ApiClient.getApi().articleUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(@NonNull ResponseBody response) {
                                    ApiClient.getApi().rssUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(@NonNull ResponseBody response) {
                                            for (ArticleObject articleObject : articleObjectList) {
                                                articleObject.setInFavorite(false);
                                                DbWorker.updateArticle(articleObject);
                                            }

                                            for (ArticleObject articleObject : rssObjectList) {
                                                articleObject.setInFavorite(false);
                                                DbWorker.updateRss(articleObject);
                                            }
                                            EventBus.getDefault().post(new DeleteAllFavouriteEvent(ContentIterator.ContentType.ARTICLES));
                                        }
                                    });
                                }
                            });

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }

    /**
     * Unlike the issue version, the local podcast list is read and updated only inside onSuccess.
     * Local favourite flags therefore change only once the server has accepted the request.
     */
    private void deleteAllFavouritePodcasts() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.fav_podcasts_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {

                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            // The token is read when the request is built; a later profile change
                            // does not affect this call.
                            ApiClient.getApi().audioEpisodeUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(@NonNull ResponseBody response) {
                                    List<PodcastObject> podcastObjectList = DbWorker.getDownloadedPodcasts(false);
                                    for (PodcastObject podcastObject : podcastObjectList) {
                                        podcastObject.setInFavorite(false);
                                        DbWorker.updatePodcast(podcastObject);
                                    }
                                    EventBus.getDefault().post(new DeleteAllFavouriteEvent(ContentIterator.ContentType.PODCASTS));
                                }
                            });

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Combines both kinds of clean-up for issues. First the server un-favourites every issue.
     * Then, on success, the local flags are cleared, every downloaded issue's files are removed,
     * and DeleteAllEvent(ISSUES) is posted.
     */
    private void deleteAllIssues() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.all_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            ApiClient.getApi().issueUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(@NonNull ResponseBody response) {
                                    List<IssueObject> issueObjectList = DbWorker.getDownloadedIssues(true);
                                    for (IssueObject issueObject : issueObjectList) {
                                        issueObject.setInFavorite(false);
                                        DbWorker.updateIssue(issueObject);
                                    }


                                    if (issueObjectList != null) {
                                        for (IssueObject issueObject : issueObjectList) {
                                            // getContext() is qualified with MyShelfFragment.this
                                            // so it names the fragment's context from inside the
                                            // callback. Fragment.getContext returns null if the
                                            // fragment has been detached by the time the response
                                            // arrives.
                                            DownloadManager.removeIssue(MyShelfFragment.this.getContext(), issueObject.getId());
                                        }

                                        EventBus.getDefault().post(new DeleteAllEvent(ContentIterator.ContentType.ISSUES));
                                    } else {
                                        EventBus.getDefault().post(new DeleteAllFavouriteEvent(ContentIterator.ContentType.ISSUES));
                                    }
                                }
                            });

                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Chains the article and RSS un-favourite requests. Only after both succeed are the local
     * favourite flags cleared and the downloaded files removed for both lists.
     * DeleteAllEvent(ARTICLES) is posted last.
     */
    private void deleteAllArticles() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.all_articles_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            ApiClient.getApi().articleUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(@NonNull ResponseBody response) {
                                    ApiClient.getApi().rssUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(@NonNull ResponseBody response) {
                                            // Both lists are read with true here, while the
                                            // favourite-only version reads articles with false;
                                            // they are passed to DbWorker as given.
                                            List<ArticleObject> articleObjectList = DbWorker.getDownloadedArticles(true);
                                            List<ArticleObject> rssObjectList = DbWorker.getDownloadedRss(true);

                                            for (ArticleObject articleObject : articleObjectList) {
                                                articleObject.setInFavorite(false);
                                                DbWorker.updateArticle(articleObject);
                                            }

                                            for (ArticleObject articleObject : rssObjectList) {
                                                articleObject.setInFavorite(false);
                                                DbWorker.updateRss(articleObject);
                                            }

                                            if (articleObjectList != null) {
                                                for (ArticleObject articleObject : articleObjectList) {
                                                    DownloadManager.removeArticle(MyShelfFragment.this.getContext(), articleObject.getId());
                                                }
                                            }

                                            if (rssObjectList != null) {
                                                for (ArticleObject articleObject : rssObjectList) {
                                                    DownloadManager.removeRss(MyShelfFragment.this.getContext(), articleObject.getId());
                                                }
                                            }

                                            // Posted after all removals have been issued, so
                                            // subscribers see the event only once every remove
                                            // call has returned.
                                            EventBus.getDefault().post(new DeleteAllEvent(ContentIterator.ContentType.ARTICLES));
                                            di.cancel();
                                        }
                                    });
                                }
                            });
                            di.cancel();
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Offline, this closes the confirmation dialog and shows the no-connection dialog. Online, the
     * server un-favourites every episode, and on success DeleteAllEvent(PODCASTS) is posted before
     * DownloadManager.removeAllPodcasts is called with false.
     */
    private void deleteAllPodcasts() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setMessage(R.string.all_podcasts_deletion_alert_message)
                .setPositiveButton(getContext().getResources().getString(R.string.delete),
                        (di, i) -> {
                            if(!Connectivity.isConnected()) {
                                di.cancel();
                                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
                                return;
                            }

                            if (Connectivity.isConnected()) {
                                ApiClient.getApi().audioEpisodeUnfavAll(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                    @Override
                                    public void onSuccess(@NonNull ResponseBody response) {
                                        EventBus.getDefault().post(new DeleteAllEvent(ContentIterator.ContentType.PODCASTS));
                                        DownloadManager.removeAllPodcasts(MyShelfFragment.this.getContext(), false);
                                        di.cancel();
                                    }
                                });
                                di.cancel();
                            }
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        (dialog1, i) -> dialog1.cancel())
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the three delete ids are handled, and each opens a downloads-only deletion dialog.
        // Returning false leaves every item unconsumed, so the home/burger item and any other ids
        // still reach the other handlers.
        switch (item.getItemId()) {
            case R.id.delete_all_issues:
                deleteAllStoredIssues();
                break;
            case R.id.delete_all_articles:
                deleteAllStoredArticles();
                break;
            case R.id.delete_all_podcasts:
                deleteAllStoredPodcasts();
                break;
        }
        return false;
    }


    /**
     * An inner class, so it can reach getChildFragmentManager. That makes the pages children of
     * this fragment instead of the activity. The context it stores is only handed back through
     * getContext.
     */
    public class MyShelfPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        public MyShelfPagerAdapter(Context context) {
            super(getChildFragmentManager());
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MainHistoryFragment.newInstance(0);
                case 1:
                    return MainHistoryFragment.newInstance(1);
                case 2:
                    return MainHistoryFragment.newInstance(2);
            }
            return null;
        }

        @Override
        public int getCount() {

            // Fixed at three pages, matching the cases in getItem, the three spinner categories
            // and the 0 to 2 range used by the page listener.
            return 3;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no existing page keeps its place. On
            // notifyDataSetChanged, every instantiated page is therefore torn down and
            // instantiated again.
            return POSITION_NONE;
        }
    }

}
