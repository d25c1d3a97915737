/*
 * Builds the main screen and routes the app's launch state. onCreate starts a memory log that
 * repeats every five seconds, asks for the first page of magazines, sets up Firebase Remote
 * Config, and adds the main fragment on a fresh start. It then loads or restores the user profile
 * and sends any pending launch arguments from MainApplication.pushArgs to an issue, article, RSS
 * item, URL or podcast. onCreate clears that static field, so the arguments are handled once. Each
 * resume fetches remote config 700 ms later, and onDestroy empties the memory handler's queue.
 */
package ru.fensazo.android.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.requests.content.MagazinesRequest;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.models.responses.MagazinesResponse;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.TestManager;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.BaseNavigationActivity;
import ru.fensazo.android.main.dialogs.ContentSearchDialog;
import ru.fensazo.android.main.fragments.MainFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.utils.statistic.PushStatisticObject;
import ru.fensazo.android.utils.statistic.PushStatisticObjects;

/**
 * Main activity
 * Uses to show main screen with theme header and cards list.
 */
public class MainActivity extends BaseNavigationActivity {
    public static final String TTS_ENABLED = "texttospeach_enabled";

    /**
     * Assigned in onCreate. loadRemoteConfig uses it without a null check, so it relies on
     * onCreate having run before the delayed fetch from onResume.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the main thread's
     * looper. Both memory runnables run on it, and onDestroy clears its queue.
     */
    Handler memoryCheckHandler;
    /**
     * After logging, the runnable posts itself again 5000 ms later, so it keeps running until the
     * queue is cleared. Started at 0 s, it logs at 0 s, 5 s, 10 s and so on.
     */
    private Runnable memoryCheckThread = new Runnable() {
        @Override
        public void run() {
            TestManager.logMemory();
            memoryCheckHandler.postDelayed(this, 5000);
        }
    };
    private Runnable memoryClearThread = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Lifecycle method onResume
     */
    @Override
    public void onResume() {
        (new Handler()).postDelayed(() -> {
            // Posted on a new main-thread Handler, so the fetch runs 700 ms after each resume
            // rather than during it.
            loadRemoteConfig();
        }, 700);
        super.onResume();
    }

    /**
     * Lifecycle method onDestroy
     */
    @Override
    public void onDestroy() {
        // Passing null to removeCallbacksAndMessages drops every pending callback and message,
        // which ends the self-reposting memory log.
        if (memoryCheckHandler != null) {
            memoryCheckHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Method to load some preferences from Firebase
     */
    public void loadRemoteConfig() {
        // Cached values younger than this many seconds are used instead of going to the server.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
        // server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            // onCreate turns developer mode off before any resume can fetch, so with these
            // settings the expiration stays 3600.
            cacheExpiration = 0;
        }
        // Listeners added with the activity are removed when the activity stops, so callbacks do
        // not reach a stopped screen.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnFailureListener(this, e -> {
                    if (e instanceof FirebaseRemoteConfigFetchThrottledException) {
                        // throttled fetches are only logged below
                    }
                    // Every failure, throttled or not, ends as a printed stack trace; the fetch is
                    // not retried until the next resume.
                    e.printStackTrace();
                })
                .addOnCompleteListener(this, task -> {
                    // Only a successful fetch is activated. Otherwise getters keep the values
                    // activated earlier or the XML defaults.
                    if (task.isSuccessful()) {
                        // After config data is successfully fetched, it must be activated before newly fetched
                        // values are returned.
                        mFirebaseRemoteConfig.activateFetched();
                    }
                });
    }

    /**
     * Method to load magazines catalog at startup
     */
    private void loadMagazines() {
        // Requests only the first page, eight items, with hidden magazines and the voice flag
        // included as integer flags.
        MagazinesRequest.Builder builder = new MagazinesRequest.Builder();
        builder.page(1);
        builder.perPage(8);
        builder.withHidden(1);
        builder.voice(1);
        // The current profile token is sent, so what comes back may depend on the signed-in user.
        builder.token(ProfileObject.getCurrentToken());
        new MagazinesRequest(builder).send(new ResponseCallback<List<MagazineObject>>() {
            @Override
            public void onSuccess(List<MagazineObject> _object) {
                // The list is kept in the MagazinesResponse singleton for other screens; only
                // success is handled here.
                MagazinesResponse.getInstance().setMagazines(_object);
            }
        });
    }

    /**
     * Lifecycle method onCreate
     * Loads main fragment, magazines catalog and user info, handles push arguments.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Logging starts at once, and memoryClearThread runs once, 30 s after creation.
        memoryCheckHandler = new Handler();
        memoryCheckHandler.post(memoryCheckThread);
        memoryCheckHandler.postDelayed(memoryClearThread, 30000);
        loadMagazines();

        // Developer mode is off, so loadRemoteConfig always uses the one-hour cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // These defaults are what the config returns until a fetched set has been activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Kept in a local copy because the static field is cleared further down, before routing.
        Bundle pushArgs = MainApplication.pushArgs;

        // A null state means first creation. On recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            MainFragment fragment = new MainFragment();
            MainFragmentPresenter presenter = new MainFragmentPresenter(this);
            fragment.setPresenter(presenter);
            Bundle fragmentArguments = new Bundle();
            // Copies the launch intent's onboarding flag, which defaults to false.
            fragmentArguments.putBoolean(
                    "showOnboarding",
                    this.getIntent().getBooleanExtra("showOnboarding", false)
            );

            if (pushArgs != null && pushArgs.containsKey("fromPush") && pushArgs.getString("fromPush") != null) {
                fragmentArguments.putString("pushCampaing", pushArgs.getString("pushCampaing"));
                String pushSource = pushArgs.getString("fromPush");
                // Only narrative pushes pass their id to the fragment. getInt returns 0 if
                // "pushId" is missing.
                if (pushSource != null && pushSource.equals("kznarrative")) {
                    fragmentArguments.putInt("narrativePushId", pushArgs.getInt("pushId"));
                }
            }
            fragment.setArguments(fragmentArguments);
            FragmentWorker.addFragment(this, fragment);
        }

        // There are three outcomes. A token with a connection on a fresh start fetches the
        // profile. A token while offline or on recreation shows the stored profile. No token puts
        // the auth button text in the header.
        if (UserTokenObject.getInstance() != null) {
            if (Connectivity.isConnected() && savedInstanceState == null) {
                getProfile(new ContextedResponseCallback<ProfileObject>(this) {
                    @Override
                    public void onSuccess(ProfileObject _object) {
                        ProfileObject.save(_object);
                        setProfileObject(_object);
                        String campaignTag = CustomMainApplication.campaign;
                        String extId = CustomMainApplication.extid;
                        // Both sides need a campaign tag, and && binds tighter than ||. For
                        // campaign "x", a null partner id sends the request; a set partner id with
                        // slug "x" skips it, and a slug "y" sends it.
                        if (ProfileObject.getInstance() != null && (ProfileObject.getInstance().getPartnerId() == null && campaignTag != null || campaignTag != null && !campaignTag.equals(ProfileObject.getInstance().getPartnerSlug()))) {

                            // The field names are joined with commas into one string. The entry
                            // "subscriptions,boughts" already holds a comma, so it adds two
                            // fields.
                            ApiClient.getApi().userPartner(ProfileObject.getCurrentToken(), TextUtils.join(",", new ArrayList<String>() {{
                                add("token");
                                add("city_name");
                                add("country_name");
                                add("interesting_categories_ids");
                                add("uninteresting_categories_ids");
                                add("partner_slug");
                                add("socials");
                                add("placeholders");
                                add("tags");
                                add("subscriptions,boughts");
                                add("article_downloaded_count");
                                add("available_free_articles_count");
                                add("mobile_operator_code_name");
                            }}), campaignTag, extId).enqueue(new ContextedResponseCallback<ProfileObject>(MainActivity.this) {
                                @Override
                                public void onSuccess(ProfileObject _object) {
                                    // The updated profile is saved but not passed to
                                    // setProfileObject, so the header keeps the earlier profile
                                    // until it is next loaded.
                                    ProfileObject.save(_object);
                                }
                            });

                        }
                    }
                });
            } else {
                setProfileObject(ProfileObject.getInstance());
            }
        } else {
            HeaderItem headerView = findViewById(R.id.header_item);
            headerView.setFirstLine(getResources().getString(R.string.auth_button));
        }

        if (pushArgs != null) {
            // Cleared right after reading, so a later onCreate does not replay the same push.
            MainApplication.pushArgs = null;
            if (pushArgs.containsKey("fromPush") && pushArgs.getString("fromPush") != null) {
                // The last argument joins title and uid with an underscore. Title "Sale" with uid
                // "p_42" gives "Sale_p_42".
                CustomMainApplication.getAnalyticsStrategy().openPush(pushArgs.getString("pushUid"));
                CustomMainApplication.getAnalyticsStrategy()
                        .clickPromotion(
                                pushArgs.getString("pushUid"),
                                pushArgs.getString("fromPush"),
                                pushArgs.getString("pushTitle"),
                                "push",
                                "Internal push",
                                pushArgs.getString("pushTitle")+"_"+pushArgs.getString("pushUid")
                        );

                Integer pushId = null;
                // The numeric id is the part after the first underscore: "p_42" gives 42. A uid
                // with no underscore or a non-number, such as "p_x", throws, and pushId stays
                // null, yet the open event is still sent.
                if (!TextUtils.isEmpty(pushArgs.getString("pushUid"))) {
                    try {
                        String castPushId = pushArgs.getString("pushUid").split("_")[1];
                        pushId = Integer.parseInt(castPushId);
                    } catch (Exception ignore) {
                        pushId = null;
                    }
                }
                List<PushStatisticObject> statisticObjects = new ArrayList<>();
                statisticObjects.add(new PushStatisticObject(pushId, "pushOpen"));
                // The timestamp is given in whole seconds, not milliseconds.
                CustomApiClient.getApi().pushStatisticSend(
                        new PushStatisticObjects(System.currentTimeMillis() / 1000L, statisticObjects),
                        ProfileObject.getCurrentToken()
                ).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody _object) {
                        statisticObjects.clear();
                    }
                });

                String pushSource = pushArgs.getString("fromPush");
                // The same "pushId" value is used as an issue, article or RSS id, depending on the
                // source. It is 0 when absent.
                int artId = pushArgs.getInt("pushId");
                int issueId;
                if (pushSource != null && pushSource.equals("kzurl")) { // push with url
                    // When AppRouter recognizes the link, the deeplink stored under "open_path" is
                    // read back. A "promo" parameter applies the code and returns early, which
                    // also skips the analytics renewal at the end of onCreate.
                    if (AppRouter.getInstance().parseLink(pushArgs.getString("pushUrl"))) {
                        DeeplinkPath deeplinkPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
                        if (deeplinkPath != null) {
                            if (deeplinkPath.params != null) {
                                if (deeplinkPath.params.get("promo") != null) {
                                    AppRouter.getInstance().usePromoCode(deeplinkPath.params.get("promo"), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object _object) {
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    } else {
                        // Links the router does not recognize are opened as a plain URL.
                        AppRouter.getInstance().showUrl(pushArgs.getString("pushUrl"), this);
                    }
                } else if (pushSource != null && pushSource.equals("kzissue")) { // push with issue
                    showIssue(artId);
                } else if (pushSource != null && pushSource.equals("kzarticle")) { // push with article
                    // The issue id defaults to -1 when the push does not carry one.
                    issueId = pushArgs.getInt("pushIssueId", -1);
                    showArticle(artId, issueId);
                } else {
                    // Audio summary pushes fall through with no action, and RSS pushes open the
                    // RSS reader.
                    if (pushSource == null || !pushSource.equals("kzaudiosummary")) {
                        if (pushSource != null && pushSource.equals("kzrssarticle")) {
                            showRss(artId);
                        } else if (pushSource != null && pushSource.equals("kzaudiocategory")) {
                            int audioCategoryId = pushArgs.getInt("pushAudioCategoryId");
                        } else if (pushSource != null && pushSource.equals("kzaudiocycle")) {
                            int audioCycleId = pushArgs.getInt("pushAudioCycleId");
                            Integer audioEpisodeId = pushArgs.getInt("pushAudioEpisodeId");
                            if (audioEpisodeId != null) {

                            }
                        }
                    }
                }
            } else if (pushArgs.containsKey("podcast_ext_id")) {
                // Launch arguments without "fromPush" are checked in this order: podcast, then
                // issue, then RSS. Ids of 0 or less, including the 0 from a missing key, are
                // ignored.
                int podcastId = pushArgs.getInt("podcast_ext_id");
                if (podcastId > 0) {
                    PodcastsManager.getInstance().loadPodcast(podcastId);
                }
            } else if (pushArgs.containsKey("issue_ext_id")) {
                int issueExtId = pushArgs.getInt("issue_ext_id");
                if (issueExtId > 0) {
                    // An article id above 0 opens that article inside the issue. Otherwise the
                    // issue itself opens.
                    if (pushArgs.containsKey("article_ext_id")) {
                        int articleExtId = pushArgs.getInt("article_ext_id");
                        if (articleExtId > 0) {
                            showArticle(articleExtId, issueExtId);
                        } else {
                            showIssue(issueExtId);
                        }
                    } else {
                        showIssue(issueExtId);
                    }
                } else if (pushArgs.containsKey("rss_ext_id")) {
                    int rssArticleExtId = pushArgs.getInt("rss_ext_id");
                    if (rssArticleExtId > 0) {
                        showRss(rssArticleExtId);
                    }
                }
            } else if (pushArgs.containsKey("rss_ext_id")) {
                int rssArticleExtId = pushArgs.getInt("rss_ext_id");
                if (rssArticleExtId > 0) {
                    showRss(rssArticleExtId);
                }
            }

        }
        (new Handler()).post(() -> {
            // Posted so the analytics renewal runs after onCreate has returned.
            ApplicationAnalyticsStrategy.renewAnalytics();
        });
    }

    /**
     * Method to load issue by it's id and run activity to open issue reader
     *
     * @param _id issue's id
     */
    private void showIssue(int _id) {
        // Passes this activity so the router can start the reader from it.
        AppRouter.getInstance().showIssue(_id, this);
    }

    /**
     * Method to load rss article by it's id and run activity to open article reader
     *
     * @param _id article's id
     */
    private void showRss(int _id) {
        // The router takes the RSS id as a string, so the int is converted first.
        AppRouter.getInstance().showRss(Integer.toString(_id), this);
    }

    /**
     * Method to load issue by it's id and run activity to open articles reader (that contains so articles)
     *
     * @param _id    id of article to be opened
     * @param _issue id of issue contains so article to be opened
     */
    private void showArticle(int _id, int _issue) {
        // The article id goes as a string next to the int issue id, with null as the last
        // argument.
        AppRouter.getInstance().showArticle(Integer.toString(_id), _issue, this, null);
    }

    /**
     * Method to load narrative and run NarrativeActivity to open narrative reader
     *
     * @param _id
     */
    private void showNarrative(int _id) {
        // Unlike the other show methods, this one does not pass the activity to the router.
        AppRouter.getInstance().showNarrative(_id);
    }

    /**
     * Method to load user profile info
     *
     * @param callback
     */
    private void getProfile(ContextedResponseCallback<ProfileObject> callback) {
        // Uses UserTokenObject's token value, while the other requests in this class use
        // ProfileObject.getCurrentToken().
        ProfileRequest.Builder builder = new ProfileRequest.Builder()
                .token(UserTokenObject.getTokenValue());

        new ProfileRequest(builder).send(callback);
    }

    /**
     * Method called to set navigation panel
     */
    @Override
    public void setNavigationDrawer() {
    }

    /**
     * Method called to return id of layout to be set
     *
     * @return always 0
     */
    @Override
    public int getActivityLayout() {
        return 0;
    }

    /**
     * Method called to set menu layout
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Every inflated icon is tinted white. Icons that are null are skipped.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same icon resource.
                drawable.mutate();
                // SRC_ATOP keeps the icon's alpha and replaces its colour with white.
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    /**
     * Method called to process option item select events
     *
     * @param item item selected
     * @return true if it's processed here, false in other case
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search dialog handles the item first; anything it does not consume goes to the base
        // activity.
        if (ContentSearchDialog.onOptionsItemSelected(this, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
