/*
 * Routes the app to its screens from deep links, scanned QR codes and direct calls. parseShortLink
 * and parseLink turn an incoming link into a DeeplinkPath and store it in shared preferences under
 * "open_path". activateLink later reads that pending path, removes it and hands it to one of the
 * show methods; the scan-success event and showCongratsScreen also end in activateLink. The show
 * methods check connectivity and local database copies, show progress, and fetch content through
 * ContentManager or the API. They then check access through AccessibilityManager and start reader
 * activities or ScreensManager screens. The scan throttle fields and the stored pending link are
 * state shared between these calls.
 */
package ru.fensazo.android.utils.others;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.DeeplinkPath;
import com.github.gallera.corelib.models.objects.DeeplinkUtms;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShortLinkObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.models.responses.UserPromoCodeResponse;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.Router;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.qrscanner.ErrorScanEvent;
import com.github.gallera.corelib.utils.qrscanner.SuccessScanEvent;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.google.gson.Gson;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.fragments.CongratulationsFragment;
import ru.fensazo.android.main.fragments.CongratulationsFullFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.reader.PartialReaderActivity;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.search.SearchResultsFragment;
import ru.fensazo.android.search.SearchResultsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Implements Router, whose three-argument parseLink is overridden below. Most methods take a
 * BaseActivity so they can show and hide progress and start activities on it.
 */
public class AppRouter implements Router {
    /**
     * Lazily created by getInstance. The static methods and event handlers reach the router
     * through it.
     */
    private static AppRouter INSTANCE = null;

    /**
     * The last rejected QR string, so errorScan sends rejectScan analytics only once per distinct
     * code rather than on every frame that reads it again.
     */
    String lastScanResult = "";
    /**
     * Time in milliseconds of the last QR error toast, used by errorScan to post at most one toast
     * per 5000 ms.
     */
    private long lastQrTime = 0;
    /**
     * Preference key under which activateLink stores the decoded UTM values of the link it
     * handles, overwriting the previous ones.
     */
    public final static String UTM_PARAMETERS_KEY = "utm_parameters";
    /**
     * Optional listener that parseShortLink calls with the result of parseLink; when null,
     * parseShortLink just parses and discards the result.
     */
    public ShortParseLinkCallback shortParseLinkCallback;
    /**
     * Hosts accepted as links of this app. parseShortLink resolves redirects only for these hosts,
     * and the four-argument parseLink rejects http(s) links whose host is not listed.
     */
    String[] domains = {"app-links.example", "mag-links.example", "short-links.example",
            "goo.gl", "newsstand.example", "web.test.newsstand.example"
    };

    /**
     * Creates the instance on first call and returns the same one afterwards. No synchronization
     * is used, so the first call is expected on one thread.
     */
    public static AppRouter getInstance(){

        if(INSTANCE == null){
            INSTANCE = new AppRouter();
        }

        return INSTANCE;
    }

    /**
     * Registers on the default EventBus so successScan and errorScan receive scan events. Every
     * instance made with this public constructor registers separately.
     */
    public AppRouter(){
        EventBus.getDefault().register(this);
    }

    /**
     * Opens an issue screen, fetching the issue first; unlike the overload with a delay, the
     * screen opens as soon as the issue arrives.
     */
    public void showIssue(final int id, final BaseActivity context){
        // Offline, only an issue already stored locally can be opened; otherwise the no-connection
        // dialog replaces the request.
        if(!Connectivity.isConnected() && !DbWorker.hasIssue(id, true)) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }



        // Progress is hidden only in onSuccess, so a failed request leaves handling of the
        // indicator to ContextedResponseCallback.
        context.showProgress();

        ContentManager.getIssueById(id, new ContextedResponseCallback<IssueObject>(context) {
            @Override
            public void onSuccess(IssueObject response) {
                ((BaseActivity) context).hideProgress();


                ScreensManager.openIssueScreen((BaseActivity) context, response);
            }
        });
    }

    /**
     * Reloads the profile and compares its subscriptions with those recorded per profile in
     * preferences. It shows a congratulations screen for a new subscription, or else handles the
     * pending deep link. It does nothing offline.
     */
    public static void showCongratsScreen(BaseActivity view, boolean withGA){
        if(!Connectivity.isConnected()){
            return;
        }

        // The request carries the current user token; the congratulations logic runs only when it
        // succeeds.
        ProfileRequest.Builder builder = new ProfileRequest.Builder().token(UserTokenObject.getTokenValue());

        new ProfileRequest(builder).send(new ContextedResponseCallback<ProfileObject>(view) {
            @Override
            public void onSuccess(ProfileObject response) {

                // The fetched profile is saved before the checks below, which read the profile
                // through ProfileObject.getInstance() rather than through the response.
                response.save();

                if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getSubscriptions() != null) {

                    // Magazine ids already congratulated for this profile, stored as strings under
                    // "<profileId>_single_ids". A null set on first use is replaced by an empty
                    // one.
                    Set<String> prevMag = SharedPreferencesAPI.getStringSet(Integer.toString(ProfileObject.getInstance().getId()) + "_single_ids");
                    boolean catalog = false;
                    boolean magazine = false;
                    // A non-null value under "<profileId>_catalog_ids" means the catalog
                    // congratulation was already shown for this profile.
                    String catalogFlag = SharedPreferencesAPI.getString(Integer.toString(ProfileObject.getInstance().getId()) + "_catalog_ids");
                    if(prevMag == null) prevMag = new HashSet<String>();
                    Set<String> newMag = new HashSet<String>();
                    newMag.addAll(prevMag);

                    // A subscription with a null type counts as a magazine. For example, with
                    // stored {"5"} and magazine subscriptions 5 and 7, only 7 is new, so magazine
                    // becomes true and {"5","7"} is saved.
                    for (SubscriptionObject su : ProfileObject.getInstance().getSubscriptions()) {
                        if (su.getType() == null || su.getType().equals("magazine")) {
                            if (!prevMag.contains(Integer.toString(su.getMagazineId()))) {
                                magazine = true;
                                newMag.add(Integer.toString(su.getMagazineId()));
                            }

                        } else if (su.getType().equals("catalog") && su.getSubscriptionType() == 3) {

                            // The first qualifying catalog subscription sets the flag to "ok", so
                            // the full screen appears once per profile. The loop stops there, so
                            // subscriptions after it are not checked in this pass.
                            if(catalogFlag == null) {
                                catalog = true;
                                SharedPreferencesAPI.saveString(Integer.toString(ProfileObject.getInstance().getId()) + "_catalog_ids", "ok");
                                break;
                            }
                        }
                    }

                    // Saved even when nothing changed, so the stored set always holds every
                    // magazine id seen so far.
                    SharedPreferencesAPI.saveStringSet(Integer.toString(ProfileObject.getInstance().getId()) + "_single_ids", newMag);

                    // The catalog screen takes precedence over the magazine screen. Both are shown
                    // through the current activity, which is cast to MainFragmentActivity.
                    if (catalog) {
                        CongratulationsFullFragment fragment = new CongratulationsFullFragment();
                        fragment.setPresenter(new MainFragmentPresenter(view));
                        ((MainFragmentActivity)BaseActivity.getCurrentActivity()).showCongratulationsPromoFragment(fragment);

                    } else if (magazine) {
                        CongratulationsFragment fragment = new CongratulationsFragment();
                        fragment.setPresenter(new MainFragmentPresenter(view));
                        ((MainFragmentActivity)BaseActivity.getCurrentActivity()).showCongratulationsPromoFragment(fragment);
                    } else {
                        // With nothing new to congratulate, the pending deep link saved before the
                        // scan or promo step is handled instead.
                        getInstance().activateLink(view, withGA);
                    }
                }
            }

        });
    }

    /**
     * Runs on the main thread after a successful QR scan and acts on the DeeplinkPath that parsing
     * the scanned link stored under "open_path". It does nothing when there is no current activity
     * or no pending path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successScan(SuccessScanEvent event){
        final BaseActivity currentActivity  = BaseActivity.getCurrentActivity();
        if (currentActivity != null) {
            final DeeplinkPath openPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);

            if(openPath == null)return;
            // A "promo" parameter is redeemed first. Because usePromoCode calls onSuccess even for
            // 404, 409 and 410 errors, the congratulations step runs whether or not the code was
            // accepted.
            if(openPath.params != null && openPath.params.get("promo") != null) {
                getInstance().usePromoCode(openPath.params.get("promo"), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {


                        Log.e("opq12", openPath.toString());
                        showCongratsScreen(currentActivity, true);

                    }
                });
            } else {
                Log.e("opq34", openPath.toString());
                // Without a promo code the pending link is opened directly. The true flag lets
                // activateLink mark issue articles for scan analytics.
                getInstance().activateLink(currentActivity, true);
            }
        }
    }

    /**
     * Runs on the main thread for every rejected scan, which may fire repeatedly while the same
     * code stays in view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorScan(ErrorScanEvent event){
        // Analytics fire only when the rejected string differs from the previous one; scanning A,
        // A, B sends two reports.
        if(!event.getScannedString().equals(lastScanResult)){
            lastScanResult = event.getScannedString();
            CustomMainApplication.getAnalyticsStrategy().rejectScan(lastScanResult);
        }
        // Throttles the error toast. With the last toast at 10000 ms, a new error at 13000 ms is
        // silent, while one at 15001 ms posts a toast and resets the timer.
        if(System.currentTimeMillis() - lastQrTime > 5000){
            lastQrTime = System.currentTimeMillis();
            EventBus.getDefault().post(new ToastEvent(R.drawable.qr_code_scan, R.string.QR_error));
        }
    }

    /**
     * The id is ignored; an offer link opens the same about screen as showAbout.
     */
    public void showOffer(String id, BaseActivity context){
        ScreensManager.openAboutScreen(context);
    }

    public void showAbout(String id, BaseActivity context){
        ScreensManager.openAboutScreen(context);
    }

    public void showMyBonuses(BaseActivity context){
        ScreensManager.openMyBonusesScreen(context);
    }

    /**
     * Opening is left to whatever subscribes to OpenSubscriptionEvent, so the screen opens through
     * the event bus rather than from this context.
     */
    public void showSubscription(BaseActivity context){
        EventBus.getDefault().post(new OpenSubscriptionEvent());

    }

    /**
     * Adds a search results fragment on top of the current fragment. The context must be a
     * MainFragmentActivity, because it is cast to one.
     */
    public void showSearch(final String id, final BaseActivity context){

            SearchResultsFragment fragment = new SearchResultsFragment();

            SearchResultsPresenter presenter = new SearchResultsPresenter(context);
            fragment.setPresenter(presenter);

            Bundle bundle = new Bundle();
            bundle.putString("query", id);
            fragment.setArguments(bundle);
            // The query travels in the fragment arguments under "query", where the results
            // fragment is expected to read it.
            FragmentWorker.addFragment(((MainFragmentActivity) context).getCurrentFragment(), fragment);
    }



    /**
     * Closes any open story reader first. When a cycle object is given, its id and JSON are
     * passed through without a request.
     */
    public void showCycle(final String id, final PodcastSubcategory.PodcastCycle cycle, final BaseActivity context, final String episode_id){
        InAppStoryManager.closeStoryReader();
        // Without a cycle object, the id decides the path. The parse result itself is unused,
        // since only the exception matters.
        if(cycle == null) {
            try {
                // numeric ids are opened directly, slugs are resolved through the API
                Integer.parseInt(id);

                ScreensManager.openPodcastsScreen(context, null, null, id, null,episode_id);

            } catch (NumberFormatException ex) {
                // A slug such as "my-show" fails to parse, so the cycle is looked up by the API.
                // The screen then opens with its numeric id and no preloaded JSON.
                ApiClient.getApi().cycle(id, ProfileObject.getCurrentToken(), null, "id").enqueue(new ResponseCallback<PodcastSubcategory.PodcastCycle>() {
                    @Override
                    public void onSuccess(PodcastSubcategory.PodcastCycle response) {
                        ScreensManager.openPodcastsScreen(context, null, null,
                                Integer.toString(response.getId()), null,episode_id);
                    }
                });

            }
        } else {


            ScreensManager.openPodcastsScreen(context, null, null, Integer.toString(cycle.getId()), cycle.getJson(),
                    episode_id);

        }
    }

    /**
     * Opens the audio screen for one category. activateLink supplies the first configured podcast
     * category when the link named none.
     */
    public void showCycleCategory(final String categoryId, final BaseActivity context){

        ScreensManager.openDeeplinkAudioScreen(context, categoryId);

    }

    /**
     * Loads the episode through the API and opens the summary screen. The autoplay string is
     * passed through unchanged.
     */
    public void showSummary(final String id, final BaseActivity context, final String autoplay){

                    ApiClient.getApi().audioEpisode(id, ProfileObject.getCurrentToken(),
                            null, null, null).enqueue(new ContextedResponseCallback<PodcastObject>(context) {
                        @Override
                        public void onSuccess(PodcastObject response) {



                            // The episode is handed over as Gson JSON, so the screen rebuilds the
                            // object from that string.
                            ScreensManager.openSummaryScreen((BaseActivity) context  , new Gson().toJson(response),
                                    null, autoplay);

                        }
                    });
    }

    /**
     * The whole preview list is serialized with Gson. position and tab are passed on to tell the
     * screen where to start.
     */
    public void showTrailers(final List<PodcastObject> previews, final BaseActivity context, final int position,
                             final int tab){
        ScreensManager.openTrailersScreen(context, new Gson().toJson(previews), position, tab);

    }

    public void showArticlesCategory(final int id, final BaseActivity context){

        ScreensManager.openArticlesScreen(context, id);

    }
    /**
     * Resolves a category slug through the loaded configuration. It relies on ConfigObject having
     * an instance and on the slug matching a category.
     */
    public void showArticlesCategory(final String id, final BaseActivity context){
        ScreensManager.openArticlesScreen(context, ConfigObject.getInstance().getCategoryBySlug(id).id);

    }


    /**
     * Opens the latest issue of a magazine given by slug or id. It needs a connection even if
     * issues are stored locally, because the magazine lookup is always remote.
     */
    public void showMagazine(final String property_id, final BaseActivity context, final int delay){
        if(!Connectivity.isConnected()){
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        // Progress is shown at once, before the delay, so the user sees activity while the delayed
        // request waits.
        context.showProgress();


        // The whole request chain starts only after delay milliseconds; activateLink passes 600.
        new Handler().postDelayed(() -> {
            // Only the "last_issue_id" field is requested. The second call then loads that issue
            // by id.
            ApiClient.getApi().magazine(property_id, ProfileObject.getCurrentToken(), "last_issue_id", null).enqueue(new ContextedResponseCallback<MagazineObject>(context) {
                @Override
                public void onSuccess(MagazineObject response) {
                    // Progress is hidden only after both requests succeed, just before the issue
                    // screen opens.
                    ContentManager.getIssueById(response.getLastIssueId(), new ContextedResponseCallback<IssueObject>(context) {
                        @Override
                        public void onSuccess(IssueObject response) {
                            ((BaseActivity) context).hideProgress();
                            ScreensManager.openIssueScreen((BaseActivity) context, response);
                        }
                    });
                }
            });
        }, delay);
    }

    /**
     * Like the two-argument showIssue, except that the delay is applied after the issue arrives,
     * so progress stays visible for that extra time before the screen opens.
     */
    public void showIssue(final int issue_id, final BaseActivity context, int delay){

        if(!Connectivity.isConnected() && !DbWorker.hasIssue(issue_id, true)) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }

        context.showProgress();
        ContentManager.getIssueById(issue_id, new ContextedResponseCallback<IssueObject>(context) {
            @Override
            public void onSuccess(IssueObject response) {
                // The posted Runnable captures context; the screen opens delay milliseconds after
                // the response.
                new Handler().postDelayed(() -> {
                    ((BaseActivity) context).hideProgress();
                    ScreensManager.openIssueScreen((BaseActivity) context, response);
                }, delay);

            }
        });


    }

    /**
     * Saves a link with only a path and object id, with an empty url and no query parameters.
     */
    public void saveDeeplinkPath(String path, String objectId){
        saveDeeplinkPath(path, objectId, "", null);
    }

    /**
     * There is a single pending link: each save replaces the previous "open_path" object until
     * activateLink reads and removes it.
     */
    void saveDeeplinkPath(String path, String objectId, String url, HashMap<String, String> params){
        DeeplinkPath d = new DeeplinkPath();
        d.path = path;
        d.url = url;
        d.objectId = objectId;
        d.params = params;
        // params may be null here; activateLink replaces a null map with an empty one before using
        // it.
        SharedPreferencesAPI.saveObject("open_path", d);
    }

    /**
     * Opens an email app with a prefilled support message. If no app can handle it, or the package
     * info is missing, a toast is shown instead.
     */
    public void sendFeedback(FragmentActivity context) {
        try {
            CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_contactusscreen);
            // The app's own version code goes into the message body, which is why a missing
            // package is caught below.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;


            Intent intent = new Intent(Intent.ACTION_SENDTO);

            // Each part is percent-encoded separately, because the mailto URL is built by string
            // concatenation, and spaces or line breaks in the template would otherwise break it.
            final String enc = Uri.encode("support@newsstand.example");
            final String subj = Uri.encode(context.getResources().getString(R.string.feedback_subject));
            // The template is filled in this order: email, profile id, device and model, SDK
            // level, app version code. It uses ProfileObject.getInstance(), so a profile must be
            // loaded.
            final String body = Uri.encode(String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.feedback_template_fensazo),
                    ProfileObject.getInstance().getEmail(),
                    Integer.toString(ProfileObject.getInstance().getId()),
                    Build.DEVICE + " " + Build.MODEL,
                    Integer.toString(Build.VERSION.SDK_INT),
                    Integer.toString(versionCode)));

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto, which
            // is how email apps are targeted.
            String url = "mailto:" + enc + "?subject=" + subj + "&body=" + body;

            intent.setData(Uri.parse(url));
            context.startActivity(intent);

        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_mail), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * This overload and the two after it convert or default their arguments and delegate to the
     * four-argument showRss.
     */
    public void showRss(final int id, final BaseActivity activity, HashMap<String, String> params){
        showRss(Integer.toString(id), activity, params);
    }

    public void showRss(final int id, final BaseActivity activity){
        showRss(Integer.toString(id), activity, null);
    }

    public void showRss(final String id, final BaseActivity activity){
        showRss(id, activity, null);
    }

    /**
     * Opens an RSS article by numeric id or slug. A stored copy opens immediately; otherwise the
     * article is fetched and access-checked first.
     */
    public void showRss(final String id, final BaseActivity activity, HashMap<String, String> params){

        // -1 marks a slug, since slugs cannot be looked up in the local database.
        int parsed = -1;
        try{
            parsed = Integer.parseInt(id);
        } catch (NumberFormatException e){

        }

        // Offline, only a numeric id with a stored copy can open; a slug offline always shows the
        // no-connection dialog.
        if(!Connectivity.isConnected() && (parsed == -1 || !DbWorker.hasRss(parsed, true))) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }

            // A stored copy opens the full reader without a network request or an access check.
            if (parsed > -1 && DbWorker.hasRss(parsed, true)) {
                Intent i = new Intent(activity, ReaderActivity.class);
                i.putExtra("articleId", parsed);
                activity.startActivity(i);
            } else if (Connectivity.isConnected()) {
                // Progress is shown only if the activity supports it, and hidden the same way on
                // success.
                if (activity instanceof IShowProgress) {
                    activity.showProgress();
                }
                Log.e("rssReadTime", "clickTime " + Long.toString(System.currentTimeMillis()));
                ContentManager.getRssById(id, new ContextedResponseCallback<ArticleObject>(activity) {
                    @Override
                    public void onSuccess(ArticleObject response) {
                        Log.e("rssReadTime", "requestTime " + Long.toString(System.currentTimeMillis()));
                        ProfileObject profileObject = ProfileObject.getInstance();
                        if (profileObject != null) {
                            // The server's download count replaces the local one, and the
                            // difference is taken from the free articles left. With a local count
                            // of 3, a response count of 5 and 10 free articles left, 8 remain and
                            // the local count becomes 5.
                            profileObject.availableFreeArticlesCount -= response.getDownloadedCount() - profileObject.articleDownloadedCount;
                            profileObject.articleDownloadedCount = response.getDownloadedCount();
                        }

                        if (context instanceof IHideProgress) {
                            ((IHideProgress) context).hideProgress();
                        }

                        // The access result chooses the screen: ACCESSED opens the full reader and
                        // SHORT the partial reader. Any other result opens nothing.
                        AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isRssAccessGranted(response);

                        // The article is stored, or refreshed if already stored, before the reader
                        // opens, because the reader receives only the id.
                        if (res.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                            if (!DbWorker.hasRss(response.getId(), false))
                                DbWorker.saveRss(response, false);
                            else
                                DbWorker.updateRss(response);

                            Log.e("rssReadTime", "dbTime " + Long.toString(System.currentTimeMillis()));


                            Intent i = new Intent(context, ReaderActivity.class);
                            i.putExtra("articleId", response.getId());
                            if(params != null && params.get("play") != null) {
                                i.putExtra("playPodcast", 0);
                            }

                            context.startActivity(i);
                        } else if (res.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                            // The partial reader gets the content directly in extras, not by id. A
                            // null podcast id becomes -1, and isRss marks the source as RSS.
                            final Intent i = new Intent(context, PartialReaderActivity.class);
                            i.putExtra("magazineTitle", response.getMagazineName());
                            i.putExtra("articleSlug", response.getMagazineSlugOrId());
                            i.putExtra("articleTitle", response.getTitle());
                            i.putExtra("partialContent", response.getContent());
                            i.putExtra("articleId", response.getId());
                            i.putExtra("podcastId", response.getPodcastId() == null ? -1 : response.getPodcastId());
                            if(params != null && params.get("play") != null) {
                                i.putExtra("playPodcast", 0);
                            }
                            i.putExtra("isRss", true);

                            context.startActivity(i);
                        }
                    }

                    // A missing article shows a toast instead of opening anything.
                    @Override
                    protected void error404(String message) {
                        EventBus.getDefault().post(new ToastEvent(-1, R.string.article_not_found));
                    }
                });

            }


    }

    /**
     * Opens the URL in a Custom Tab styled with the app's primary color and back icon. Any
     * exception from launching is ignored, so the call fails silently.
     */
    public void showUrl(final String url, final BaseActivity context){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.addDefaultShareMenuItem()
                .setToolbarColor(context.getResources().getColor(R.color.colorPrimary)).setShowTitle(true)
                .setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_back))
                .build();
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e){

        }
    }

    /**
     * These overloads pass -1 as the issue id, meaning "unknown", and delegate to the
     * four-argument showArticle. There the params map carries the "withGA" and "play" flags.
     */
    public void showArticle(final String article_id, final BaseActivity context, HashMap<String, String> params){
        showArticle(article_id, -1, context, params);
    }
    public void showArticle(final int article_id, final BaseActivity context){
        showArticle(Integer.toString(article_id), -1, context, null);
    }

    public void showArticle(final int article_id, final int issue_id, final BaseActivity context){
        showArticle(Integer.toString(article_id), issue_id, context, null);
    }

    /**
     * Fetches an article and opens the partial reader only when access is SHORT. Any other result
     * does nothing.
     */
    public void openPartialArticle(String id, final BaseActivity activity,  HashMap<String, String> params){
        ContentManager.getArticleById(id, new ContextedResponseCallback<ArticleObject>(activity) {
            @Override
            public void onSuccess(ArticleObject articleResponse) {
                AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isArticleAccessGranted(articleResponse);

                if (res.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                    Intent i = new Intent(context, PartialReaderActivity.class);
                    i.putExtra("magazineTitle", articleResponse.getMagazineName());
                    i.putExtra("articleSlug", articleResponse.getMagazineSlugOrId());
                    i.putExtra("articleTitle", articleResponse.getTitle());
                    i.putExtra("partialContent", articleResponse.getContent());

                    // "withGA" reports a successful scan with the article slug, and "play" asks
                    // the reader to start the podcast.
                    if(params != null) {
                        if(params.get("withGA") != null)CustomMainApplication.getAnalyticsStrategy().successScan(articleResponse.getArticleSlug());
                        if (params.get("play") != null) {
                            i.putExtra("playPodcast", 0);
                        }

                    }
                    i.putExtra("articleId", articleResponse.getId());
                    i.putExtra("podcastId", articleResponse.getPodcastId() == null ? -1 : articleResponse.getPodcastId());
                    i.putExtra("isRss", false);

                    context.startActivity(i);
                }
            }

            // With "withGA" set, a missing article is also reported as a failed scan with the id
            // and "issue_article".
            @Override
            public void error404(String message) {
                EventBus.getDefault().post(new ToastEvent(-1, R.string.article_not_found));
                if(params != null && params.get("withGA") != null)
                        CustomMainApplication.getAnalyticsStrategy().notFoundScan(id + " issue_article");
            }
        });
    }

    /**
     * The RSS counterpart of openPartialArticle. It has no params and no 404 handling of its own.
     */
    public void openPartialRss(int id, final BaseActivity activity){
        ContentManager.getRssById(id, new ContextedResponseCallback<ArticleObject>(activity) {
            @Override
            public void onSuccess(ArticleObject articleResponse) {
                AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isArticleAccessGranted(articleResponse);

                if (res.equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                    Intent i = new Intent(context, PartialReaderActivity.class);
                    i.putExtra("magazineTitle", articleResponse.getMagazineName());
                    i.putExtra("articleSlug", articleResponse.getMagazineSlugOrId());
                    i.putExtra("articleTitle", articleResponse.getTitle());
                    i.putExtra("partialContent", articleResponse.getContent());
                    i.putExtra("articleId", articleResponse.getId());
                    i.putExtra("podcastId", articleResponse.getPodcastId() == null ? -1 : articleResponse.getPodcastId());
                    i.putExtra("isRss", true);

                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Redeems a promo code for the current user and forwards the outcome to callback.
     */
    public void usePromoCode(String code, final ResponseCallback callback){
        ApiClient.getApi().userPromoCode(code, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<UserPromoCodeResponse>(){
            @Override
            public void onSuccess(UserPromoCodeResponse response) {
                callback.onSuccess(response);
            }

            // For 404, 409 and 410, the caller first gets onSuccess(null) and then onError with
            // the status. A caller that only overrides onSuccess therefore continues as if the
            // code were redeemed, and must check for a null response to tell the cases apart.
            @Override
            protected void error404(String message) {
                callback.onSuccess(null);
                callback.onError(404, message);
            }

            @Override
            protected void error409(String message) {
                callback.onSuccess(null);
                callback.onError(409, message);
            }

            @Override
            protected void error410(String message) {
                callback.onSuccess(null);
                callback.onError(410, message);
            }

            // Field validation errors are forwarded unchanged.
            @Override
            public void onFieldError(FieldError error) {
                callback.onFieldError(error);
            }
        });
    }

    /**
     * Handles the pending deep link saved under "open_path". It does nothing when none is pending.
     * withGA marks issue-article links for scan analytics, and the value is kept when a short link
     * is resolved.
     */
    public void activateLink(final BaseActivity activity, boolean withGA){

        final DeeplinkPath openPath = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);

        if(openPath != null) {
            // Removed before dispatch, so each stored link is handled at most once, even if
            // opening its screen fails.
            SharedPreferencesAPI.remove("open_path");

            DeeplinkUtms utms = new DeeplinkUtms();
            // A link saved through the two-argument saveDeeplinkPath has no params. An empty map
            // lets the lookups below work without null checks.
            if (openPath.params == null) {
                openPath.params = new HashMap<>();
            }
            try {
                if (openPath.params.get("utm_campaign") != null)
                    utms.utmCampaign = URLDecoder.decode(openPath.params.get("utm_campaign"), "UTF-8");
                if (openPath.params.get("utm_medium") != null)
                    utms.utmMedium = URLDecoder.decode(openPath.params.get("utm_medium"), "UTF-8");
                if (openPath.params.get("utm_source") != null)
                    utms.utmSource = URLDecoder.decode(openPath.params.get("utm_source"), "UTF-8");
                if (openPath.params.get("utm_term") != null)
                    utms.utmTerm = URLDecoder.decode(openPath.params.get("utm_term"), "UTF-8");
                if (openPath.params.get("utm_content") != null)
                    utms.utmContent = URLDecoder.decode(openPath.params.get("utm_content"), "UTF-8");

                utms.link = openPath.url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // The UTM values are stored even when none were present, replacing earlier ones. link
            // is left unset if decoding throws.
            SharedPreferencesAPI.saveObject(UTM_PARAMETERS_KEY, utms);

            // Switching on a null path throws NullPointerException. parseLink always stores one of
            // the literal paths matched here. "main" has no case and does nothing.
            switch (openPath.path) {
                case "support":
                    // The support mail is opened after a 500 ms delay on a Handler of the calling
                    // thread.
                    new Handler().postDelayed(() -> {
                        sendFeedback(activity);
                    }, 500);
                    break;
                // parseLink stores an "issue" path only after checking that its id parses as an
                // integer, so this parseInt holds for links saved there.
                case "issue":
                    showIssue(Integer.parseInt(openPath.objectId), activity,
                            600);
                    break;
                case "magazine":
                    showMagazine(openPath.objectId, activity, 600);
                    break;
                case "about":
                    showAbout(openPath.objectId, activity);
                    break;
                case "articles":
                    break;
                // A numeric object id opens the category directly; anything else is treated as a
                // slug and resolved through the configuration.
                case "articleCategory":
                    try {
                        showArticlesCategory(Integer.parseInt(openPath.objectId),
                                activity);

                    } catch (NumberFormatException e) {
                        showArticlesCategory(openPath.objectId, activity);

                    }
                    break;
                case "podcasts":
                    // A cycle id opens that podcast cycle; without one, the general audio screen
                    // opens. Both open after 500 ms.
                    if (openPath.objectId != null) {
                        new Handler().postDelayed(() -> {
                            ScreensManager.openPodcastsScreen(activity, null, null, openPath.objectId, null, null);
                        }, 500);

                    } else {
                        new Handler().postDelayed(() -> ScreensManager.openAudioScreen(activity, null), 500);
                    }
                    break;
                case "cycle":
                    String episodeId = openPath.params.get("episode_id");
                    showCycle(openPath.objectId, null, activity, episodeId);
                    break;
                case "cycleCategory":
                    // A link without a category takes the id of the first configured podcast
                    // category. If the configuration is missing, null is passed on.
                    if (openPath.objectId == null && ConfigObject.getInstance() != null) {
                        openPath.objectId = Integer.toString(ConfigObject.getInstance().podcastsCategories.get(0).id);
                    }
                    showCycleCategory(openPath.objectId, activity);
                    break;
                case "ns":
                    showNarrative(openPath.objectId);
                    break;
                case "search":
                    showSearch(openPath.objectId, activity);
                    break;
                case "shortlink":
                    // The short code is resolved by the API. The target is parsed with noShort
                    // set, so a target that is itself a "/s/" link is stored as "main" and cannot
                    // loop. On success the new pending link is handled by calling this method
                    // again.
                    ApiClient.getApi().getLink(openPath.objectId).enqueue(new ResponseCallback<ShortLinkObject>() {
                        @Override
                        public void onSuccess(ShortLinkObject response) {
                            if (parseLink(response.getUri(), true)) {
                                activateLink(activity, withGA);
                            }
                        }
                    });
                    break;
                case "subscription":
                    showSubscription(activity);
                    break;
                case "issueArticle":
                    // Marks the params so showArticle reports the scan once the article opens or
                    // is not found.
                    if (withGA) openPath.params.put("withGA", "1");
                    showArticle(openPath.objectId, activity, openPath.params);
                    break;
                case "rssArticle":
                    showRss(openPath.objectId, activity, openPath.params);
                    break;
                case "offer":
                    showAbout(openPath.objectId, activity);
                    break;
                case "my-bonuses":
                    showMyBonuses(activity);
                    break;
                case "episode":
                    PodcastsManager.getInstance().loadPodcast(true, openPath.objectId, null, false, false);
                    break;
            }
        }

    }

    /**
     * Parses a scanned or received link, first resolving one redirect for http(s) links on the
     * listed domains. The result of parseLink goes to shortParseLinkCallback when it is set.
     */
    public void parseShortLink(final String result){
        try {
            Uri uri = Uri.parse(result);
            // A link without a scheme throws a NullPointerException here. The outer catch then
            // falls back to plain parseLink, which returns false for it.
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                boolean valid = false;

                // Hosts are compared exactly, so a subdomain or a host in different case is not
                // resolved.
                for (String domain : domains) {
                    if (domain.equals(uri.getHost())) valid = true;
                }
                if (valid) {
                    // resolve the redirect of a short link without following it
                    new Thread() {
                        @Override
                        public void run() {
                            // Runs on a new thread, because network access is not allowed on the
                            // main thread. The callback is therefore also invoked on this worker
                            // thread.
                            HttpURLConnection ucon = null;
                            try {
                                URL url = new URL(result);

                                ucon = (HttpURLConnection) url.openConnection();
                                // With redirects off, the Location header of the first response is
                                // the short link's target instead of being followed.
                                ucon.setInstanceFollowRedirects(false);
                                // Reading a header field sends the request. An I/O failure skips
                                // to the catch, in which case neither parseLink nor the callback
                                // runs.
                                String destinationURL = ucon.getHeaderField("location");
                                // Without a Location header the link is not a redirect and is
                                // parsed as given.
                                if (destinationURL == null || destinationURL.isEmpty()) {
                                    if (shortParseLinkCallback != null)
                                        shortParseLinkCallback.shortParse(parseLink(result));
                                    else parseLink(result);
                                } else {
                                    if (shortParseLinkCallback != null)
                                        shortParseLinkCallback.shortParse(parseLink(destinationURL));
                                    else parseLink(destinationURL);
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // The connection is released even when parsing throws.
                                if (ucon != null)
                                    ucon.disconnect();
                            }
                        }
                    }.start();
                } else {
                    // Links outside the domain list, other schemes and parse failures are handed
                    // to parseLink unchanged.
                    if (shortParseLinkCallback != null)
                        shortParseLinkCallback.shortParse(parseLink(result));
                    else parseLink(result);
                }
            } else {
                if (shortParseLinkCallback != null)
                    shortParseLinkCallback.shortParse(parseLink(result));
                else parseLink(result);
            }
        } catch (Exception e){
            // Any exception from the inspection above falls back to parsing the raw string.
            if (shortParseLinkCallback != null)
                shortParseLinkCallback.shortParse(parseLink(result));
            else parseLink(result);
        }
    }

    /**
     * Parses with short links allowed, so a "/s/..." link is stored as "shortlink" for
     * activateLink to resolve.
     */
    public boolean parseLink(String resLink){
        return parseLink(resLink, false);
    }

    /**
     * Converts a link string to a path and hands it to the four-argument parseLink. It returns
     * false for unsupported schemes and for any exception, including those thrown while
     * classifying the path.
     */
    public boolean parseLink(String resLink, boolean noShort){
        String path = "";
        Uri uri;
        try {
            uri = Uri.parse(resLink);
            String scheme = uri.getScheme().toLowerCase();

            if(scheme.equals("newsstand.example")){
                path = "/" + uri.getHost();
                String _path = uri.getPath();

                if(_path.length() > 0) path += _path;

            } else if(scheme.equals("http") || scheme.equals("https")) {
                // A "link" query parameter wraps the real link. The target may use the app scheme
                // or http(s), and it replaces resLink and uri.
                if(uri.getQueryParameter("link") != null) {
                    String linkParam = uri.getQueryParameter("link");
                    resLink = URLDecoder.decode(resLink, "UTF-8");
                    // If the decoded value is not found, indexOf gives -1 and substring throws.
                    // The catch below turns that into false.
                    int focus = resLink.indexOf(linkParam);
                    resLink = resLink.substring(focus);

                    uri = Uri.parse(resLink);
                    scheme = uri.getScheme().toLowerCase();
                    if (scheme.equals("newsstand.example")) {
                        path = "/" + uri.getHost();
                        String _path = uri.getPath();

                        if (_path.length() > 0) path += _path;
                    } else if (scheme.equals("http") || scheme.equals("https")) {
                        path = uri.getPath();
                    } else {

                        return false;
                    }
                } else if(uri.getHost().equals("play.google.com") && uri.getQueryParameter("url") != null){
                    // A store page link carrying a "url" parameter is unwrapped the same way, with
                    // the parameter taken as the target.
                    uri = Uri.parse(uri.getQueryParameter("url"));
                    scheme = uri.getScheme().toLowerCase();
                    if (scheme.equals("newsstand.example")) {
                        path = "/" + uri.getHost();
                        String _path = uri.getPath();

                        if (_path.length() > 0) path += _path;
                    } else if (scheme.equals("http") || scheme.equals("https")) {
                        path = uri.getPath();
                    } else {

                        return false;
                    }
                } else {
                    // Any other http(s) link keeps its own path and is checked against the domain
                    // list later.
                    path = uri.getPath();
                }
            }else {
                return false;
            }
        } catch (Exception ex){
            // Failures such as a missing scheme or host, or undecodable text, count as "not our
            // link".
            return false;

        }


        try {
            // resLink is reparsed from the possibly unwrapped string. A path that cannot be
            // indexed throws in the four-argument parseLink and ends up as false here.
            if (parseLink(Uri.parse(resLink), uri, path, noShort)) return true;
        } catch (Exception ex){
            return false;
        }

        return false;
    }



    /**
     * The Router form always allows short links.
     */
    @Override
    public boolean parseLink(Uri resLink, Uri uri, String path) {
        return parseLink(resLink, uri, path, false);
    }

    /**
     * Records an already split link as the single pending deep link. Index 1 of the split path is
     * the first segment because the path starts with a slash: "/magazine/slug/123" splits into "",
     * "magazine", "slug", "123" (length 4, an issue), while "/magazine/slug" has length 3 (a
     * magazine). Returns false only when the host is not in domains and the link does not use the
     * app's own scheme. Every other shape is saved, falling back to "main".
     */
    public boolean parseLink(Uri resLink, Uri uri, String path, boolean noShort) {
        // String.split drops trailing empty strings, so "/magazine/slug/" splits like
        // "/magazine/slug" into three parts. An empty path gives one part, and indexing part 1
        // then throws.
        String[] pathFrags = path.split("/");
        HashMap<String, String> params = new HashMap<>();

        boolean valid = false;

        for(String domain : domains){
            if(domain.equals(uri.getHost())) valid = true;
        }
        // Links with the app scheme pass whatever their host. For those, the host has become the
        // first path segment.
        if("newsstand.example".equalsIgnoreCase(uri.getScheme())) valid = true;
        if(!valid) return false;

        // Every query parameter is copied into params, which later carries "episode_id", "play",
        // "promo" and UTM values to activateLink and the show methods. If a name repeats, only its
        // first value is kept.
        Set<String> queryParams = uri.getQueryParameterNames();
        for(String q : queryParams){
            params.put(q, uri.getQueryParameter(q));
        }

        // The bare root path opens the main screen.
        if (path.equals("/")) {
            //main
            saveDeeplinkPath("main", null, resLink.toString(), params);
            return true;
        }

        // The first segment selects the target. A matched case that breaks instead of returning,
        // and any unknown segment, fall through to the "main" save at the end.
        switch (pathFrags[1]){
            case "magazine":
                // "/magazine/slug" is a magazine. A fourth part is an issue only if it is numeric;
                // for example, "/magazine/slug/abc" is stored as "main".
                if (pathFrags.length == 3) {
                    //magazine
                    saveDeeplinkPath("magazine", pathFrags[pathFrags.length - 1], resLink != null ? resLink.toString() : uri.toString(), params);
                    return true;
                } else if (pathFrags.length == 4) {
                    //issue
                    try{
                        // Parsed only to validate it, which lets activateLink call parseInt on the
                        // stored id.
                        Integer.parseInt(pathFrags[pathFrags.length - 1]);
                        saveDeeplinkPath("issue", pathFrags[pathFrags.length - 1], resLink != null ? resLink.toString() : uri.toString(), params);
                        return true;
                    } catch (NumberFormatException ex){
                        saveDeeplinkPath("main", null, resLink != null ? resLink.toString() : uri.toString(), params);
                        return true;
                    }
                }
                break;
            case "articles":
                // "/articles/category/news" stores "articleCategory" with "news", taken from the
                // last part. Any other "/articles..." link is stored as "articles", which
                // activateLink opens as nothing.
                if(pathFrags.length > 2 && pathFrags[2].equals("category")){
                    saveDeeplinkPath("articleCategory", pathFrags[pathFrags.length - 1], resLink.toString(), params);
                    return true;
                }

                saveDeeplinkPath("articles", null, resLink.toString(), params);
                return true;
            case "audio":

                // "/audio" gives a category with no id. "/audio/episode/55" gives episode "55".
                // "/audio/a/b/c" (five parts) gives cycle "c". "/audio/a" gives category "a".
                // Every branch returns, so this case never falls into "search".
                if(pathFrags.length < 3) {
                    saveDeeplinkPath("cycleCategory", null, resLink != null ? resLink.toString()  : uri.toString(), params);
                    return true;
                } else {
                    if(pathFrags[2].equals("episode")) {
                        //episode
                        saveDeeplinkPath("episode", pathFrags[pathFrags.length - 1], resLink != null ? resLink.toString()  : uri.toString(), params);
                        return true;
                    } else if(pathFrags.length == 5) {
                        //cycle
                        saveDeeplinkPath("cycle", pathFrags[pathFrags.length - 1], resLink != null ? resLink.toString()  : uri.toString(), params);
                        return true;
                    } else if(pathFrags.length > 2) {
                        saveDeeplinkPath("cycleCategory", pathFrags[2], resLink != null ? resLink.toString()  : uri.toString(), params);
                        return true;
                    } else if(pathFrags.length == 2) {
                        saveDeeplinkPath("cycleCategory", null, resLink != null ? resLink.toString()  : uri.toString(), params);
                        return true;
                    } else {
                        saveDeeplinkPath("cycleCategory", null, resLink != null ? resLink.toString()  : uri.toString(), params);
                        return true;
                    }
                }


            case "search":
                //search
                saveDeeplinkPath("search", uri.getQueryParameter("q"), resLink.toString(), params);
                return true;
            case "podcasts":
                // "/podcasts/x" stores "x" as the cycle; "/podcasts" alone opens the general audio
                // screen.
                if(pathFrags.length > 2){
                    saveDeeplinkPath("podcasts", pathFrags[pathFrags.length - 1], resLink.toString(), params);
                    return true;
                } else {
                    saveDeeplinkPath("podcasts", null, resLink.toString(), params);
                    return true;
                }
            case "ns":
                saveDeeplinkPath("ns", pathFrags[pathFrags.length - 1], resLink.toString(), params);
                return true;
            case "about":
                //about
                saveDeeplinkPath("about", null, resLink.toString(), params);
                return true;
            case "offer":
                saveDeeplinkPath("offer", null, resLink.toString(), params);
                return true;
            case "my-bonuses":
                saveDeeplinkPath("my-bonuses", null, resLink.toString(), params);
                return true;
            case "subscription":
                //subscription
                saveDeeplinkPath("subscription", null, resLink.toString(), params);
                return true;
            case "s":
                // With noShort set, a short link is stored as "main" instead of being resolved,
                // which stops a short link that points to another short link from looping.
                if(!noShort)saveDeeplinkPath("shortlink", pathFrags[pathFrags.length - 1], resLink.toString(), params);
                else saveDeeplinkPath("main", null, resLink.toString(), params);
                return true;
            case "support":
                saveDeeplinkPath("support", null, resLink.toString(), params);
                return true;
            case "article":
                // "/article/a/b" (four parts) is an issue article; "/article/b" (three parts) is
                // an RSS article. Both take the last part. Other lengths break and fall through to
                // "main".
                if(pathFrags.length == 4){
                    //issueArticle
                    saveDeeplinkPath("issueArticle", pathFrags[pathFrags.length-1], resLink.toString(), params);
                    return true;
                } else if(pathFrags.length == 3){
                    //rssArticle
                    saveDeeplinkPath("rssArticle", pathFrags[pathFrags.length-1], resLink.toString(), params);
                    return true;
                }
                break;
            default:
        }

        // Every valid link that matched no case is still saved, as "main", so a valid link always
        // returns true.
        saveDeeplinkPath("main", null, resLink.toString(), params);

        return true;
    }

    /**
     * Opens an issue article, given by numeric id or slug. issue_id is -1 or 0 when unknown. The
     * params map, named withGA, carries the "withGA" analytics flag and the "play" flag. Content
     * is fetched when not stored; the full reader opens when access is granted, and
     * openPartialArticle is used otherwise.
     */
    public void showArticle(final String article_id, final int issue_id, final BaseActivity context, final HashMap<String, String> withGA){
        int art_id = -1;

        try {
            art_id = Integer.parseInt(article_id);
        } catch (NumberFormatException ex){

        }


        Log.e("article_issue", article_id + " " + issue_id);

        // Offline, the article must be numeric and either the article or its issue must be stored
        // locally; otherwise the no-connection dialog replaces the request.
        if(!Connectivity.isConnected() && (art_id == -1 || (!DbWorker.hasArticle(art_id, true, true)
                && !DbWorker.hasIssue(issue_id, true)))) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
            // A numeric id can use the local database. A slug must be fetched from the server,
            // which the final branch does.
            if (art_id != -1) {
                // Without an issue id, the issue is taken from the locally stored article or,
                // failing that, from the fetched article.
                if(issue_id == -1 || issue_id == 0){
                    ArticleObject ao = DbWorker.getArticle(art_id);
                    // A stored article with a positive issue id names its issue, so the article
                    // request can be skipped.
                    if(ao != null && ao.getIssueId() > 0) {
                        // Only when neither the issue nor the article is stored is the issue
                        // fetched and checked for access. Otherwise the reader opens directly from
                        // local data.
                        if (!DbWorker.hasIssue(ao.getIssueId(), true) && !DbWorker.hasArticle(art_id, true, true)) {

                            context.showProgress();
                            final int artId = art_id;
                            ContentManager.getIssueById(ao.getIssueId(), new ContextedResponseCallback<IssueObject>(context) {
                                @Override
                                public void onSuccess(IssueObject response) {
                                    ((BaseActivity) context).hideProgress();


                                    AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isIssueAccessGranted(response, artId, false);
                                    if (res.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                        DbWorker.saveIssue(response, false);

                                        Intent i = new Intent(context, ReaderActivity.class);
                                        i.putExtra("issueId", ao.getIssueId());
                                        i.putExtra("articleId", artId);
                                        if(withGA != null) {
                                            if(withGA.get("withGA") != null)
                                                CustomMainApplication.getAnalyticsStrategy().successScan(ao.getArticleSlug());
                                            if(withGA.get("play") != null) {
                                                i.putExtra("playPodcast", 0);
                                            }
                                        }
                                        context.startActivity(i);
                                    } else
                                        openPartialArticle(article_id, (BaseActivity) context, withGA);


                                }
                            });

                        } else {
                            Intent i = new Intent(context, ReaderActivity.class);
                            i.putExtra("issueId", ao.getIssueId());
                            i.putExtra("articleId", art_id);
                            if(withGA != null) {
                                if(withGA.get("withGA") != null)
                                    CustomMainApplication.getAnalyticsStrategy().successScan(ao.getArticleSlug());
                                if(withGA.get("play") != null) {
                                    i.putExtra("playPodcast", 0);
                                }
                            }

                            context.startActivity(i);
                        }
                    } else {
                        // The article is unknown locally: it is fetched, then its issue is
                        // fetched. Access is judged on the issue together with the article id.
                        ContentManager.getArticleById(art_id, new ContextedResponseCallback<ArticleObject>(context) {
                            @Override
                            public void onSuccess(ArticleObject articleResponse) {
                                ContentManager.getIssueById((articleResponse.getIssueId()), new ContextedResponseCallback<IssueObject>(context) {
                                    @Override
                                    public void onSuccess(IssueObject response) {
                                        ((BaseActivity) context).hideProgress();


                                        AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isIssueAccessGranted(response, articleResponse.getId(), false);
                                        if (res.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                            DbWorker.saveIssue(response, false);

                                            Intent i = new Intent(context, ReaderActivity.class);
                                            i.putExtra("issueId", (response.getId()));
                                            i.putExtra("articleId", articleResponse.getId());
                                            if(withGA != null) {
                                                if(withGA.get("withGA") != null)
                                                    CustomMainApplication.getAnalyticsStrategy().successScan(articleResponse.getArticleSlug());
                                                if(withGA.get("play") != null) {
                                                    i.putExtra("playPodcast", 0);
                                                }
                                            }
                                            context.startActivity(i);
                                        } else
                                            openPartialArticle(article_id, (BaseActivity) context, withGA);

                                    }
                                });
                            }

                            @Override
                            public void error404(String message) {
                                if (withGA != null && withGA.get("withGA") != null)
                                    CustomMainApplication.getAnalyticsStrategy().notFoundScan(article_id + " issue_article");
                                EventBus.getDefault().post(new ToastEvent(-1, R.string.article_not_found));
                            }
                        });
                    }
                } else if (!DbWorker.hasIssue(issue_id, true) && !DbWorker.hasArticle(art_id, true, true)) {

                    // The issue id is known, but nothing is stored, so the issue is fetched. The
                    // issue is saved before the reader opens because the reader receives only ids.
                    context.showProgress();
                    final int artId = art_id;
                    ContentManager.getIssueById(issue_id, new ContextedResponseCallback<IssueObject>(context) {
                        @Override
                        public void onSuccess(IssueObject response) {
                            ((BaseActivity) context).hideProgress();


                            AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isIssueAccessGranted(response, artId, false);
                            if (res.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                DbWorker.saveIssue(response, false);

                                Intent i = new Intent(context, ReaderActivity.class);
                                i.putExtra("issueId", issue_id);
                                i.putExtra("articleId", artId);
                                if(withGA != null) {

                                    if(withGA.get("play") != null) {
                                        i.putExtra("playPodcast", 0);
                                    }
                                }
                                context.startActivity(i);
                            } else
                                openPartialArticle(article_id, (BaseActivity) context, withGA);

                        }
                    });
                } else {
                    // Local data is enough here. With "withGA" set, the slug for analytics is read
                    // from the stored article.
                    Intent i = new Intent(context, ReaderActivity.class);
                    i.putExtra("issueId", issue_id);
                    i.putExtra("articleId", art_id);
                    if(withGA != null) {
                        if(withGA.get("withGA") != null)
                            CustomMainApplication.getAnalyticsStrategy().successScan(DbWorker.getArticle(art_id).getArticleSlug());
                        if(withGA.get("play") != null) {
                            i.putExtra("playPodcast", 0);
                        }
                    }

                    context.startActivity(i);
                }

            } else {
                // A slug resolves to an article on the server, then its issue is fetched. The
                // partial fallback uses the numeric id from the response rather than the slug.
                ContentManager.getArticleById(article_id, new ResponseCallback<ArticleObject>() {
                    @Override
                    public void onSuccess(ArticleObject articleResponse) {
                        ContentManager.getIssueById((articleResponse.getIssueId()), new ResponseCallback<IssueObject>() {
                            @Override
                            public void onSuccess(IssueObject response) {
                                context.hideProgress();


                                AccessibilityManager.AccesibilityResult res = AccessibilityManager.getInstance().isIssueAccessGranted(response, articleResponse.getId(), false);
                                if (res.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                                    DbWorker.saveIssue(response, false);

                                    Intent i = new Intent(context, ReaderActivity.class);
                                    i.putExtra("issueId", (response.getId()));
                                    i.putExtra("articleId", articleResponse.getId());
                                    if(withGA != null) {
                                        if(withGA.get("withGA") != null)
                                            CustomMainApplication.getAnalyticsStrategy().successScan(articleResponse.getArticleSlug());
                                        if(withGA.get("play") != null) {
                                            i.putExtra("playPodcast", 0);
                                        }
                                    }
                                    context.startActivity(i);
                                } else
                                    openPartialArticle(Integer.toString(articleResponse.getId()), context, withGA);

                            }
                        });
                    }

                    @Override
                    public void error404(String message) {
                        EventBus.getDefault().post(new ToastEvent(-1, R.string.article_not_found));
                        if (withGA != null && withGA.get("withGA") != null)
                            CustomMainApplication.getAnalyticsStrategy().notFoundScan(article_id + " issue_article");
                    }
                });
            }
    }

    /**
     * Opens a story by numeric id in the story SDK over the current activity. It needs a
     * connection.
     */
    public void showNarrative(int id){
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        InAppStoryManager.getInstance().showStory(Integer.toString(id),
                MainFragmentActivity.getCurrentActivity(), new AppearanceManager());
    }

    /**
     * The string form used by "ns" deep links. The id is passed to the story SDK as given.
     */
    public void showNarrative(String id){
        Log.e("share_nar_id", id);
        if (!Connectivity.isConnected()) {
            AccessibilityManager.getInstance().showNoConnectionDialog();
            return;
        }
        InAppStoryManager.getInstance().showStory(id,
                MainFragmentActivity.getCurrentActivity(), new AppearanceManager());
    }

    /**
     * Receives whether parseLink accepted a link passed to parseShortLink. It may be called on a
     * worker thread when a redirect was resolved.
     */
    public interface ShortParseLinkCallback{
        void shortParse(boolean success);
    }
}
