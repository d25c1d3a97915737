/*
 * Shows one RSS or issue article inside a reader screen. The view setup loads the article from the
 * local database, or from the API for an issue article that is not stored while online, and then
 * hosts a ReaderRssFragment child wired to a shared RssReaderController, ReaderToolbar and
 * ReaderMenu. EventBus subscribers are registered in onViewCreated and unregistered in
 * onDestroyView; they switch the current article, react to podcast player changes and finish the
 * screen on deletion. Reading time is reported in pairs: an open-statistics call stamps
 * currentTimer, and a later close call sends the elapsed seconds. onResume, onPause, article
 * switches and toggleToc drive these pairs, while checkSound keeps the sound menu item and the
 * floating play button in step with the current article's podcast.
 */
package ru.fensazo.android.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.ArticleOpenedEvent;
import com.github.gallera.corelib.backlib.events.OpenRssReaderEvent;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerExpandEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.backlib.events.RssReaderChangeArticleEvent;
import com.github.gallera.corelib.backlib.events.ShortContentClickEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.StatisticSession;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.reader.ReaderMenu;
import com.github.gallera.corelib.widgets.reader.ReaderRssFragment;
import com.github.gallera.corelib.widgets.reader.ReaderToolbar;
import com.github.gallera.corelib.widgets.reader.RssReaderController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.NewPlayButtonDialogDialog;

public class RssReaderFragment extends BaseFragment implements BackPressHandler {

    public static final String TTS_ENABLED = "texttospeach_enabled";

    private static final long statisticUpdateInterval = 200;

    /**
     * Id of the article being read. It starts from the articleId argument (-1 when absent) and is
     * replaced by ArticleOpenedEvent and RssReaderChangeArticleEvent; the statistics calls use it.
     */
    int artId;
    @BindView(R.id.tocList)
    ArticlesList tocList;
    @BindView(R.id.tocLayout)
    FrameLayout tocLayout;
    @BindView(R.id.tocButton)
    FloatingActionButton tocButton;
    @BindView(R.id.play)
    FloatingActionButton play;
    @BindView(R.id.toolbar)
    ReaderToolbar toolbar;
    /**
     * Article currently shown. It stays null until the API fetch returns for an issue article that
     * is not in the database, and it is replaced when the reader switches articles.
     */
    ArticleObject articleObject;
    /**
     * Layout params of the table-of-contents panel, kept so toggleToc can animate its top margin
     * between minus the screen height (parked above the screen) and 0 (shown).
     */
    RelativeLayout.LayoutParams tocLp;
    /**
     * True while the table-of-contents panel is shown; toggleToc reads it to choose the statistics
     * call and then flips it.
     */
    boolean opened;
    String htmlPlain;
    ReaderMenu readerMenu;
    /**
     * Wall-clock start of the current reading interval in milliseconds. It is set when an
     * open-statistics call succeeds and reset to 0 when a close call succeeds.
     */
    public long currentTimer;
    /**
     * Set in onCreateView and cleared at the end of onResume. The first resume after a new view
     * therefore skips the open-statistics call, and only later resumes, after onPause closed the
     * interval, reopen it.
     */
    boolean isCreated = false;
    boolean playClicked = false;
    LinkedBlockingQueue<String> namesQueue = new LinkedBlockingQueue<String>();
    private Handler handler = new Handler();
    private boolean stop = false;
    private boolean mProcessed = false;
    /**
     * Shared with the child ReaderRssFragment. Its id is the one the play button, the sound
     * action, checkSound and closeOnDelete look up.
     */
    RssReaderController readerController;
    private boolean startInit = true;
    boolean isPaused = false;
    private int currentMP = 0;
    /**
     * Sound action from the inflated menu. It is null until onCreateOptionsMenu runs, and
     * checkSound does nothing while it is null.
     */
    MenuItem soundMenuItem;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onViewCreated so no subscriber runs against a destroyed
        // view. The player bar is then shown again for the host activity.
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).showPlayer();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks a fresh view so onResume does not send a second open-statistics call.
        isCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The play button stays hidden until checkSound finds a podcast for the article.
        play.hide();
        ((BaseActivity) getActivity()).initPlayer(true);
        tocButton.setVisibility(Connectivity.isConnected() ? View.GONE : View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tocButton.getLayoutParams();
        // Lifts the contents button above the player bar when the bar is visible: 40dp versus
        // 16dp, the same targets the player play and hide animations use.
        if (PodcastsManager.getInstance().playerIsVisible) {
            lp.bottomMargin = Sizes.dpToPxExt(40);
        } else {
            lp.bottomMargin = Sizes.dpToPxExt(16);
        }
        tocButton.setLayoutParams(lp);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the stored copy of the current article, using the RSS or the
                // issue-article table depending on the controller's article type, and plays its
                // podcast. When there is no stored copy, or it has no podcast, the controller's
                // own article supplies the podcast id.
                if (readerController.getArticleObject().isRssArticle()) {
                    ArticleObject articleObject = DbWorker.getRss(readerController.getId());
                    if (articleObject != null && articleObject.getPodcastId() != null) {
                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId());
                    } else {
                        PodcastsManager.getInstance().loadPodcast(readerController.getArticleObject().getPodcastId());
                    }
                } else {
                    ArticleObject articleObject = DbWorker.getArticle(readerController.getId());
                    if (articleObject != null && articleObject.getPodcastId() != null) {
                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId());
                    } else {
                        PodcastsManager.getInstance().loadPodcast(readerController.getArticleObject().getPodcastId());
                    }
                }

            }
        });
        // Parks the contents panel one screen height above the top, at full screen height, so
        // toggleToc can slide it down to a top margin of 0.
        tocLp = (RelativeLayout.LayoutParams) tocLayout.getLayoutParams();
        tocLp.topMargin = -Sizes.getScreenSize().y;
        tocLp.height = Sizes.getScreenSize().y;
        // From here on the @Subscribe methods receive events until onDestroyView unregisters this
        // fragment.
        EventBus.getDefault().register(this);
        tocLayout.setLayoutParams(tocLp);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable icon = getResources().getDrawable(R.drawable.ic_back);
        icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);

        artId = getArguments().getInt("articleId", -1);

        // RSS articles are read only from the database. Issue articles fall back to the API when
        // they are not stored and the device is online.
        if (getArguments().getBoolean("isRss", false)) {
            articleObject = DbWorker.getRss(artId);
        } else {
            articleObject = DbWorker.getArticle(artId);
            if (articleObject == null && Connectivity.isConnected()) {
                ApiClient.getApi().article(Integer.toString(artId), ProfileObject.getCurrentToken(), 1, null, null).enqueue(new ResponseCallback<ArticleObject>() {
                    @Override
                    public void onSuccess(ArticleObject articleObject2) {
                        // The response can arrive after the fragment is detached; a null context
                        // means there is nothing left to update.
                        if (getContext() == null) {
                            return;
                        }
                        // Replaces the article and refreshes the toolbar title, the status bar and
                        // the controller, which were all set up while the article was still
                        // missing.
                        articleObject = articleObject2;
                        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(articleObject.getMagazineName());
                        ((ReaderActivity) getContext()).statusBar.setText(articleObject.getMagazineName() + " | " + articleObject.getTitle());
                        readerController.setArticleObject(articleObject);
                    }
                });
            }
        }
        
        readerMenu = new ReaderMenu(getBaseActivity());
        // The controller receives the article as loaded so far, possibly null; the API callback
        // above updates it later.
        readerController = new RssReaderController(getBaseActivity(), toolbar, readerMenu, articleObject);
        ReaderRssFragment rf;
        // With content in hand, the child fragment is built from the article itself; otherwise it
        // is built from the id, the RSS flag and the pagination key.
        if (articleObject != null && articleObject.getContent() != null) {
            rf = ReaderRssFragment.obtain(articleObject, getArguments().getBoolean("isRss", false), getArguments().getString("paginationKey"));
        } else {
            rf = ReaderRssFragment.obtain(true, artId, getArguments().getBoolean("isRss", false), getArguments().getString("paginationKey"));
        }
        rf.setToolbar(toolbar);
        rf.setController(readerController);
        // The child fragment renders the article inside the reader container and shares the
        // toolbar and controller with this fragment.
        getChildFragmentManager().beginTransaction().add(R.id.reader, rf).commit();
        String slug = null;
        String magazineName = null;
        String articleTitle = null;

        // Slug, magazine name and title prefer the loaded article and fall back to the launcher's
        // arguments. The empty string is used only when there are no arguments at all.
        if (articleObject != null) {
            slug = articleObject.getArticleSlug();
        } else if (getArguments() != null) {
            slug = getArguments().getString("articleSlug");
        }
        if (articleObject != null) {
            magazineName = articleObject.getMagazineName();
        } else if (getArguments() != null) {
            magazineName = getArguments().getString("magazineTitle");
        } else {
            magazineName = "";
        }
        if (articleObject != null) {
            articleTitle = articleObject.getTitle();
        } else if (getArguments() != null) {
            articleTitle = getArguments().getString("articleTitle");
        } else {
            articleTitle = "";
        }

        // Opening is reported to analytics only when a slug is known, with separate calls for
        // online and offline reading.
        if (slug != null) {
            if (Connectivity.isConnected()) {
                CustomMainApplication.getAnalyticsStrategy().readerRSSOnline(slug);
            } else {
                CustomMainApplication.getAnalyticsStrategy().readerRSSOffline(slug);
            }
        }

        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(magazineName);
        ((ReaderActivity) getContext()).statusBar.setText(magazineName + " | " + articleTitle);

        // The controller tracks the id even while the article object is still null, which the play
        // button, the sound action and closeOnDelete rely on.
        readerController.setId(artId);
    }

    /**
     * Closes the reading interval of the previous article, then switches to the article from the
     * event and opens a new interval for it. The close call runs before artId is overwritten, so
     * the time is sent for the old id. For example, with currentTimer 10000 and now 55500 ms,
     * (55500 - 10000) / 1000 sends 45 seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void articleOpened(ArticleOpenedEvent articleOpenedEvent) {

        // Without arguments, the previous article is treated as RSS.
        boolean isRss = getArguments() != null ? getArguments().getBoolean("isRss", true) : true;
        if (isRss) {
            ApiClient.getApi().statisticsCloseArticle(Integer.toString(artId), StatisticSession.getInstance().session,
                    (System.currentTimeMillis() - currentTimer) / 1000, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    currentTimer = 0;
                }
            });
        } else {
            ApiClient.getApi().statisticsCloseIssueArticle(Integer.toString(artId), StatisticSession.getInstance().session,
                    (System.currentTimeMillis() - currentTimer) / 1000, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    currentTimer = 0;
                }
            });
        }


        readerController.setId(articleOpenedEvent.getArtId());
        artId = articleOpenedEvent.getArtId();

        // Writes the event's RSS flag back into the arguments so onPause, onResume, checkSound and
        // the sound action use the matching table and endpoint for the new article.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("isRss", articleOpenedEvent.isRss());
        RssReaderFragment.this.setArguments(args);

        // On success the returned session is saved and the timer restarts, beginning the interval
        // that the next close call measures.
        if (articleOpenedEvent.isRss())
            ApiClient.getApi().statisticsOpenArticle(Integer.toString(artId), ProfileObject.getCurrentToken())
                    .enqueue(new ResponseCallback<StatisticSession>() {
                        @Override
                        public void onSuccess(StatisticSession s) {
                            s.save();
                            currentTimer = System.currentTimeMillis();
                        }
                    });
        else
            ApiClient.getApi().statisticsOpenIssueArticle(Integer.toString(artId), ProfileObject.getCurrentToken())
                    .enqueue(new ResponseCallback<StatisticSession>() {
                        @Override
                        public void onSuccess(StatisticSession s) {
                            s.save();
                            currentTimer = System.currentTimeMillis();
                        }
                    });

        // Next, the play-button dialog gets its chance to appear, progress is hidden, and the
        // sound item is refreshed for the new article.
        NewPlayButtonDialogDialog.showIfNeed(getActivity());
        ((BaseActivity) getActivity()).hideProgress();
        checkSound();

        ((BaseActivity) getActivity()).showPlayer();
    }


    /**
     * One of two handlers for article changes made inside the reader. This one updates the
     * controller and the titles on the main thread, while changeRssArticleEvent updates this
     * fragment's own article and id for the same event; no statistics are sent here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void articleOpened(RssReaderChangeArticleEvent articleOpenedEvent) {
        readerController.setId(articleOpenedEvent.getArticleObject().getId());
        readerController.setArticleObject(articleOpenedEvent.getArticleObject());
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(articleOpenedEvent.getArticleObject().getMagazineName());
        ((ReaderActivity) getContext()).statusBar.setText(articleOpenedEvent.getArticleObject().getMagazineName() + " | " + articleOpenedEvent.getArticleObject().getTitle());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shortContentClick(ShortContentClickEvent event) {

        // Short content opens the partial reader activity. The extras carry the article's fields,
        // a podcast id of -1 when the article has none, and an RSS flag of false.
        Intent intent = new Intent(getContext(), PartialReaderActivity.class);
        intent.putExtra("magazineTitle", event.getResponse().getMagazineName());
        intent.putExtra("articleSlug", event.getResponse().getMagazineSlugOrId());
        intent.putExtra("articleTitle", event.getResponse().getTitle());
        intent.putExtra("partialContent", event.getResponse().getContent());
        intent.putExtra("articleId", event.getResponse().getId());
        intent.putExtra("podcastId", event.getResponse().getPodcastId() == null ? -1 : event.getResponse().getPodcastId());
        intent.putExtra("isRss", false);
        getBaseActivity().startActivityWithCustomAnimation(intent, R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOnDelete(RemoveArticleEvent event) {
        // Finishes the host activity only when the removed object is the article the controller is
        // showing.
        if (readerController.getId() == event.getObjectId()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only logs and returns false, so this fragment does not claim the press.
        Log.e("RssReaderFragment", "OnBackPressed");
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerExpandEvent(PodcastPlayerExpandEvent event) {
        tocButton.hide();
    }

    /**
     * Moves the contents and play buttons up to 40dp in 300ms. The animation starts from the
     * contents button's current margin, so a repeated event animates from wherever the buttons
     * are. The sound item is then refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        if (tocButton != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tocButton.getLayoutParams();
            RelativeLayout.LayoutParams lpPlay = (RelativeLayout.LayoutParams) play.getLayoutParams();
            ValueAnimator va = ValueAnimator.ofInt(lp.bottomMargin, Sizes.dpToPxExt(40));
            va.setDuration(300);
            va.addUpdateListener(animation -> {
                lp.bottomMargin = (int) animation.getAnimatedValue();
                lpPlay.bottomMargin = (int) animation.getAnimatedValue();
                tocButton.setLayoutParams(lp);
                play.setLayoutParams(lpPlay);
            });
            va.start();
        }
        checkSound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerCollapseEvent(PodcastPlayerCollapseEvent event) {
    }


    /**
     * Reverses the play animation down to 16dp and resets the sound icon to play. Any exception,
     * such as soundMenuItem still being null before the menu exists, is caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        try {
            if (tocButton != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tocButton.getLayoutParams();
                RelativeLayout.LayoutParams lpPlay = (RelativeLayout.LayoutParams) play.getLayoutParams();
                ValueAnimator va = ValueAnimator.ofInt(lp.bottomMargin, Sizes.dpToPxExt(16));
                va.setDuration(300);
                va.addUpdateListener(animation -> {
                    lp.bottomMargin = (int) animation.getAnimatedValue();
                    lpPlay.bottomMargin = (int) animation.getAnimatedValue();
                    tocButton.setLayoutParams(lp);
                    play.setLayoutParams(lpPlay);
                });
                va.start();
            }
            soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeEvent(ArticleLikeEvent event) {
        // Copies the like flag only when the event concerns the article held here; likes for other
        // articles are ignored.
        if (articleObject != null && event.getArticleId() == articleObject.getId()) {
            articleObject.setLike(event.getLike());
        }
    }

    /**
     * Opens or closes the contents panel. Opening hides the player and closes the reading
     * interval; closing shows the player again and reopens the interval, so time spent in the
     * contents panel is left out of the reading time.
     */
    private void toggleToc() {
        if (opened) {
            ((BaseActivity) getActivity()).showPlayer();
            ApiClient.getApi().statisticsOpenArticle(Integer.toString(artId), ProfileObject.getCurrentToken())
                    .enqueue(new ResponseCallback<StatisticSession>() {
                        @Override
                        public void onSuccess(StatisticSession s) {
                            s.save();
                            currentTimer = System.currentTimeMillis();

                        }
                    });

        } else {
            ((BaseActivity) getActivity()).hidePlayer();
            ApiClient.getApi().statisticsCloseArticle(Integer.toString(artId), StatisticSession.getInstance().session,
                    (System.currentTimeMillis() - currentTimer) / 1000, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    currentTimer = 0;

                }
            });
        }

        // The flag is flipped before the animations are built, so they target the new state.
        opened = !opened;
        ActionBar ab = ((AppCompatActivity) getContext()).getSupportActionBar();
        ValueAnimator iconAnimator = ValueAnimator.ofFloat(0f, 1f);
        iconAnimator.setDuration(600);
        // d1 is the icon currently shown and d2 the one replacing it. The close icon is the target
        // while the panel opens, and the back arrow while it closes.
        Drawable d1 = getResources().getDrawable(opened ? R.drawable.ic_back : R.drawable.ic_remove_reader);
        Drawable d2 = getResources().getDrawable(opened ? R.drawable.ic_remove_reader : R.drawable.ic_back);
        // first half fades the old icon out, second half fades the new one in
        iconAnimator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            // alpha runs from 255 down to -255 over the 600ms. At v = 0.25 it is 128 on the old
            // icon; at 0.5 it is 0; at 0.75 it is -127, drawn as alpha 127 on the new icon. d1
            // gets full alpha back once it is swapped out.
            int alpha = 255 - (int) (v * 510);
            if (alpha >= 0) {
                d1.setAlpha(alpha);
                ab.setHomeAsUpIndicator(d1);
            } else {
                d2.setAlpha(-alpha);
                ab.setHomeAsUpIndicator(d2);
                d1.setAlpha(255);
            }
        });
        iconAnimator.start();
        // The panel slides for 500ms from its current top margin to 0 when opening, or back to
        // minus the screen height when closing.
        ValueAnimator va = ValueAnimator.ofInt(tocLp.topMargin, opened ? 0 : -Sizes.getScreenSize().y);
        va.setDuration(500);
        va.addUpdateListener(animation -> {
            tocLp.topMargin = (int) animation.getAnimatedValue();
            tocLayout.setLayoutParams(tocLp);
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        va.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like the activity's back press.
                getActivity().onBackPressed();
                return true;
            case R.id.reader_menu:
                // Issue articles pass their issue id to the menu as the source. For RSS articles,
                // or when no article is loaded, it stays null.
                Integer sourceId = null;
                if (articleObject != null && !articleObject.isRssArticle())
                    sourceId = articleObject.getIssueId();

                if (articleObject != null && !articleObject.isRssArticle()) {
                    // The menu receives the inverse of the stored mode preference. Its callback
                    // opens the article as PDF in ReaderActivity: straight away when the issue is
                    // stored locally, otherwise after fetching the issue. In that case it opens
                    // only if access is granted, and the issue is saved to the database first.
                    readerMenu.initArticle(!SharedPreferencesAPI.getBoolean("mode", false), artId, sourceId, (artId1, issueId) -> {
                        final IssueObject issueObject = DbWorker.getIssue(issueId);
                        if (issueObject != null) {
                            Intent intent = new Intent(getBaseActivity(), ReaderActivity.class);
                            intent.putExtra("issueId", issueId);
                            intent.putExtra("articleId", artId1);
                            intent.putExtra("openAsPdf", true);
                            startActivity(intent);
                        } else {
                            ContentManager.getIssueById(issueId, new ContextedResponseCallback<IssueObject>(getActivity()) {
                                @Override
                                public void onSuccess(IssueObject issueObject2) {
                                    if (AccessibilityManager.getInstance().isIssueAccessGranted(issueObject2).equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                        DbWorker.saveIssue(issueObject2, false);
                                        Intent intent = new Intent(getBaseActivity(), ReaderActivity.class);
                                        intent.putExtra("issueId", issueId);
                                        intent.putExtra("articleId", artId1);
                                        intent.putExtra("openAsPdf", true);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }, articleObject);
                } else {
                    // RSS articles use the RSS menu, whose callback opens the given issue and
                    // article as PDF without checking storage or access.
                    readerMenu.initRss(!SharedPreferencesAPI.getBoolean("mode", false), artId, sourceId, (artId1, issueId) -> {
                        Intent intent = new Intent(getBaseActivity(), ReaderActivity.class);
                        intent.putExtra("issueId", issueId);
                        intent.putExtra("articleId", artId1);
                        intent.putExtra("openAsPdf", true);
                        startActivity(intent);
                    });
                }
                // The popup is sized to its content and placed at the top right, 10dp in from the
                // edge and one action bar height down.
                readerMenu.getContentView();
                final int xOffset = Sizes.dpToPxExt(10);
                readerMenu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_to_black));
                readerMenu.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                readerMenu.showAtLocation(getView(), Gravity.TOP | Gravity.RIGHT, xOffset, Sizes.getActionBarHeight());
                return true;
            case R.id.soundButton:
                // Loads the podcast of the stored article that matches the controller id; nothing
                // happens when there is no stored copy or no podcast. Unlike the play button, this
                // picks the table from the isRss argument.
                if (getArguments().getBoolean("isRss", false)) {
                    ArticleObject articleObject = DbWorker.getRss(readerController.getId());
                    if (articleObject != null && articleObject.getPodcastId() != null) {
                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId());
                    }
                } else {
                    ArticleObject articleObject = DbWorker.getArticle(readerController.getId());
                    if (articleObject != null && articleObject.getPodcastId() != null) {
                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId());
                    }
                }
                return true;
            case R.id.table_of_contents:
                // The contents item is consumed without any action.
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch each time it is created.
        menu.clear();
        inflater.inflate(R.menu.menu_reader, menu);
        for (int i = 0; i < menu.size(); ++i) {
            // Stops as soon as the fragment is no longer attached, since getResources needs a
            // host; the base implementation still runs.
            if (!isAdded() || isDetached()) {
                //выходим из метода - фрагмент уже не подключен
                super.onCreateOptionsMenu(menu, inflater);
                return;
            } else {
                // The sound item is kept for checkSound and starts hidden until a podcast is
                // found.
                if (menu.getItem(i).getItemId() == R.id.soundButton) {
                    soundMenuItem = menu.getItem(i);
                    soundMenuItem.setVisible(false);
                }

                Drawable d = menu.getItem(i).getIcon();
                if (d != null) {
                    // mutate gives this item its own drawable state, so the white tint does not
                    // spill onto other users of the same icon resource.
                    d.mutate();
                    d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // The second item of menu_reader is hidden; then checkSound shows the sound item if the
        // article has a podcast.
        menu.getItem(1).setVisible(false);
        checkSound();
        super.onCreateOptionsMenuNotClear(menu, inflater);
    }

    /**
     * Syncs the sound item and the play button with the current article's podcast, reading the
     * article from the table chosen by the isRss argument. With no sound item, or no stored
     * article, it returns without changing anything.
     */
    public void checkSound() {
        if (soundMenuItem == null) {
            return;
        }
        ArticleObject ob = null;
        if (getArguments().getBoolean("isRss", false)) {
            ob = DbWorker.getRss(readerController.getId());
        } else {
            ob = DbWorker.getArticle(readerController.getId());
        }
        if (ob == null) {
            return;
        }
        soundMenuItem.setVisible(ob.getPodcastId() != null);

        if (ob.getPodcastId() != null) {
            // One-time autoplay: any value other than -1 is replaced by -1, so the podcast is
            // loaded at most once per argument bundle, and a missing key reads as 0 and also
            // triggers it. The load is skipped when this podcast is already the current one and is
            // playing.
            if (getArguments().getInt("playPodcast") != -1) {
                getArguments().putInt("playPodcast", -1);
                if (PodcastsManager.getInstance().getCurrentPodcast() == null || PodcastsManager.getInstance().getCurrentPodcast().getId() != ob.getPodcastId() || !PodcastsManager.getInstance().isPlaying()) {
                    PodcastsManager.getInstance().loadPodcast(ob.getPodcastId());
                }
            }
            // The floating play button appears only while the player bar is hidden.
            if (!PodcastsManager.getInstance().playerIsVisible) {
                play.show();
            } else {
                play.hide();
            }
            // Shows the stop icon while this article's podcast is playing, and the play icon
            // otherwise.
            if (PodcastsManager.getInstance().isPlaying() && PodcastsManager.getInstance().getCurrentPodcast().getId() == ob.getPodcastId()) {
                soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_stop_sound));
            } else {
                soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
            }
        } else {
            play.hide();
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_rssreaderscreen;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        // Pausing re-runs checkSound so the sound icon returns to play.
        checkSound();
    }

    /**
     * Opening another RSS reader collapses the player and finishes this activity. Without a thread
     * mode, this subscriber runs on the posting thread.
     */
    @Subscribe
    public void openRssReaderEvent(OpenRssReaderEvent event) {
        EventBus.getDefault().post(new PlayerCollapseEvent());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Also runs on the posting thread. It keeps artId and articleObject in step with the
     * controller for statistics, likes and the reader menu.
     */
    @Subscribe
    public void changeRssArticleEvent(RssReaderChangeArticleEvent event) {
        articleObject = event.getArticleObject();
        artId = articleObject.getId();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_rss_reader;
    }

    @Override
    public String getFragmentTag() {
        return "READER_FRAGMENT";
    }

    /**
     * Closes the current reading interval on every pause, using the RSS or issue-article endpoint;
     * without arguments the article is treated as RSS. The matching reopen happens in onResume or
     * articleOpened.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean isRss = getArguments() != null ? getArguments().getBoolean("isRss", true) : true;

        if (isRss) {
            ApiClient.getApi().statisticsCloseArticle(Integer.toString(artId), StatisticSession.getInstance().session,
                    (System.currentTimeMillis() - currentTimer) / 1000, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    currentTimer = 0;
                }
            });
        } else {
            ApiClient.getApi().statisticsCloseIssueArticle(Integer.toString(artId), StatisticSession.getInstance().session,
                    (System.currentTimeMillis() - currentTimer) / 1000, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    currentTimer = 0;
                }
            });
        }
    }

    @Override
    public void onResume() {


        super.onResume();
        // Only resumes that follow a pause without a new view reopen the interval. The first
        // resume after onCreateView skips it, and clearing isCreated afterward lets the next
        // resume reopen it.
        if (!isCreated) {
            boolean isRss = getArguments() != null ? getArguments().getBoolean("isRss", true) : true;
            if (isRss) {
                ApiClient.getApi().statisticsOpenArticle(Integer.toString(artId), ProfileObject.getCurrentToken())
                        .enqueue(new ResponseCallback<StatisticSession>() {
                            @Override
                            public void onSuccess(StatisticSession s) {
                                s.save();
                                currentTimer = System.currentTimeMillis();
                            }
                        });

            } else {
                ApiClient.getApi().statisticsOpenIssueArticle(Integer.toString(artId), ProfileObject.getCurrentToken())
                        .enqueue(new ResponseCallback<StatisticSession>() {
                            @Override
                            public void onSuccess(StatisticSession s) {
                                s.save();
                                currentTimer = System.currentTimeMillis();
                            }
                        });
            }
        }

        isCreated = false;
    }

}
