/*
 * Hosts the issue reader: it loads an issue from local storage, wires it into a ReaderController
 * and opens the requested article or page. When offline and the full issue is not stored, it
 * shrinks the issue to one stored article's page range first. EventBus events from the reader and
 * the podcast player drive the status-bar text, the sound menu item and the three floating
 * buttons. Podcast playback for the current article always goes through PodcastsManager, using an
 * online issue re-fetch or the downloaded podcasts. EventBus registration in onViewCreated is
 * paired with unregistration in onDestroyView.
 */
package ru.fensazo.android.reader;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.OpenPdfReaderEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerExpandEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.ReaderOpenArticleEvent;
import com.github.gallera.corelib.backlib.events.ReaderOpenPageEvent;
import com.github.gallera.corelib.backlib.events.RemoveItemEvent;
import com.github.gallera.corelib.backlib.events.SingleTapEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.IssuePageObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.reader.ReaderController;
import com.github.gallera.corelib.widgets.reader.ReaderMenu;
import com.github.gallera.corelib.widgets.reader.ReaderPageFragment;
import com.github.gallera.corelib.widgets.reader.ReaderToolbar;
import com.github.gallera.corelib.widgets.reader.ReaderViewPager;
import com.github.gallera.corelib.widgets.reader.ThumbsLayout;
import com.github.gallera.corelib.widgets.reader.TocLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;

/**
 * Reader screen fragment; it returns false from the back-press hook and relies on the toolbar home
 * item to close the TOC or finish the activity.
 */
public class ReaderFragment extends BaseFragment implements BackPressHandler {

    private static final long statisticUpdateInterval = 200;
    /**
     * Views bound by resource id from the fragment layout; thumbsLayout and tocLayout also get
     * their own ButterKnife binding in onViewCreated.
     */
    @BindView(R.id.readerViewPager)
    ReaderViewPager readerViewPager;

    @BindView(R.id.thumbsLayout)
    ThumbsLayout thumbsLayout;

    @BindView(R.id.tocLayout)
    TocLayout tocLayout;

    @BindView(R.id.toolbar)
    ReaderToolbar toolbar;

    /**
     * Floating buttons whose visibility the controller tracks through changeModeVisibility and
     * openTocVisibility; player events hide, show and re-position them together.
     */
    @BindView(R.id.changeMode)
    FloatingActionButton changeMode;

    @BindView(R.id.open_toc)
    FloatingActionButton openToc;

    @BindView(R.id.play)
    FloatingActionButton play;

    View whiteBackground;

    boolean playClicked = false;


    /**
     * Popup shown from the reader_menu toolbar item, set up for either the issue or the current
     * article each time it opens.
     */
    ReaderMenu readerMenu;
    /**
     * Issue being read, loaded in onViewCreated; when offline it may hold only one article and
     * that article's pages, with minPage offsetting page numbers.
     */
    IssueObject issueObject;

    public static final String TTS_ENABLED = "texttospeach_enabled";
    /**
     * Sound toolbar item, set in onCreateOptionsMenu; it is null until then, and each method that
     * touches it checks for null first.
     */
    MenuItem soundMenuItem;
    /**
     * Created in onViewCreated; every handler here reaches the pager, thumbs and TOC through it,
     * so none can run before the view is created.
     */
    ReaderController readerController;
    String htmlPlain;

    /**
     * Switches the pager's display mode, then hides the controller's overlay views if they are
     * showing so the new mode is not covered.
     */
    @OnClick(R.id.changeMode)
    public void changeModeClick() {
        readerController.getReaderViewPagerController().changeMode();
        if(readerController.viewsShown)
            readerController.toggleViews();
    }


    /**
     * Starts the current article's podcast; it returns silently when the article is not in the
     * database or has no podcast id.
     */
    @OnClick(R.id.play)
    public void play() {
        ArticleObject articleObject = DbWorker.getArticle(readerController.getReaderViewPagerController().getCurrentArticleId());
        if (articleObject == null || articleObject.getPodcastId() == null) {
            return;
        }

        // Online, it re-fetches the issue's audio episodes and builds an ISSUE_TYPE playlist from
        // the response; only onSuccess is handled, and a null episode list loads nothing.
        if (Connectivity.isConnected()) {
            ApiClient.getApi().issue(Integer.toString(issueObject.getId()),
                    ProfileObject.getCurrentToken(), "audio_episodes", "id").enqueue(new ResponseCallback<IssueObject>() {
                @Override
                public void onSuccess(IssueObject response) {
                    if (response.getAudioEpisodes() != null) {
                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, response.getId(), response.getAudioEpisodes()));
                    }
                }
            });
        } else {
            // Offline, the playlist is built from the podcasts DbWorker has downloaded for this
            // issue.
            PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, issueObject.getId(), DbWorker.getDownloadedPodcasts(false, issueObject.getId())));
        }
    }

    @OnClick(R.id.open_toc)
    public void openTocClick() {
        readerController.getTocController().toggleLayout(false);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records reading statistics and then sends the close statistic before stopping; the sound
     * icon is reset to play because playback state may change while stopped.
     */
    @Override
    public void onStop() {
        readerController.getReaderViewPagerController().addStatistics();
        readerController.getReaderViewPagerController().sendStatisticClose();
        startInit = true;
        if(soundMenuItem!= null)
            soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
        super.onStop();

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saved reader state is read back in onViewCreated and passed to setMode, unless the
        // issue's read mode forces HYBRID.
        state.putParcelable("readerState", readerController.getReaderViewPagerController().getReaderState());
    }

    @Override
    public void onDestroyView() {
        // Unregisters the subscriber registered in onViewCreated and shows the player again as the
        // reader view goes away.
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).showPlayer();
        super.onDestroyView();
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_readerscreen;
    }

    /**
     * Runs on the posting thread (EventBus default). It starts a podcast once when the arguments
     * request one, then refreshes the status bar, the buttons and the sound item.
     */
    @Subscribe
    public void openArticleEvent(ReaderOpenArticleEvent event) {
        if (getArguments().getInt("playPodcast") != -1) {
            // Consumes the request by setting the argument to -1, so later article-open events do
            // not start the podcast again.
            getArguments().putInt("playPodcast", -1);
            if (readerController.getReaderViewPagerController().getCurrentPageType() != ReaderController.ReaderType.ISSUE) {
                ArticleObject articleObject = DbWorker.getArticle(readerController.getReaderViewPagerController().getCurrentArticleId());
                if (articleObject != null) {
                    // A podcast is loaded only if nothing is loaded, a different podcast is
                    // loaded, or the same one is paused; this avoids restarting audio that is
                    // already playing.
                    if (articleObject.getPodcastId() != null && (PodcastsManager.getInstance().getCurrentPodcast() == null || PodcastsManager.getInstance().getCurrentPodcast().getId() != articleObject.getPodcastId() || PodcastsManager.getInstance().isPlaying() == false)) {
                        if (Connectivity.isConnected()) {
                            ApiClient.getApi().issue(Integer.toString(issueObject.getId()),
                                    ProfileObject.getCurrentToken(), "audio_episodes", "id").enqueue(new ResponseCallback<IssueObject>() {
                                @Override
                                public void onSuccess(IssueObject response) {
                                    if (response.getAudioEpisodes() != null) {
                                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, response.getId(), response.getAudioEpisodes()));
                                    }
                                }
                            });
                        } else {
                            PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, issueObject.getId(), DbWorker.getDownloadedPodcasts(false, issueObject.getId())));
                        }

                    }
                } else {
                    // The article is not in the database, so the pager's own podcast id is used.
                    // If that is not positive, the issue structure is searched for the
                    // controller's articleId.
                    int podcastId = readerController.getReaderViewPagerController().getArticlePodcastId(readerController.getReaderViewPagerController().getCurrentArticleId());
                    if (podcastId <= 0 && readerController.issueObject != null && readerController.issueObject.getStructure() != null && readerController.articleId > 0) {
                        for(ArticleObject obj: readerController.issueObject.getStructure().getArticles()) {
                            if (obj.getId() == readerController.articleId) {
                                // A matching article without a podcast gets 0, which fails the
                                // positive check below and loads nothing.
                                if (obj.getPodcastId() != null)
                                    podcastId = obj.getPodcastId();
                                else
                                    podcastId = 0;
                                break;
                            }
                        }
                    }
                    if (podcastId > 0 && (PodcastsManager.getInstance().getCurrentPodcast() == null || PodcastsManager.getInstance().getCurrentPodcast().getId() != podcastId || PodcastsManager.getInstance().isPlaying() == false)) {

                        // Final copy of podcastId so the anonymous callback can capture it.
                        final int podcastId1 = podcastId;
                        if (Connectivity.isConnected()) {
                            ApiClient.getApi().issue(Integer.toString(issueObject.getId()),
                                    ProfileObject.getCurrentToken(), "audio_episodes", "id").enqueue(new ResponseCallback<IssueObject>() {
                                @Override
                                public void onSuccess(IssueObject response) {
                                    if (response.getAudioEpisodes() != null) {
                                        PodcastsManager.getInstance().loadPodcast(podcastId1, new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, response.getId(), response.getAudioEpisodes()));
                                    }
                                }
                            });
                        } else {
                            PodcastsManager.getInstance().loadPodcast(podcastId, new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, issueObject.getId(), DbWorker.getDownloadedPodcasts(false, issueObject.getId())));
                        }

                    }
                }
            }
        }
        // The change-mode button is shown unless the structure's read mode is 2, the value setMode
        // maps to HYBRID.
        if(issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2)
            changeMode.show();
        // The subtitle prefers the event's article name; a null or empty name falls back to the
        // issue number and date, giving "magazine | subtitle" in the status bar.
        String subtitle = event.articleName != null && !event.articleName.isEmpty() ? event.articleName : issueObject.getNumAndDate(getContext());
        ((ReaderActivity)getContext()).statusBar.setText(issueObject.getMagazineName() + " | " + subtitle);
        checkSound();
        ((BaseActivity)getActivity()).showPlayer();
    }


    /**
     * The player follows the controller's viewsShown flag: hidden while the overlay views are
     * shown, visible otherwise.
     */
    @Subscribe
    public void singleTapEvent(SingleTapEvent event) {
        checkSound();

        if(readerController.viewsShown)
            ((BaseActivity)getActivity()).hidePlayer();
        else
            ((BaseActivity)getActivity()).showPlayer();
    }

    /**
     * Another reader is being opened, so this activity is finished; the null check covers an
     * activity that is already detached.
     */
    @Subscribe
    public void openPdfReaderEvent(OpenPdfReaderEvent event) {
        Log.e("operReaderClose", "Close");
        if(getBaseActivity() != null)
            getBaseActivity().finish();
    }

    /**
     * Closes the reader only when the removed object is this issue and there is no connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOnDelete(RemoveItemEvent event) {
        if(readerController.getId() == event.getObjectId() && !Connectivity.isConnected())
            getActivity().finish();
    }

    /**
     * A page view has no article subtitle, so the status bar shows the issue number and date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPageEvent(ReaderOpenPageEvent event) {
        ((ReaderActivity)getContext()).statusBar.setText(issueObject.getMagazineName() + " | " + issueObject.getNumAndDate(getContext()));

        checkSound();
        ((BaseActivity)getActivity()).showPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        checkSound();
    }

    /**
     * Only buttons the controller marks visible are hidden, so a collapse can restore exactly
     * those.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerExpandEvent(PodcastPlayerExpandEvent event) {
        if(readerController.openTocVisibility)
            openToc.hide();
        if(readerController.changeModeVisibility)
            changeMode.hide();
    }

    /**
     * Re-shows the flagged buttons, except in read mode 2, where setup keeps them off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerCollapseEvent(PodcastPlayerCollapseEvent event) {
        if(readerController.openTocVisibility && (issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2))
            openToc.show();
        if(readerController.changeModeVisibility && (issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2))
            changeMode.show();
    }

    /**
     * Lifts all three buttons above the player. Their bottom margin animates from the change-mode
     * button's current margin to 60 dp over 300 ms, and each frame applies the same value to all
     * three.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        // changeMode is null before the views are bound, so the animation is skipped.
        if(changeMode != null) {
            RelativeLayout.LayoutParams changeModeParams = (RelativeLayout.LayoutParams) changeMode.getLayoutParams();
            RelativeLayout.LayoutParams openTocParams = (RelativeLayout.LayoutParams) openToc.getLayoutParams();
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) play.getLayoutParams();

            ValueAnimator animator = ValueAnimator.ofInt(changeModeParams.bottomMargin, Sizes.dpToPxExt(60));
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                changeModeParams.bottomMargin = (int) animation.getAnimatedValue();
                openTocParams.bottomMargin = (int) animation.getAnimatedValue();
                playParams.bottomMargin = (int) animation.getAnimatedValue();
                changeMode.setLayoutParams(changeModeParams);
                openToc.setLayoutParams(openTocParams);
                play.setLayoutParams(playParams);
            });
            animator.start();
        }
        checkSound();
    }

    /**
     * Reverse of playerPlayEvent: the margins animate back down to 16 dp, and the sound icon
     * returns to play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        if(changeMode != null) {
            RelativeLayout.LayoutParams changeModeParams = (RelativeLayout.LayoutParams) changeMode.getLayoutParams();
            RelativeLayout.LayoutParams openTocParams = (RelativeLayout.LayoutParams) openToc.getLayoutParams();
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) play.getLayoutParams();

            ValueAnimator animator = ValueAnimator.ofInt(changeModeParams.bottomMargin, Sizes.dpToPxExt(16));
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                changeModeParams.bottomMargin = (int) animation.getAnimatedValue();
                openTocParams.bottomMargin = (int) animation.getAnimatedValue();
                playParams.bottomMargin = (int) animation.getAnimatedValue();
                changeMode.setLayoutParams(changeModeParams);
                openToc.setLayoutParams(openTocParams);
                play.setLayoutParams(playParams);
            });
            animator.start();
        }

        if(soundMenuItem!= null)
            soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));
    }

    /**
     * Builds the reader in a fixed order: controller and toolbar, then the issue is loaded
     * (trimmed when offline), then the controller is fed, the initial page or article is opened,
     * and read-mode-2 layout is applied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The play button starts hidden; checkSound shows it later when the current article has a
        // playable podcast.
        play.hide();

        // ButterKnife binds the annotated fields of these two layouts against this fragment's view
        // tree.
        ButterKnife.bind(thumbsLayout, view);
        ButterKnife.bind(tocLayout, view);

        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
        setRetainInstance(false);

        readerMenu = new ReaderMenu(getBaseActivity());
        // The controller takes the bound views and menu, so it must be built after binding and
        // before any event handler runs.
        readerController = new ReaderController(getBaseActivity(), readerViewPager, thumbsLayout, tocLayout, toolbar, readerMenu, changeMode, openToc, whiteBackground);
        readerController.setReaderActivity(getActivity());
        readerController.setRecommendedClickListener(new ArticleItemClickListener(getBaseActivity()));
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        // Tints the back arrow white with SRC_ATOP so the arrow keeps its shape and only its
        // colour changes.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(upArrow);

        // If a podcast is already loaded, the buttons start at the 60 dp margin that
        // playerPlayEvent would animate to, skipping the animation.
        if(PodcastsManager.getInstance().getCurrentPodcast() !=null && changeMode != null){
            RelativeLayout.LayoutParams changeModeParams = (RelativeLayout.LayoutParams) changeMode.getLayoutParams();
            RelativeLayout.LayoutParams openTocParams = (RelativeLayout.LayoutParams) openToc.getLayoutParams();
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) play.getLayoutParams();
            changeModeParams.bottomMargin = Sizes.dpToPxExt(60);
            openTocParams.bottomMargin = Sizes.dpToPxExt(60);
            playParams.bottomMargin = Sizes.dpToPxExt(60);
            changeMode.setLayoutParams(changeModeParams);
            openToc.setLayoutParams(openTocParams);
            play.setLayoutParams(playParams);
        }
        // Hides the toolbar one second after setup.
        new Handler().postDelayed(() -> toolbar.hideLayout(false), 1000);

        readerViewPager.createAdapter(getChildFragmentManager());


        int pageId = getArguments().getInt("page", -1);
        int articleId = getArguments().getInt("articleId", -1);
        // Offline and the issue is not stored as DbWorker.hasIssue checks it, so the reader shows
        // just one stored article instead of the full issue.
        if (!Connectivity.isConnected() && !DbWorker.hasIssue(getArguments().getInt("issueId", -1), true)) {
            if (articleId > 0 && DbWorker.hasArticle(articleId, true, true)) {
                IssueObject tmpIssueObject = DbWorker.getIssue(getArguments().getInt("issueId", -1));
                ArticleObject articleObject = DbWorker.getArticle(articleId);
                List<IssuePageObject> newStructurePages;
                // An article with no pages is given page 0 and the issue's first structure page so
                // the pager still has one page.
                if (articleObject.getPages().size() == 0) {
                    articleObject.setPages(new ArrayList<Integer>() {{add(0);}});
                    newStructurePages = new ArrayList<IssuePageObject>() {{add(tmpIssueObject.getStructure().getPages().get(0));}};
                } else {
                    // Keeps the inclusive span from the article's first to last page: pages
                    // [4,5,6] give subList(4, 7), pages 4 to 6 of the structure.
                    newStructurePages = tmpIssueObject.getStructure().getPages().subList(articleObject.getPages().get(0), articleObject.getPages().get(articleObject.getPages().size() - 1) + 1);
                }
                tmpIssueObject.getStructure().pages = newStructurePages;
                tmpIssueObject.getStructure().articles = new ArrayList<>();
                tmpIssueObject.getStructure().articles.add(articleObject);
                // minPage becomes the first kept page's index; later page lookups subtract it, so
                // with the example above page 5 is list entry 1.
                readerController.getReaderViewPagerController().minPage = newStructurePages.get(0).getIndex();
                issueObject = tmpIssueObject;
            } else {
                // Without a stored openable article, the fixedArticleId argument is used with the
                // same trimming; any null along the way is caught here.
                try {
                    IssueObject tmpIssueObject = DbWorker.getIssue(getArguments().getInt("issueId", -1));
                    ArticleObject articleObject = DbWorker.getArticle(getArguments().getInt("fixedArticleId", -1));
                    List<IssuePageObject> newStructurePages = tmpIssueObject.getStructure().getPages().subList(articleObject.getPages().get(0), articleObject.getPages().get(articleObject.getPages().size() - 1) + 1);

                    tmpIssueObject.getStructure().pages = newStructurePages;
                    tmpIssueObject.getStructure().articles = new ArrayList<>();
                    tmpIssueObject.getStructure().articles.add(articleObject);
                    readerController.getReaderViewPagerController().minPage = newStructurePages.get(0).getIndex();
                    issueObject = tmpIssueObject;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // The failure is reported to the shared catcher with the user, the issue id
                    // and the article looked up; catcher errors are only printed. issueObject
                    // stays null and the activity finishes below.
                    if (ReaderPageFragment.catcher != null) {
                        String info = "user: " + Integer.toString(ProfileObject.getInstance().getId());
                        info += " issueId: " + Integer.toString(getArguments().getInt("issueId", -1));
                        info += " articleId: " + DbWorker.getArticle(getArguments().getInt("fixedArticleId", -1));
                        try {
                            ReaderPageFragment.catcher.onException(e, info);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
        } else {
            issueObject = DbWorker.getIssue(getArguments().getInt("issueId", -1));
        }


        // No issue could be loaded, so the reader cannot run and the activity is closed.
        if (issueObject == null) {
            getActivity().finish();
            return;
        }

        if (Connectivity.isConnected()) {
            // The analytics label is the issue id, a space, then the magazine name, split by
            // connection state.
            CustomMainApplication.getAnalyticsStrategy().readerIssueOnline(Integer.toString(issueObject.getId()) + " " + issueObject.getMagazineName());
        } else {
            CustomMainApplication.getAnalyticsStrategy().readerIssueOffline(Integer.toString(issueObject.getId()) + " " + issueObject.getMagazineName());
        }


        // The controller gets the issue before the pager is indexed, because later controller
        // calls such as checkFirstPage and openPage read it.
        readerController.issueObject = issueObject;
        readerController.hasArticles = issueObject.getHasArticles();
        tocLayout.hideLayout(true);
        thumbsLayout.hideLayout(true);
        CoreTextView mTitle = (CoreTextView) toolbar.findViewById(android.R.id.title);
        mTitle.setText(issueObject.getMagazineName());

        String subtitle = issueObject.getNumAndDate(getContext());
        ((ReaderActivity)getContext()).statusBar.setText(issueObject.getMagazineName() + " | " + subtitle);

        readerController.setId(issueObject.getId());
        readerController.getReaderViewPagerController().setIssueId(issueObject.getId());
        readerController.getReaderViewPagerController().setIndexes(issueObject.getStructure().getPages(), issueObject.getStructure().getArticles());
        // A missing read mode counts as 0. Read mode 2 forces HYBRID and ignores saved state.
        // Otherwise the pager starts in PAGES, or in the state saved by onSaveInstanceState, with
        // two pages per screen on landscape tablets.
        final int readMode = issueObject.getStructure().getIssueReadMode() != null? issueObject.getStructure().getIssueReadMode() : 0;
        readerController.getReaderViewPagerController().setMode(
                issueObject.getStructure().getIssueReadMode() != null && issueObject.getStructure().getIssueReadMode() == 2 ? ReaderViewPager.ReaderState.HYBRID : savedInstanceState == null? ReaderViewPager.ReaderState.PAGES : savedInstanceState.getParcelable("readerState"),
                GuiUtils.isLandTablet() ? ReaderViewPager.PageCount.DOUBLE : ReaderViewPager.PageCount.SINGLE, readMode, true);
        readerController.getThumbsController().setPages(issueObject.getStructure().getPages());
        if (issueObject.getHasArticles()) {
            readerController.getTocController().setArticles(issueObject.getStructure().getArticles());
        }
        readerController.getReaderViewPagerController().sendStatisticOpen();

        // fix wrong page number
        if (issueObject.getStructure().getPages().size() <= pageId - readerController.getReaderViewPagerController().minPage)
            pageId = 0;

        // Argument priority is articleId, then pageId, then the first page; pageId has already
        // been reset to 0 if it fell past the loaded pages.
        if (articleId > 0) {
            if (getArguments().getBoolean("openAsPdf")) {
                // In PDF mode, the article's first page is opened instead of the article view; if
                // the article is not found in the structure, the requested pageId is used.
                int page = pageId;
                for (ArticleObject article : issueObject.getStructure().articles) {
                    if (article.getId() == articleId) {
                        page = article.getPages().get(0);
                        break;
                    }
                }
                readerController.getReaderViewPagerController().openPage(page, true);

                // Page numbers are offset by minPage before indexing the structure. If the opened
                // page is a contents page, the TOC button is shown, except in read mode 2.
                if (readMode != 2 && issueObject.getStructure().getPages().get(page - readerController.getReaderViewPagerController().minPage).isContents()) {
                    openToc.setVisibility(View.VISIBLE);
                    readerController.openTocVisibility = true;
                }
            } else {
                readerController.getReaderViewPagerController().openArticle(articleId);
            }


        } else if (pageId > 0) {
            readerController.getReaderViewPagerController().openPage(pageId, true);
            if (readMode != 2 && issueObject.getStructure().getPages().get(pageId - readerController.getReaderViewPagerController().minPage).isContents()) {
                openToc.setVisibility(View.VISIBLE);
                readerController.openTocVisibility = true;

            }

        } else {
            // Default opening: thumbnail 0 is marked active after 300 ms, presumably once the
            // thumbs have been laid out.
            new Handler().postDelayed(() -> readerController.getThumbsController().setActive(0), 300);
            // When checkFirstPage returns false, the change-mode button is removed, and the TOC
            // button is shown only if the issue has articles.
            if (!readerController.checkFirstPage()) {
                changeMode.setVisibility(View.GONE);
                readerController.changeModeVisibility = false;
                if(issueObject.getHasArticles()) {
                    openToc.setVisibility(View.VISIBLE);
                    readerController.openTocVisibility = true;
                }
            }
        }

        // Read mode 2 shows no thumbnail strip or TOC button. The strip is shrunk to 1 px high as
        // well as made invisible, so it takes almost no space.
        if (readMode == 2) {
            thumbsLayout.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams thumbsLayoutParams = thumbsLayout.getLayoutParams();
            thumbsLayoutParams.height = 1;
            thumbsLayout.setLayoutParams(thumbsLayoutParams);
            openToc.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; other ids go to the base implementation.
        switch (item.getItemId()) {
            case R.id.table_of_contents:
                thumbsLayout.hideLayout(false);
                // The opened flag is read before toggling. If the TOC is open, it is about to
                // close, so buttons and player come back; otherwise they are hidden first.
                if (readerController.getTocController().opened) {
                    if(readerController.changeModeVisibility && (issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2))
                        changeMode.show();
                    ((BaseActivity) getActivity()).showPlayer();

                    if(readerController.openTocVisibility && (issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2))
                        openToc.show();
                } else {
                    if(readerController.changeModeVisibility)
                        changeMode.hide();
                    ((BaseActivity) getActivity()).hidePlayer();

                    if(readerController.openTocVisibility)
                        openToc.hide();
                }
                readerController.getTocController().toggleLayout(false);
                return true;
            case R.id.reader_menu:
                // Issue pages get the issue menu. Article pages get the article menu, passing the
                // inverse of the stored "mode" preference, the current article id and the issue
                // id.
                if (readerController.getReaderViewPagerController().getCurrentPageType() == ReaderController.ReaderType.ISSUE)
                    readerMenu.initIssue(issueObject.getId());
                else
                    readerMenu.initArticle(!SharedPreferencesAPI.getBoolean("mode", false), readerController.getReaderViewPagerController().getCurrentArticleId(), readerController.getId());
                readerMenu.getContentView();
                readerMenu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_to_black));
                readerMenu.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // set size
                // The popup wraps its content and is anchored top-right, 10 dp from the edge and
                // one action-bar height down, so it sits below the toolbar.
                readerMenu.showAtLocation(getView(), Gravity.TOP | Gravity.RIGHT, Sizes.dpToPxExt(10), Sizes.getActionBarHeight()); // show
                return true;
            case R.id.soundButton:
                // Same podcast start as play(), limited to article pages; it returns true even
                // when nothing is loaded.
                if(readerController.getReaderViewPagerController().getCurrentPageType() != ReaderController.ReaderType.ISSUE){
                    ArticleObject articleObject = DbWorker.getArticle(readerController.getReaderViewPagerController().getCurrentArticleId());
                    if(articleObject != null && articleObject.getPodcastId() != null) {
                        if (Connectivity.isConnected()) {

                            ApiClient.getApi().issue(Integer.toString(issueObject.getId()),
                                    ProfileObject.getCurrentToken(), "audio_episodes", "id").enqueue(new ResponseCallback<IssueObject>() {
                                @Override
                                public void onSuccess(IssueObject response) {
                                    if (response.getAudioEpisodes() != null) {
                                        PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, response.getId(), response.getAudioEpisodes()));
                                    }
                                }
                            });
                        } else {
                            PodcastsManager.getInstance().loadPodcast(articleObject.getPodcastId(), new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, issueObject.getId(), DbWorker.getDownloadedPodcasts(false, issueObject.getId())));
                        }
                    }
                }
                return true;
            case android.R.id.home:
                // Home first closes an open TOC and restores the player and TOC button; only when
                // the TOC is closed does it finish the activity.
                if (readerController.getTocController().opened) {
                    readerController.getTocController().toggleLayout(false);
                    ((BaseActivity) getActivity()).showPlayer();

                    if(readerController.openTocVisibility && (issueObject.getStructure().getIssueReadMode() == null || issueObject.getStructure().getIssueReadMode() != 2))
                        openToc.show();
                }
                else
                    getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Like checkSound, but it only updates the sound item's visibility and icon; it does not touch
     * the play button or treat issue pages specially.
     */
    public void checkSoundShowPlayer(){
        ArticleObject articleObject = DbWorker.getArticle(readerController.getReaderViewPagerController().getCurrentArticleId());
        // Articles missing from the database are looked up in the issue structure's article list
        // by the current article id.
        if (articleObject == null && this.issueObject != null && this.issueObject.getStructure() != null &&
                this.issueObject.getStructure().getArticles() != null) {
            for (ArticleObject obj : this.issueObject.getStructure().getArticles()) {
                if (obj.getId() == readerController.getReaderViewPagerController().getCurrentArticleId()) {
                    articleObject = obj;
                    break;
                }
            }
        }
        if(articleObject == null)
            return;
        // The sound item is visible when the article has a podcast and either a connection or a
        // stored copy of that podcast exists.
        if(soundMenuItem!= null)
            soundMenuItem.setVisible(articleObject.getPodcastId() != null && (Connectivity.isConnected() || DbWorker.hasPodcast(articleObject.getPodcastId(), true, false)));

        if(articleObject.getPodcastId() != null && soundMenuItem != null){
            try {
                // Shows the stop icon only while this article's own podcast is playing; otherwise
                // it shows the play icon.
                if (PodcastsManager.getInstance().isPlaying() && PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == articleObject.getPodcastId())
                    soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_stop_sound));
                else
                    soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));

            }
            catch (NullPointerException e){

            }
        }
    }

    /**
     * Syncs the sound item and the play button with the current page. It returns early until
     * onCreateOptionsMenu sets the item, which is why that method calls it at the end.
     */
    public void checkSound(){
        if(soundMenuItem == null)
            return;
        // Issue pages have no article podcast, so both controls are hidden.
        if(readerController.getReaderViewPagerController().getCurrentPageType() == ReaderController.ReaderType.ISSUE) {
            soundMenuItem.setVisible(false);
            play.hide();
            return;
        }
        else {
            ArticleObject articleObject = DbWorker.getArticle(readerController.getReaderViewPagerController().getCurrentArticleId());
            if (articleObject == null && this.issueObject != null && this.issueObject.getStructure() != null &&
                    this.issueObject.getStructure().getArticles() != null) {
                for (ArticleObject obj : this.issueObject.getStructure().getArticles()) {
                    if (obj.getId() == readerController.getReaderViewPagerController().getCurrentArticleId()) {
                        articleObject = obj;
                        break;
                    }
                }
            }
            if (articleObject == null)
                return;
            soundMenuItem.setVisible(articleObject.getPodcastId() != null && (Connectivity.isConnected() || DbWorker.hasPodcast(articleObject.getPodcastId(), true, false)));

            // The play button duplicates the sound item and is shown only while the player itself
            // is not visible, so there are never two play controls on screen.
            if (soundMenuItem.isVisible() && !PodcastsManager.getInstance().playerIsVisible) {
                play.show();
            } else
                play.hide();

            if (articleObject.getPodcastId() != null) {
                try {
                    if (PodcastsManager.getInstance().isPlaying() && PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == articleObject.getPodcastId())
                        soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_stop_sound));
                    else
                        soundMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_play_sound));

                } catch (NullPointerException e) {

                }
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The guard stops getArguments and getResources from running on a fragment that is not
        // attached.
        if (!isAdded()) return;
        // Clears old items so repeated menu creation does not duplicate them.
        menu.clear();
        inflater.inflate(R.menu.menu_reader, menu);

        for (int i = 0; i < menu.size(); i++) {
            if(menu.getItem(i).getItemId() == R.id.soundButton) {
                soundMenuItem = menu.getItem(i);
                // The sound item starts hidden; checkSound below decides its real visibility.
                soundMenuItem.setVisible(false);
            }
            if (menu.getItem(i).getItemId() == R.id.table_of_contents) {
                // TOC item visibility comes from the stored issue's article flag, read from the
                // database by the issueId argument.
                IssueObject obj = DbWorker.getIssue(getArguments().getInt("issueId", -1));
                menu.getItem(i).setVisible(obj.getHasArticles());
            }
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // The drawable is mutated before tinting so the white filter applies to this
                // item's own copy, not to the shared resource state.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        checkSound();
        super.onCreateOptionsMenuNotClear(menu, inflater);
    }


    private Handler handler = new Handler();
    private boolean stop = false;
    private boolean mProcessed = false;

    /**
     * Set back to true in onStop.
     */
    private boolean startInit = true;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reader;
    }

    @Override
    public String getFragmentTag() {
        return "READER_FRAGMENT";
    }
}
