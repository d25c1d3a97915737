package ru.fensazo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.login.LoginManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ArticlesFragmentShowEvent;
import com.github.gallera.corelib.backlib.events.ForceOpenPlayerEvent;
import com.github.gallera.corelib.backlib.events.MyContentFragmentShowEvent;
import com.github.gallera.corelib.backlib.events.OpenPodcastSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.activities.BaseNavigationActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.ContentSearchDialog;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.services.push.GCMAPI;
import ru.fensazo.android.tabbar.fragments.BaseTabFragment;
import ru.fensazo.android.tabbar.fragments.RootArticlesFragment;
import ru.fensazo.android.tabbar.fragments.RootMainFragment;
import ru.fensazo.android.tabbar.fragments.RootMyContentFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.utils.statistic.PushStatisticObject;
import ru.fensazo.android.utils.statistic.PushStatisticObjects;
import ru.fensazo.android.welcome.WelcomeFragment;

/**
 * The main screen. It holds three tabs in fragments_layout: main (RootMainFragment), articles
 * (RootArticlesFragment) and my content (RootMyContentFragment). Only the current tab is shown,
 * and every screen opened from a tab is stacked in that tab's child fragment manager (see
 * ScreensManager). The drawer entries switch tabs or open their screens in the current tab.
 *
 * Intent extras: "offlineMode" starts on my content with the downloads open; "showOnboarding"
 * shows the welcome slides once per install; the action "openplayer" opens the player. After the
 * start, a pushed notification's target and then the pending deep link are opened.
 */
public class MainFragmentActivity extends BaseNavigationActivity {

    static final String MAIN_TAB = "RootMainFragment";
    static final String ARTICLES_TAB = "RootArticlesFragment";
    static final String MY_CONTENT_TAB = "RootMyContentFragment";

    private BaseTabFragment currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutId stays null, so the base onCreate uses activity_main (drawer and fragments_layout).
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            boolean onboarding = getIntent().getBooleanExtra("showOnboarding", false)
                    && !SharedPreferencesAPI.getBoolean("tutorial");
            if (getIntent().getBooleanExtra("offlineMode", false)) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("offlineMode", true);
                showTab(createTab(MY_CONTENT_TAB, arguments));
            } else {
                Bundle arguments = new Bundle();
                // MainFragment waits for the slides before it loads.
                arguments.putBoolean("showOnboarding", onboarding);
                if (MainApplication.pushArgs != null && MainApplication.pushArgs.getString("fromPush") != null) {
                    arguments.putString("pushCampaing", MainApplication.pushArgs.getString("pushCampaing"));
                }
                showTab(createTab(MAIN_TAB, arguments));
            }
            if (onboarding) {
                WelcomeFragment welcomeFragment = new WelcomeFragment();
                welcomeFragment.setPresenter(new BaseFragmentsPresenter(this));
                FragmentWorker.addFragment(this, welcomeFragment);
            }
            // Posted, so the tab's root screen is in place before anything is stacked on it.
            new Handler().post(() -> {
                // The player notification opens this screen with the "openplayer" action.
                if ("openplayer".equals(getIntent().getAction())) {
                    EventBus.getDefault().post(new ForceOpenPlayerEvent());
                }
                openPushTarget();
                openPendingLink();
            });
        } else {
            for (String tag : new String[]{MAIN_TAB, ARTICLES_TAB, MY_CONTENT_TAB}) {
                BaseTabFragment tab = findTab(tag);
                if (tab != null && !tab.isHidden()) {
                    currentTab = tab;
                }
            }
        }

        // Without a token the header shows the sign-in prompt instead of profile text.
        if (UserTokenObject.getInstance() != null) {
            setProfileObject(ProfileObject.getInstance());
            // Online, the profile is fetched again on the first creation and merged into the
            // stored one, so what changed on the server (interests set by a preset,
            // subscriptions) is there for the next start.
            if (Connectivity.isConnected() && savedInstanceState == null) {
                new ProfileRequest(new ProfileRequest.Builder().token(UserTokenObject.getTokenValue()))
                        .send(new ContextedResponseCallback<ProfileObject>(this) {
                            @Override
                            public void onSuccess(ProfileObject profile) {
                                ProfileObject.save(profile);
                                setProfileObject(ProfileObject.getInstance());
                            }
                        });
            }
        } else {
            ((HeaderItem) findViewById(R.id.header_item)).setFirstLine(getResources().getString(R.string.auth_button));
        }
    }

    @Override
    public int getActivityLayout() {
        return 0;
    }

    @Override
    public void setNavigationDrawer() {

    }

    /**
     * The tab currently shown.
     */
    @Override
    public BaseTabFragment getCurrentFragment() {
        return currentTab;
    }

    //region tabs

    private BaseTabFragment findTab(String tag) {
        return (BaseTabFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    private BaseTabFragment createTab(String tag, Bundle arguments) {
        BaseTabFragment tab;
        switch (tag) {
            case ARTICLES_TAB:
                tab = new RootArticlesFragment();
                break;
            case MY_CONTENT_TAB:
                tab = new RootMyContentFragment();
                break;
            default:
                tab = new RootMainFragment();
                break;
        }
        tab.setArguments(arguments);
        tab.setPresenter(new BaseFragmentsPresenter(this));
        return tab;
    }

    private BaseTabFragment getOrCreateTab(String tag) {
        BaseTabFragment tab = findTab(tag);
        return tab != null ? tab : createTab(tag, null);
    }

    /**
     * Hides the current tab and shows the given one, adding it on first use. The tab becomes the
     * primary navigation fragment, so Back pops its own stack.
     */
    private void showTab(BaseTabFragment tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab != null && currentTab != tab) {
            transaction.hide(currentTab);
        }
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.fragments_layout, tab, tab.getFragmentTag());
        }
        transaction.setPrimaryNavigationFragment(tab);
        currentTab = tab;
        transaction.commitNow();
    }

    /**
     * Choosing the tab already shown takes it back to its root screen.
     */
    private void selectTab(String tag) {
        BaseTabFragment tab = getOrCreateTab(tag);
        if (tab == currentTab) {
            tab.clearStack();
        } else {
            showTab(tab);
        }
    }

    /**
     * Articles, optionally of one category. With switchTab the articles tab is shown at its root
     * and moved to the category; otherwise the articles screen is stacked on the current tab.
     */
    public void openArticlesScreen(boolean switchTab, Integer categoryId) {
        if (!switchTab) {
            ScreensManager.openArticlesScreen(currentTab, categoryId);
            return;
        }
        BaseTabFragment tab = findTab(ARTICLES_TAB);
        if (tab == null) {
            Bundle arguments = null;
            if (categoryId != null) {
                arguments = new Bundle();
                arguments.putInt("category_id", categoryId);
            }
            showTab(createTab(ARTICLES_TAB, arguments));
        } else {
            showTab(tab);
            tab.clearStack();
            if (categoryId != null) {
                EventBus.getDefault().post(new ArticlesFragmentShowEvent(categoryId));
            }
        }
    }

    /**
     * Audio cycles, optionally of one category. With switchTab they open on the main tab,
     * otherwise on the current one.
     */
    public void openAudioScreen(boolean switchTab, String categoryId) {
        if (switchTab) {
            showTab(getOrCreateTab(MAIN_TAB));
        }
        ScreensManager.openAudioScreen(currentTab, categoryId);
    }

    /**
     * "All issues" of the main screen: the magazines screen on the current tab.
     */
    public void switchToMagazine() {
        ScreensManager.openMagazinesScreen(currentTab, null);
    }

    /**
     * My content with the downloads open, which work without a connection.
     */
    public void openHistory() {
        BaseTabFragment tab = findTab(MY_CONTENT_TAB);
        if (tab == null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("offlineMode", true);
            showTab(createTab(MY_CONTENT_TAB, arguments));
        } else {
            showTab(tab);
            tab.clearStack();
            EventBus.getDefault().post(new MyContentFragmentShowEvent(true));
        }
    }

    /**
     * Shows the congratulation after a promo code, on the current tab.
     */
    public void showCongratulationsPromoFragment(BaseFragment fragment) {
        FragmentWorker.addFragment(currentTab, fragment);
    }

    //endregion

    //region drawer

    /**
     * The header opens the profile inside the current tab rather than as a separate activity.
     */
    @Override
    public void initMenu() {
        super.initMenu();
        findViewById(R.id.header_item).setOnClickListener(view -> {
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            if (ProfileObject.getInstance() == null || ProfileObject.getInstance().isEmptyAccount()) {
                startActivity(new Intent(MainFragmentActivity.this, LoginAuthActivity.class));
                finish();
            } else {
                drawerLayout.closeDrawers();
                onMenuItemClickWithDelay(() -> ScreensManager.openProfileScreen(MainFragmentActivity.this));
            }
        });
    }

    /**
     * Entries of the drawer that have a tab or a tab screen stay in this activity; the rest
     * (subscription, QR scanner) behave as on the other drawer screens.
     */
    @Override
    protected void onNavigationItemClick(int id) {
        Runnable action;
        switch (id) {
            case R.id.main_item:
                action = () -> selectTab(MAIN_TAB);
                break;
            case R.id.articles_item:
                action = () -> selectTab(ARTICLES_TAB);
                break;
            case R.id.my_shelf_item:
                action = () -> selectTab(MY_CONTENT_TAB);
                break;
            case R.id.magazines_item:
                action = this::switchToMagazine;
                break;
            case R.id.podcasts_item:
                action = () -> openAudioScreen(false, null);
                break;
            case R.id.settings:
                action = () -> ScreensManager.openSettingsScreen(this);
                break;
            case R.id.about:
                action = () -> ScreensManager.openAboutScreen(this);
                break;
            default:
                super.onNavigationItemClick(id);
                return;
        }
        onNavigationDrawersBehaviour(id);
        onMenuItemClickWithDelay(action);
    }

    //endregion

    /**
     * The search and QR items of the screens' menu (menu_main) open the search dialog and the
     * scanner; every other item goes on to the drawer handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ContentSearchDialog.onOptionsItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity back stack only ever holds the welcome slides. Within a tab, the shown screen
     * may handle Back itself; otherwise Back pops the tab's stack, a tab at its root goes back to
     * the main tab, and the main tab at its root leaves the app.
     */
    @Override
    public void onBackPressed() {
        boolean playerOpened = !GuiUtils.isTablet() && PodcastsManager.getInstance().getCurrentPodcast() != null
                && PodcastsManager.getInstance().phonePlayerIsOpened;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The top entry, by id: a plain popBackStack() pops the primary navigation fragment's (the tab's) stack first.
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        if (!playerOpened && currentTab != null) {
            Fragment screen = currentTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
            if (screen instanceof BackPressHandler && ((BackPressHandler) screen).onBackPressed()) {
                return;
            }
            if (currentTab.getChildFragmentManager().getBackStackEntryCount() <= 1) {
                if (!MAIN_TAB.equals(currentTab.getFragmentTag())) {
                    showTab(getOrCreateTab(MAIN_TAB));
                } else {
                    finish();
                }
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Content closed to the user asks for a subscription. On tablets the subscription dialog opens
     * over the current tab; otherwise, or while another screen is in front, SubscriptionActivity
     * starts. The magazine and the content are passed on for the offer and the analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSubscription(OpenSubscriptionEvent event) {
        Bundle arguments = new Bundle();
        if (event.getMagazineId() != null && event.getMagazineId() > 0) {
            arguments.putInt("subscription_from_magazine", event.getMagazineId());
        }
        arguments.putString("af_contentType", event.getContentType());
        arguments.putString("af_content", event.getContent());

        if (GuiUtils.isTablet() && getCurrentActivity() == this && currentTab != null) {
            DialogFragment dialogFragment = new SubscriptionDialogFragment();
            dialogFragment.setArguments(arguments);
            dialogFragment.show(currentTab.getChildFragmentManager(), "DialogFragment");
        } else {
            Intent intent = new Intent(this, SubscriptionActivity.class);
            intent.putExtras(arguments);
            startActivity(intent);
        }
    }

    /**
     * The player asks for a subscription the same way for audio it may not play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPodcastSubscription(OpenPodcastSubscriptionEvent event) {
        openSubscription(new OpenSubscriptionEvent().setContentType("audio"));
    }

    /**
     * Signs out: the push device is unregistered while the token is still known, then the session
     * is cleared and the login screen starts in a new task.
     */
    public void logout() {
        GCMAPI.unregister(() -> {
            SharedPreferencesAPI.saveStringSet("firstRssIds", new HashSet<>());
            CustomMainApplication.paginationKey = null;
            PodcastsPager.podcastsPaginationKey = null;
            ProfileObject.save(null);
            UserTokenObject.save(null);
            PodcastsManager.getInstance().stop();
            PodcastsManager.getInstance().playerIsVisible = false;

            Intent intentLogin = new Intent(MainFragmentActivity.this, LoginAuthActivity.class);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentLogin);
            try {
                VKSdk.logout();
                LoginManager.getInstance().logOut();
            } catch (Exception e) {

            }
            finish();
        });
    }

    /**
     * Opens what a tapped notification points to (MainApplication.pushArgs, filled by
     * PreloadActivity) and reports the open. The arguments are used once.
     */
    private void openPushTarget() {
        Bundle pushArgs = MainApplication.pushArgs;
        if (pushArgs == null) {
            return;
        }
        MainApplication.pushArgs = null;

        String pushSource = pushArgs.getString("fromPush");
        if (pushSource != null) {
            String pushUid = pushArgs.getString("pushUid");
            CustomMainApplication.getAnalyticsStrategy().openPush(pushUid);
            CustomMainApplication.getAnalyticsStrategy().clickPromotion(pushUid, pushSource, pushArgs.getString("pushTitle"),
                    "push", "Internal push", pushArgs.getString("pushTitle") + "_" + pushUid);

            // The push group id is the segment after the first underscore of the uid, e.g. "p_42".
            Integer pushGroupId = null;
            try {
                pushGroupId = Integer.parseInt(pushUid.split("_")[1]);
            } catch (Exception ignore) {
            }
            List<PushStatisticObject> statisticObjects = new ArrayList<>();
            statisticObjects.add(new PushStatisticObject(pushGroupId, "pushOpen"));
            CustomApiClient.getApi().pushStatisticSend(
                    new PushStatisticObjects(System.currentTimeMillis() / 1000L, statisticObjects),
                    ProfileObject.getCurrentToken()
            ).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody data) {
                }
            });

            int pushId = pushArgs.getInt("pushId");
            switch (pushSource) {
                case "kzurl":
                    // A link the router knows is saved as the pending link and opened next.
                    if (!AppRouter.getInstance().parseLink(pushArgs.getString("pushUrl"))) {
                        AppRouter.getInstance().showUrl(pushArgs.getString("pushUrl"), this);
                    }
                    break;
                case "kzissue":
                    AppRouter.getInstance().showIssue(pushId, this);
                    break;
                case "kzarticle":
                    AppRouter.getInstance().showArticle(Integer.toString(pushId), pushArgs.getInt("pushIssueId", -1), this, null);
                    break;
                case "kzrssarticle":
                    AppRouter.getInstance().showRss(Integer.toString(pushId), this);
                    break;
                case "kzaudiocycle":
                    // An episode id of -1 (none in the push) opens the cycle without an episode.
                    int episodeId = pushArgs.getInt("pushAudioEpisodeId");
                    AppRouter.getInstance().showCycle(Integer.toString(pushArgs.getInt("pushAudioCycleId")), null, this,
                            episodeId > 0 ? Integer.toString(episodeId) : null);
                    break;
                case "kzaudiocategory":
                    AppRouter.getInstance().showCycleCategory(Integer.toString(pushArgs.getInt("pushAudioCategoryId")), this);
                    break;
                case "kzaudiosummary":
                    AppRouter.getInstance().showSummary(Integer.toString(pushId), this, pushArgs.getString("autoplay"));
                    break;
            }
        } else if (pushArgs.getInt("podcast_ext_id") > 0) {
            PodcastsManager.getInstance().loadPodcast(pushArgs.getInt("podcast_ext_id"));
        } else if (pushArgs.getInt("issue_ext_id") > 0) {
            int issueId = pushArgs.getInt("issue_ext_id");
            if (pushArgs.getInt("article_ext_id") > 0) {
                AppRouter.getInstance().showArticle(Integer.toString(pushArgs.getInt("article_ext_id")), issueId, this, null);
            } else {
                AppRouter.getInstance().showIssue(issueId, this);
            }
        } else if (pushArgs.getInt("rss_ext_id") > 0) {
            AppRouter.getInstance().showRss(Integer.toString(pushArgs.getInt("rss_ext_id")), this);
        }
    }

    /**
     * Opens the deep link saved on the way in. A link with a promo code was redeemed before this
     * screen opened, so the congratulation comes first; it opens the link when there is nothing
     * new to congratulate on.
     */
    private void openPendingLink() {
        DeeplinkPath openPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
        if (openPath == null) {
            return;
        }
        if (openPath.params != null && openPath.params.get("promo") != null) {
            AppRouter.showCongratsScreen(this, false);
        } else {
            AppRouter.getInstance().activateLink(this, false);
        }
    }
}
