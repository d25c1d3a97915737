/*
 * Abstract base screen that keeps the focused or resumed activity in a static slot and hands it to
 * PodcastsManager as its context. It registers with the EventBus in onCreate and unregisters in
 * onDestroy. It drives a sliding-up podcast player panel between HIDDEN, COLLAPSED and EXPANDED in
 * response to bus events and user drags, writing the shared open flags of PodcastsManager as the
 * panel settles. It routes back presses through the open player, the current fragment and a tagged
 * dialog before the default behaviour. initPlayer must run after the content view is set because
 * it looks views up by id. The progress overlay and the status-bar offset view are looked up in
 * onStart.
 */
package ru.fensazo.android;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.backlib.events.ForceOpenPlayerEvent;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerDownEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerExpandEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerHideEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPodcastEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerShowEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerUpEvent;
import com.github.gallera.corelib.backlib.events.ToastClickableEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar;
import com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerMainScreen;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerScreen;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.blocks.other.ToastManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.activities.BaseNavigationActivity;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Subclasses supply the layout; every view field below stays null when that layout lacks the
 * matching id, so most methods check for null or swallow exceptions.
 */
public abstract class BaseActivity extends AppCompatActivity implements IShowProgress, IHideProgress {

    /**
     * Found in onStart under progressLayout; when it is absent, showProgress and hideProgress do
     * nothing.
     */
    View progressBarLayout;
    CoreProgressBar progressBar;
    Toolbar toolbar;


    /**
     * Assigned only in initPlayer, so the player handlers and onBackPressed see null until a
     * subclass calls it.
     */
    MySlidingUpPanelLayout slidingLayout;

    protected PlayerScreen playerScreen;
    View playerLayout;
    BottomPlayerBar mediaPlayerPanel;
    /**
     * Set when the window gains focus and in onResume; onDestroy clears it only while it still
     * points at the activity being destroyed.
     */
    private static BaseActivity currentActivity;
    CoreTextView podcastPlayerText;
    private Fragment currentFragment;
    /**
     * Gets permission results forwarded in onRequestPermissionsResult, in addition to the
     * fragments held by the fragment manager.
     */
    private Fragment waitingForPermissionFragment;

    public Fragment waitingFragment;
    View collapseButton;
    ValueAnimator showAnimation;
    ValueAnimator hideAnimation;
    /**
     * Created only in initPlayer, which is why onDestroy checks it for null before removing the
     * sync task.
     */
    Handler handler;
    protected Integer layoutId;
    /**
     * On tablets, every 300 ms, re-applies the panel state held in PodcastsManager while the panel
     * is settled. With no current podcast it is HIDDEN; otherwise playerIsOpened chooses EXPANDED
     * or COLLAPSED.
     */
    private Runnable panelStateSyncTask = new Runnable() {
        @Override
        public void run() {
            // On phones it returns before reposting itself, so the loop started in initPlayer ends
            // after its first run.
            if (!GuiUtils.isTablet()) {
                return;
            }
            // Skipped while currentState is DRAGGING or HIDDEN, so a drag in progress is never
            // overridden.
            if (currentState == SlidingUpPanelLayout.PanelState.EXPANDED || currentState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                BaseActivity.this.slidingLayout.setPanelState(PodcastsManager.getInstance().getCurrentPodcast() != null ? (PodcastsManager.getInstance().playerIsOpened ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.COLLAPSED) : SlidingUpPanelLayout.PanelState.HIDDEN);
                if (!GuiUtils.isTablet() && PodcastsManager.getInstance().getCurrentPodcast() != null && BaseActivity.this instanceof BaseNavigationActivity) {
                    if (PodcastsManager.getInstance().playerIsOpened) {
                        ((BaseNavigationActivity) BaseActivity.this).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        ((BaseNavigationActivity) BaseActivity.this).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            }
            // Reschedules itself; only removeCallbacks in onDestroy stops the loop.
            handler.postDelayed(panelStateSyncTask,300);
        }
    };
    /**
     * Written only by the tablet branch of onPanelStateChanged; starting at COLLAPSED lets the
     * first sync run apply the stored state.
     */
    SlidingUpPanelLayout.PanelState currentState = SlidingUpPanelLayout.PanelState.COLLAPSED;

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Also points PodcastsManager at the activity, so passing null leaves the manager with a null
     * context.
     */
    public static void setCurrentActivity(BaseActivity currentActivity) {
        BaseActivity.currentActivity = currentActivity;
        PodcastsManager.getInstance().context = currentActivity;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public Fragment getWaitingFragment() {
        return waitingFragment;
    }

    public Fragment getWaitingForPermissionFragment() {
        return waitingForPermissionFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void setWaitingFragment(Fragment waitingFragment) {
        this.waitingFragment = waitingFragment;
    }

    public void setWaitingForPermissionFragment(Fragment waitingForPermissionFragment) {
        this.waitingForPermissionFragment = waitingForPermissionFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerCollapse(PlayerCollapseEvent event) {
        if (slidingLayout != null) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

    }

    /**
     * Cancels any running hide animation, then collapses the panel only when it is neither
     * EXPANDED nor DRAGGING, so an open player is not pulled down. A null slidingLayout with a
     * non-null playerLayout ends in the swallowed exception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlayer(PodcastPlayerShowEvent event) {
        try {
            if (playerLayout != null) {
                if (hideAnimation != null) {
                    hideAnimation.cancel();
                }
                if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        } catch (Exception e) {}

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PodcastPlayerCollapseEvent event) {
        try {
            if (playerLayout != null) {
                if (hideAnimation != null) {
                    hideAnimation.cancel();
                }
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception e) {}

    }


    /**
     * Скрываем плеер (уводим его за границу экрана), но не уничтожаем, чтоб потом уже показать
     * тут мы по сути шлем событие для фрагментов, в колбеках которых попытаются закрыть плеер
     */
    public void hidePlayer() {
        // Acts only when a podcast is loaded. PodcastPlayerDownEvent reaches subscribers first,
        // and the panel is hidden 200 ms later.
        try {
            if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
                EventBus.getDefault().post(new PodcastPlayerDownEvent());
                new Handler().postDelayed(() -> slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN), 200);
            }
        } catch (Exception e) {}

    }

    /**
     * The panel state is applied at once, while PodcastPlayerUpEvent is posted 300 ms later. The
     * mini bar gets alpha 0 when the player is open, so it does not show under the expanded
     * screen.
     */
    public void showPlayer() {
        try {
            if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
                new Handler().postDelayed(() -> EventBus.getDefault().post(new PodcastPlayerUpEvent()), 300);
                if (slidingLayout != null) {
                    slidingLayout.setPanelState(PodcastsManager.getInstance().playerIsOpened ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.COLLAPSED);
                    mediaPlayerPanel.setAlpha(PodcastsManager.getInstance().playerIsOpened ? 0f : 1f);
                }
            }
        } catch (Exception e) {}

    }

    /**
     * Expands only from COLLAPSED or HIDDEN; a dragging or already expanded panel is left as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceOpenPlayer(ForceOpenPlayerEvent event) {
        if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * Cancels a running show animation, hides the panel and posts PodcastPlayerStopEvent; nothing
     * happens when playerLayout was never found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        try {
            if (playerLayout != null) {
                if (showAnimation != null) {
                    showAnimation.cancel();
                }
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                EventBus.getDefault().post(new PodcastPlayerStopEvent());
            }
        } catch (Exception e) {}

    }

    /**
     * Intent aimed at MainFragmentActivity with the "openplayer" action and
     * FLAG_ACTIVITY_CLEAR_TASK, wrapped with request code 0 and no flags. onCreate hands it to
     * PodcastsManager.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent notificationIntent = new Intent(getApplicationContext(),
                MainFragmentActivity.class);
        notificationIntent.setAction("openplayer");  // A string containing the action name
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, 0);
    }

    /**
     * Runs the full setup first, so the layout must contain playerScreen for the flag to be set.
     */
    public void initPlayer(boolean hideArticleButton) {
        initPlayer();
        playerScreen.setHideArticleButton(hideArticleButton);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Keeps the toolbar so getToolbar can return it; toolbars set any other way are not tracked.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /**
     * Uses findViewById, so it must run after setContentView. Views missing from the layout stay
     * null.
     */
    public void initPlayer() {

        mediaPlayerPanel = (BottomPlayerBar) findViewById(R.id.media_player);
        slidingLayout = (MySlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        playerLayout = findViewById(R.id.playerLayout);
        playerScreen = (PlayerScreen) findViewById(R.id.playerScreen);
        podcastPlayerText = (CoreTextView) findViewById(R.id.podcastTitle);

        if (mediaPlayerPanel != null) {
            // событие отправляется сразу и повторно через 200 мс
            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
            // A subscriber that registers within those 200 ms receives only the second post.
            new Handler().postDelayed(() ->
                            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent())
                    , 200);
        }

        // This block assumes mediaPlayerPanel and playerScreen exist whenever sliding_layout does.
        if (slidingLayout != null) {

            // Tapping the mini bar expands the player only from COLLAPSED; taps in other states
            // are ignored.
            mediaPlayerPanel.setOnClickListener((view -> {
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }));

            handler = new Handler();
            // The first sync run comes after 1000 ms, and on tablets it repeats every 300 ms after
            // that.
            handler.postDelayed(panelStateSyncTask, 1000);
            // With no podcast the state is HIDDEN. EXPANDED is chosen only on a tablet with
            // playerIsOpened set; a phone with playerIsOpened true still starts COLLAPSED, while
            // the next line gives the mini bar alpha 0.
            slidingLayout.setPanelState(PodcastsManager.getInstance().getCurrentPodcast() != null ? (PodcastsManager.getInstance().playerIsOpened && GuiUtils.isTablet() ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.COLLAPSED) : SlidingUpPanelLayout.PanelState.HIDDEN);
            // дабы скрыть плеер  если он была открыт
            mediaPlayerPanel.setAlpha(PodcastsManager.getInstance().playerIsOpened ? 0f : 1f);

            // Both overloads route to the RSS screen when isRss is set. Only the article path
            // passes issueId on, so the RSS route ignores it.
            playerScreen.setOpenArticleClickListener(new PlayerMainScreen.OpenArticleClickListener() {
                @Override
                public void onClick(int id, boolean isRss) {
                    if (isRss) {
                        AppRouter.getInstance().showRss(id, BaseActivity.this);
                    } else {
                        AppRouter.getInstance().showArticle(id, BaseActivity.this);
                    }
                }

                @Override
                public void onClick(int id, int issueId, boolean isRss) {
                    if (isRss) {
                        AppRouter.getInstance().showRss(id, BaseActivity.this);
                    } else {
                        AppRouter.getInstance().showArticle(id, issueId, BaseActivity.this);
                    }

                }
            });

            playerScreen.setOnItemClickListener(new PodcastItemClickListener(this));

            slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    // Alpha is max(1 - 3 * offset, 0): offset 0.1 gives 0.7, 0.2 gives 0.4, and
                    // from one third upward it is 0. The bar goes GONE at 0 and VISIBLE again once
                    // alpha rises above 0.
                    mediaPlayerPanel.setAlpha(Math.max(1.0f - (slideOffset * 3), 0));
                    if ( mediaPlayerPanel.getAlpha() == 0 && mediaPlayerPanel.getVisibility() == View.VISIBLE) {
                        mediaPlayerPanel.setVisibility(View.GONE);
                    } else if ( mediaPlayerPanel.getAlpha() > 0 && mediaPlayerPanel.getVisibility() == View.GONE) {
                        mediaPlayerPanel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    // Only the current activity reacts, so listeners left in older activities do
                    // not rewrite the shared PodcastsManager flags.
                    if (getCurrentActivity() == BaseActivity.this) {
                        // Phones track phonePlayerIsOpened and lock the navigation drawer closed
                        // while the player is expanded. Tablets track playerIsOpened and
                        // currentState for the sync task.
                        if (!GuiUtils.isTablet()) {
                            // Only transitions out of DRAGGING count as a user opening or closing
                            // the player; programmatic setPanelState calls between settled states
                            // skip these branches.
                            if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                PodcastsManager.getInstance().phonePlayerIsOpened = false;
                                EventBus.getDefault().post(new PodcastPlayerCollapseEvent());
                                if (BaseActivity.this instanceof BaseNavigationActivity) {
                                    ((BaseNavigationActivity) BaseActivity.this).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                }
                            } else if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                mediaPlayerPanel.setVisibility(View.GONE);
                                PodcastsManager.getInstance().phonePlayerIsOpened = true;
                                if (BaseActivity.this instanceof BaseNavigationActivity) {
                                    ((BaseNavigationActivity) BaseActivity.this).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                }
                            } else if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING && PodcastsManager.getInstance().playerIsVisible) {
                                EventBus.getDefault().post(new PodcastPlayerExpandEvent());
                            }
                        } else if (GuiUtils.isTablet()) {
                            // Recorded before the checks below so the sync task pauses during a
                            // drag and resumes once the panel settles.
                            currentState = newState;
                            if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                PodcastsManager.getInstance().playerIsOpened = false;
                            } else if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                PodcastsManager.getInstance().playerIsOpened = true;
                                mediaPlayerPanel.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } );

        }
    }

    @Override
    public void onDestroy() {
        // The manager falls back to the application context so it does not keep a destroyed
        // activity. Another activity that is already current is left untouched.
        if (currentActivity == this) {
            currentActivity = null;
            PodcastsManager.getInstance().context = getApplicationContext();
        }
        // Pairs with the register call in onCreate. Removing the sync task here is the only way
        // its loop stops.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(panelStateSyncTask);
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call through, since this registers the activity with the EventBus that
        // onDestroy unregisters.
        super.onCreate(savedInstanceState);
        // Each created activity replaces the manager's pending intent with an identical one.
        PodcastsManager.getInstance().setPendingIntent(getNotificationPendingIntent());

        // Filled only once; later activities keep the first application context.
        if (ContextStorage.appContext == null) {
            ContextStorage.appContext = getApplicationContext();
        }
        AuthManager.setContext(this);

        EventBus.getDefault().register(this);

        // Phones are locked to portrait; tablets keep any orientation.
        if (!GuiUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Every registered activity receives the same event object, so the shown flag lets only the
     * first subscriber display the toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showToast(ToastEvent toastEvent) {
        if (!toastEvent.shown) {
            toastEvent.shown = true;
            ToastManager.showToast(this, this, toastEvent.imageId, toastEvent.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showClickableToast(ToastClickableEvent toastEvent) {
        if (!toastEvent.shown) {
            toastEvent.shown = true;
            // Displayed on the current activity, which may differ from the activity that received
            // the event.
            ToastManager.showClickableToast(BaseActivity.this.getCurrentActivity(), toastEvent.imageId, toastEvent.text, toastEvent.callback);
        }
    }

    /**
     * Plain starts and finishes run without transition animations; the two custom methods pass
     * their own animation resources instead.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void startActivityWithCustomAnimation(Intent intent, int animIn, int animOut) {
        super.startActivity(intent);
        overridePendingTransition(animIn, animOut);
    }

    public void finishActivityWithCustomAnimation(int animIn, int animOut) {
        super.finish();
        overridePendingTransition(animIn, animOut);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called with false in both onStart and onStop.
        GuiUtils.hideStatusBar(this, false);

        progressBar = (CoreProgressBar) findViewById(R.id.progress);
        progressBarLayout = findViewById(R.id.progressLayout);
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
        }
        /* высота отступа под тулбаром равна высоте статусбара */
        View offsetView = findViewById(R.id.offsetView);
        if (offsetView != null) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)offsetView.getLayoutParams();
                params.height = Sizes.getStatusBarHeight(this);
                offsetView.setLayoutParams(params);
            } catch (ClassCastException e) {
                try {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)offsetView.getLayoutParams();
                    params.height = Sizes.getStatusBarHeight(this);
                    offsetView.setLayoutParams(params);
                } catch (ClassCastException ignored) {
                }
            } catch(Exception ex){
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GuiUtils.hideStatusBar(this, false);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus makes this the current activity; losing focus changes nothing.
        if (hasFocus) {
            setCurrentActivity(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        Log.e("RssReaderFragment", "BaseActivity OnBackPressed");
        GuiUtils.hideSoftKeyboard(this);
        // On a phone with a podcast loaded and the player expanded, back only collapses the player
        // and clears the flag.
        if (!GuiUtils.isTablet() && PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().phonePlayerIsOpened && slidingLayout != null)  {
            PodcastsManager.getInstance().phonePlayerIsOpened = false;
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // The fragment in fragments_layout, then a dialog tagged "DialogFragment", may each
            // consume the press by returning true from onBackPressed.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
            if (fragment != null && fragment instanceof BackPressHandler) {
                if (((BackPressHandler) fragment).onBackPressed()) {
                    return;
                }
            }
            DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DialogFragment");
            if (dialogFragment != null && dialogFragment instanceof BackPressHandler) {
                if (((BackPressHandler) dialogFragment).onBackPressed()) {
                    return;
                }
            }
            // With exactly one back stack entry the fragment is removed and the activity finishes.
            // super.onBackPressed still runs after that.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                FragmentWorker.removeFragment(this, (BaseFragment) fragment);
                this.finish();
            }
            super.onBackPressed();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Goes straight to the platform back handling, skipping the player, fragment and dialog checks
     * above.
     */
    public void forceBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no podcast loaded, both events reach this activity's own subscribers: the panel is
        // hidden and PodcastPlayerStopEvent is posted.
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) {
            EventBus.getDefault().post(new PodcastPlayerDownEvent());
            EventBus.getDefault().post(new PodcastPlayerHideEvent());
        }
        // Matches setCurrentActivity, but runs on resume without waiting for window focus.
        if (currentActivity != this) {
            currentActivity = this;
            PodcastsManager.getInstance().context = currentActivity;
        }
        System.gc();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getSupportFragmentManager() != null) {
            // Each fragment held by the manager gets the result. A NullPointerException from any
            // one of them is swallowed so the rest still get it.
            for (Fragment fragment: getSupportFragmentManager().getFragments()) {
                try {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } catch (NullPointerException e) { }
            }
        }
        // The stored fragment is called after the loop, whether or not it is also attached.
        if (waitingForPermissionFragment != null) {
            waitingForPermissionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
