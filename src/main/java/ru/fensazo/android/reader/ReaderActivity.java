/*
 * Hosts the magazine reader. onCreate reads the launch intent and any saved state, picks a
 * RssReaderFragment or a ReaderFragment, fills its argument bundle and installs it as the single
 * root fragment. The choice depends on the signs of the ids. A negative issue id with a positive
 * article id opens the article reader. Otherwise the issue reader is chosen, unless an article id
 * is also present: then the article view opens, and on a fresh start only when openAsPdf is false.
 * onSaveInstanceState stores the page, article id and pager state from the active fragment, and
 * the next onCreate reads them back. The activity also drives the bottom podcast panel, keeps the
 * screen on by preference, schedules a delayed prompt to follow the magazine and logs
 * external-link taps.
 */
package ru.fensazo.android.reader;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.InitPlayerEvent;
import com.github.gallera.corelib.backlib.events.OpenExternalLinkEvent;
import com.github.gallera.corelib.backlib.events.OpenRssReaderEvent;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar;
import com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.reader.ReaderViewPager;
import com.github.gallera.pdfviewer.DoublePDFView;
import com.github.gallera.pdfviewer.PDFView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.FollowMagazineFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class ReaderActivity extends BaseActivity {
    /**
     * These keys are used in the intent, the saved-state bundle and the fragment arguments alike.
     * IS_RSS is also written back into the intent so that later intent readers see which mode was
     * chosen.
     */
    public static final String ISSUE_ID = "issueId";
    public static final String ARTICLE_ID = "articleId";
    public static final String PAGE = "page";
    public static final String IS_RSS = "isRss";
    /**
     * lastState, lastPage and lastArticleId are filled in onSaveInstanceState and read in
     * onCreate. A lastPage of 0 means none was saved, so the page falls back to the intent extra.
     */
    ReaderViewPager.ReaderState lastState = ReaderViewPager.ReaderState.PAGES;
    int lastPage = 0;
    int lastArticleId = -1;

    CoreTextView statusBar;

    /**
     * The handler is created with the activity on the main thread, so checkRunnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Runs once after the delay posted in onCreate. It does nothing when no positive issue id was
     * passed, for example when an article is opened directly with issue id -1.
     */
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (curIssueId > 0) {
                checkFavoriteToFollow(curIssueId);
            }
        }
    };
    /**
     * Set from the ISSUE_ID extra, which reads as -1 when the extra is absent.
     */
    private int curIssueId = 0;

    /**
     * The reader fragment on screen. onSaveInstanceState reads its controller, so every onCreate
     * path assigns it.
     */
    BaseFragment fragment;

    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(checkRunnable);
        } catch (Exception e) {

        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (GuiUtils.isTablet()) {
            try {
                DoublePDFView.clearThreads();
            } catch (Exception e) {

            }
        }
        PDFView.clearThreads();
        super.onDestroy();
    }

    /**
     * Lets other components ask for the player to be set up again over EventBus. It is delivered
     * on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initPlayerEvent(InitPlayerEvent event) {
        initPlayer();
    }

    BottomPlayerBar mediaPlayerPanel;
    MySlidingUpPanelLayout slidingLayout;
    View playerLayoutAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "keepscreen" preference defaults to true, so the screen stays on unless the user
        // turned this off.
        if (SharedPreferencesAPI.getBoolean("keepscreen", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reader);
        statusBar = (CoreTextView) findViewById(R.id.status_bar);

        playerLayoutAlpha = findViewById(R.id.playerLayoutAlpha);
        mediaPlayerPanel = (BottomPlayerBar) findViewById(R.id.media_player);
        slidingLayout = (MySlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // Starts the overlay fully visible when the player is already open, so it matches before
        // the first slide callback.
        playerLayoutAlpha.setAlpha(PodcastsManager.getInstance().playerIsOpened ? 1 : 0);
        initPlayer(true);

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The bar fades three times faster than the panel slides: offset 0.2 gives alpha
                // 0.4. From about offset 0.33 the alpha is 0 and the bar is set GONE, so it takes
                // no touches.
                mediaPlayerPanel.setAlpha(Math.max(1 - 3 * slideOffset, 0));
                if (mediaPlayerPanel.getAlpha() == 0 && mediaPlayerPanel.getVisibility() == View.VISIBLE)
                    mediaPlayerPanel.setVisibility(View.GONE);
                else if (mediaPlayerPanel.getAlpha() > 0 && mediaPlayerPanel.getVisibility() == View.GONE)
                    mediaPlayerPanel.setVisibility(View.VISIBLE);

                // The overlay fades in five times faster: offset 0.1 gives 0.5, and it is fully
                // opaque from offset 0.2. At offset 0 it becomes GONE.
                playerLayoutAlpha.setAlpha(Math.min(5 * slideOffset, 1));
                if (playerLayoutAlpha.getAlpha() == 0 && playerLayoutAlpha.getVisibility() == View.VISIBLE)
                    playerLayoutAlpha.setVisibility(View.GONE);
                else if (playerLayoutAlpha.getAlpha() > 0 && playerLayoutAlpha.getVisibility() == View.GONE)
                    playerLayoutAlpha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
            }
        });

        int openIssueId = getIntent().getIntExtra(ISSUE_ID, -1);
        curIssueId = openIssueId;

        try {
            // Clears any earlier posting from this handler before posting again, so only one check
            // is pending.
            handler.removeCallbacks(checkRunnable);
        } catch (Exception e) {

        }
        // after five minutes of reading, offer to follow the magazine
        handler.postDelayed(checkRunnable, 5 * 60 * 1000);

        // Stays -1 when no podcast should play. It is passed unchanged to whichever fragment
        // opens.
        int playPodcastId = getIntent().getIntExtra("playPodcast", -1);

        // Hides the player's open-article button because the reader is already on screen.
        if (this.playerScreen != null)
            this.playerScreen.setHideArticleButton(true);

        if (savedInstanceState != null) {
            // The page is restored only for issue reading; both branches restore the article id.
            if (openIssueId > 0) {
                lastPage = savedInstanceState.getInt(PAGE);
                lastArticleId = savedInstanceState.getInt(ARTICLE_ID);
            } else
                lastArticleId = savedInstanceState.getInt(ARTICLE_ID);

            // This is the raw extra, -1 when absent. Within issue mode it alone decides whether
            // the article view opens.
            int paramArticleId = getIntent().getIntExtra(ARTICLE_ID, -1);
            // The ARTICLE_ID extra, falling back to the restored article id. Its sign decides RSS
            // versus issue below.
            int extraArticleId = getIntent().getIntExtra(ARTICLE_ID, lastArticleId);
            int fixedArticleId = getIntent().getIntExtra("fixedArticleId", -1);

            // Null when nothing was saved under this key; onSaveInstanceState writes it only for
            // ReaderFragment.
            lastState = savedInstanceState.getParcelable("readerState");

            // With the extra removed, a later recreation reads the article id from saved state
            // instead of the intent.
            getIntent().removeExtra(ARTICLE_ID);

            Bundle args = new Bundle();
            // The fragment manager reattaches fragments after recreation. A RssReaderFragment
            // found here is kept and onCreate returns early. Any other reader fragment is removed,
            // and a new one with the restored arguments takes its place.
            Fragment oldReaderFragment = getSupportFragmentManager().findFragmentByTag("READER_FRAGMENT");
            if (oldReaderFragment != null) {
                if (oldReaderFragment instanceof RssReaderFragment) {
                    fragment = (BaseFragment) oldReaderFragment;
                    FragmentWorker.openRootFragmentWithClear(this, (BaseFragment) oldReaderFragment);
                    return;
                } else
                    FragmentWorker.removeFragment(this, (BaseFragment) oldReaderFragment);
            }
            args.putString("paginationKey", getIntent().getStringExtra("paginationKey"));
            // For example, issue id -1 with restored article 42 opens the article reader with
            // IS_RSS true, while issue id 7 takes the issue branch.
            if (openIssueId < 0 && extraArticleId > 0) {
                getIntent().putExtra(ReaderActivity.IS_RSS, true);

                args.putInt(ARTICLE_ID, extraArticleId);
                args.putInt("playPodcast", playPodcastId);
                args.putBoolean(IS_RSS, true);
                fragment = new RssReaderFragment();
                fragment.setPresenter(new MainFragmentPresenter(this));
                fragment.setArguments(args);
            } else {
                getIntent().putExtra(ReaderActivity.IS_RSS, false);
                args.putInt(ISSUE_ID, openIssueId);
                args.putBoolean(IS_RSS, false);

                args.putInt("fixedArticleId", fixedArticleId);
                args.putInt("playPodcast", playPodcastId);
                args.putInt(ARTICLE_ID, extraArticleId);
                // With no saved page the PAGE extra is used, defaulting to 0.
                int selectedPage = lastPage != 0 ? lastPage : getIntent().getIntExtra(PAGE, 0);
                args.putInt(PAGE, selectedPage);

                // A positive article extra inside an issue opens the article view instead of the
                // page reader.
                if (paramArticleId > 0) {
                    fragment = new RssReaderFragment();
                } else {
                    fragment = new ReaderFragment();
                }
                fragment.setPresenter(new MainFragmentPresenter(this));
                fragment.setArguments(args);
            }
            FragmentWorker.openRootFragmentWithClear(this, fragment);
        } else {
            // On a fresh start lastArticleId still holds its initial -1, so both reads default to
            // -1 when the extra is absent.
            int paramArticleId = getIntent().getIntExtra(ARTICLE_ID, lastArticleId);
            int extraArticleId = getIntent().getIntExtra(ARTICLE_ID, -1);
            int selectedPageNumber = getIntent().getIntExtra("pageReader", -1);
            int fixedArticleId = getIntent().getIntExtra("fixedArticleId", -1);

            getIntent().removeExtra(ARTICLE_ID);

            Bundle args = new Bundle();
            args.putString("paginationKey", getIntent().getStringExtra("paginationKey"));
            // For example, no issue id and article 42 posts the open and collapse events, then
            // opens RssReaderFragment as the root.
            if (openIssueId < 0 && paramArticleId > 0) {
                getIntent().putExtra(ReaderActivity.IS_RSS, true);

                args.putInt(ARTICLE_ID, paramArticleId);
                args.putInt("playPodcast", playPodcastId);
                args.putBoolean(IS_RSS, true);
                EventBus.getDefault().post(new OpenRssReaderEvent());
                fragment = new RssReaderFragment();
                EventBus.getDefault().post(new PlayerCollapseEvent());
                fragment.setPresenter(new MainFragmentPresenter(this));
                fragment.setArguments(args);
                FragmentWorker.openRootFragmentWithClear(this, fragment);
            } else {
                getIntent().putExtra(ReaderActivity.IS_RSS, false);
                args.putInt(ISSUE_ID, openIssueId);
                args.putInt(ARTICLE_ID, paramArticleId);
                args.putBoolean(IS_RSS, false);
                args.putInt("playPodcast", playPodcastId);
                args.putInt("fixedArticleId", fixedArticleId);
                args.putString("magazineTitle", getIntent().getStringExtra("magazineTitle"));
                args.putString("articleSlug", getIntent().getStringExtra("articleSlug"));
                args.putString("articleTitle", getIntent().getStringExtra("articleTitle"));
                // lastPage is 0 on a fresh start, so the page comes from the "pageReader" extra,
                // defaulting to 0.
                selectedPageNumber = lastPage != 0 ? lastPage : getIntent().getIntExtra("pageReader", 0);
                args.putInt(PAGE, selectedPageNumber);

                // An article id inside an issue opens the article view unless openAsPdf is set.
                // The openAsPdf flag is forwarded only to ReaderFragment.
                if (extraArticleId > 0 && !getIntent().getBooleanExtra("openAsPdf", false)) {
                    EventBus.getDefault().post(new OpenRssReaderEvent());
                    EventBus.getDefault().post(new PlayerCollapseEvent());
                    fragment = new RssReaderFragment();
                } else {
                    args.putBoolean("openAsPdf", getIntent().getBooleanExtra("openAsPdf", false));
                    fragment = new ReaderFragment();
                }
                fragment.setPresenter(new MainFragmentPresenter(this));
                fragment.setArguments(args);
                FragmentWorker.openRootFragmentWithClear(this, fragment);
            }
        }
    }

    /**
     * Fetches the issue with the current user's token. The follow prompt is shown only when the
     * magazine is not followed, using the issue stored in the local database.
     */
    private void checkFavoriteToFollow(final int issueId) {
        ApiClient.getApi().issue(Integer.toString(issueId), ProfileObject.getCurrentToken(), "magazine_in_favorite", "id").enqueue(new ResponseCallback<IssueObject>() {
            @Override
            public void onSuccess(IssueObject object) {
                if (!object.isFollowed()) {
                    FollowMagazineFragment.showIfNeed(ReaderActivity.this, DbWorker.getIssue(issueId));
                }
            }
        });
    }

    /**
     * Logs a tapped external link. The host stays empty when the link is not a valid URL, and the
     * event's RSS flag selects which analytics call runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openExternalLinkEvent(OpenExternalLinkEvent event) {
        String host = "";
        try {
            URL url = new URL(event.getLink());
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (event.isRss())
            MainApplication.getAnalyticsStrategy().openRSSArticleExternalLink(host, event.getLink());
        else
            MainApplication.getAnalyticsStrategy().openArticleExternalLink(host, event.getLink());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fragment instanceof ReaderFragment) {
            lastArticleId = ((ReaderFragment) fragment).readerController.articleId;
            lastPage = ((ReaderFragment) fragment).readerController.page;
            lastState = ((ReaderFragment) fragment).readerController.getReaderViewPagerController().getReaderState();
            outState.putInt(PAGE, lastPage);
            outState.putParcelable("readerState", lastState);

            outState.putInt(ARTICLE_ID, lastArticleId);
        } else {
            lastArticleId = ((RssReaderFragment) fragment).readerController.getId();
            outState.putInt(ARTICLE_ID, lastArticleId);
        }
        super.onSaveInstanceState(outState);
    }
}
