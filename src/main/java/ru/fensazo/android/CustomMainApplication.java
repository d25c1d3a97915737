package ru.fensazo.android;

import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import ru.fensazo.android.apiclient.ApiClientV1;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;
import ru.fensazo.android.utils.other.GlobalNotificationManager;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.utils.statistic.PodcastStatisticListener;

/**
 * The application of this app. On top of MainApplication it points the API clients at the server,
 * creates the content and notification managers and registers the app's access rules and deep-link
 * router with the core library.
 */
public class CustomMainApplication extends MainApplication {

    /**
     * System property that replaces the cms_url resource, so tests can use a server on any port.
     */
    public static final String CMS_URL_PROPERTY = "cms.url";
    private static final String NOTIFICATION_CHANNEL_ID = "ru.fensazo.fensazo_notification_channel";

    /**
     * Campaign and partner id of the deep link this process was opened with (link parameters
     * "campaign"/"partner" and "extid"). They stay null for a plain start.
     */
    public static String campaign;
    public static String extid;
    /**
     * Paging key of the audio-cycle list last loaded, handed to the next page request.
     */
    public static String paginationKey;
    /**
     * Test switches, off in this build: isTest is read by the interest picker, isTest2 puts the
     * stories SDK into its sandbox.
     */
    public static boolean isTest = false;
    public static boolean isTest2 = false;

    @Override
    protected void onCustomCreate() {
        // Firebase is set up from the google_* string resources; PreloadActivity's later
        // initializeApp then finds the default app already there.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        // The sign-in screens reach Facebook's LoginManager, which needs the SDK set up first.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }

        String cmsUrl = System.getProperty(CMS_URL_PROPERTY, getString(R.string.cms_url));
        ApiSettings.getInstance()
                .setCmsUrl(cmsUrl)
                // Article pages and shared files are served from the same host as the API.
                .setWebUrl(cmsUrl)
                .setCacheDirPath(getCacheDir().getAbsolutePath());

        CustomApiClient.setContext(mContext);
        ApiClientV1.setContext(mContext);

        contentManager = new ContentManager(mContext);
        notificationManager = new GlobalNotificationManager(mContext, NOTIFICATION_CHANNEL_ID);

        AccessibilityManager.setInstance(new GlobalAccessibilityManager());
        ContextStorage.router = AppRouter.getInstance();

        // The app-wide audio player, with its listening reported to the server.
        PodcastsManager.getInstance().init(mContext);
        PodcastsManager.getInstance().podcastManagerListener = new PodcastStatisticListener();

        // A user signed in on an earlier run starts with a stored profile, and the sign-in paths
        // that open the local database are skipped then: open it for that user here.
        if (ProfileObject.getInstance() != null) {
            DbWorker.setupDb(mContext);
        }
    }
}
