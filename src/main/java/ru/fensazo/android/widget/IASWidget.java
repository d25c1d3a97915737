/*
 * Runs a home-screen widget that lists stories loaded through StoriesWidgetService and switches
 * between list, empty, no-connection and sign-in layouts. Every broadcast first sets the SDK's
 * ApiSettings (cache directory, API key, URLs) and then dispatches on the action string.
 * UPDATE_WIDGETS starts a data load, the other UPDATE_* actions redraw every placed instance with
 * the matching layout, and LOGIN or CLICK_ITEM open PreloadActivity. The refresh and sign-in
 * buttons broadcast those same actions back to this provider. onUpdate draws the list at once and
 * schedules a load half a second later, and enabling or disabling the widget reports install or
 * uninstall to the analytics strategy.
 */
package ru.fensazo.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.github.gallera.corelib.utils.other.Connectivity;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.listwidget.StoriesWidgetService;
import com.inappstory.sdk.network.ApiSettings;
import com.inappstory.sdk.stories.utils.Sizes;

import java.util.Arrays;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.preload.PreloadActivity;

public class IASWidget extends AppWidgetProvider {

    /**
     * Tag for the log lines written in onUpdate, onDeleted and onDisabled.
     */
    final String LOG_TAG = "MyWidget";
    /**
     * Action of the sign-in button's broadcast; createAuth sets it and onReceive handles it by
     * opening PreloadActivity.
     */
    public static final String LOGIN = "ias_w.LOGIN";


    public IASWidget() {
        super();

    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance is placed and hands this provider class, with 16 dp
        // converted to pixels for this device, to AppearanceManager.
        AppearanceManager.csWidgetAppearance(context, IASWidget.class, Sizes.dpToPxExt(16, context));
        CustomMainApplication.getAnalyticsStrategy().installWidget();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Applied on every broadcast before any action is handled, so each branch, including the
        // loads below, runs with the cache path, API key and URLs set.
        ApiSettings.getInstance()
                .cacheDirPath(context.getCacheDir().getAbsolutePath())
                .apiKey(context.getResources().getString(R.string.csApiKey))
                .setWebUrl("https://api.inappstory.com/")
                .cmsUrl("https://api.inappstory.com/");
        // Actions are compared ignoring case and the first match wins. Every action, matched or
        // not, then reaches the superclass, which handles the standard update, delete, enable and
        // disable broadcasts.
        if (intent.getAction().equalsIgnoreCase("ias_w.UPDATE_WIDGETS")) {
            try {
                StoriesWidgetService.loadData(context);
            } catch (DataException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equalsIgnoreCase(LOGIN)) {
            Intent preloadIntent = new Intent(context, PreloadActivity.class);
            // NEW_TASK is required to start an activity from this non-activity context; CLEAR_TOP
            // drops activities above an existing PreloadActivity.
            preloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(preloadIntent);
        } else if (intent.getAction().equalsIgnoreCase("ias_w.UPDATE_SUCCESS_WIDGETS")) {
            createSuccessData(context, true);
        } else if (intent.getAction().equalsIgnoreCase("ias_w.UPDATE_EMPTY_WIDGETS")) {
            createEmpty(context);
        } else if (intent.getAction().equalsIgnoreCase("ias_w.UPDATE_AUTH")) {
            createAuth(context);
        } else if (intent.getAction().equalsIgnoreCase("ias_w.UPDATE_NO_CONNECTION")) {
            createNoConnection(context);
        } else if (intent.getAction().equalsIgnoreCase("ias_w.CLICK_ITEM")) {
            // Story id and position come from the clicked item's broadcast extras and default to
            // -1 when absent. They are passed to PreloadActivity along with the current
            // connectivity.
            int storyId = intent.getIntExtra("item_id", -1);
            int pos = intent.getIntExtra("item_position", -1);
            Intent preloadIntent = new Intent(context, PreloadActivity.class);
            preloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            preloadIntent.putExtra("fromWidget", true);
            preloadIntent.putExtra("widgetStoryId", storyId);
            preloadIntent.putExtra("widgetStoryPos", pos);
            preloadIntent.putExtra("withInternet", Connectivity.isConnected());
            context.startActivity(preloadIntent);
        }
        super.onReceive(context, intent);
    }

    /**
     * Rebuilds the list layout for every placed instance, connects its grid to
     * StoriesWidgetService and then asks the manager to refresh that grid's data.
     */
    void createSuccessData(Context context, boolean redraw) {
        ComponentName intWidget = new ComponentName(context.getPackageName(),
                getClass().getName());
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = awm.getAppWidgetIds(intWidget);
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, StoriesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Encoding the intent into its own data URI makes intents that differ only in the
            // widget id extra compare unequal, so each instance gets its own remote adapter
            // instead of sharing one.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.cs_widget_stories_list);
            rv.setRemoteAdapter(appWidgetIds[i], R.id.storiesGrid, intent);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            setClick(rv, context, appWidgetIds[i]);
            awm.updateAppWidget(appWidgetIds[i], rv);
            // Triggers onDataSetChanged in the factory behind the grid, so newly loaded stories
            // show up even if the host reuses the existing adapter.
            awm.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.storiesGrid);
        }
    }

    /**
     * Puts the empty-list layout on every instance; its refresh button broadcasts UPDATE_WIDGETS
     * back to this provider to start a new load.
     */
    void createEmpty(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context.getPackageName(),
                getClass().getName()));
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, StoriesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.cs_widget_empty_list);

            Intent update = new Intent(context, IASWidget.class);
            update.setAction("ias_w.UPDATE_WIDGETS");
            // The widget id is used as the request code, so each instance gets its own
            // PendingIntent instead of one shared across instances.
            rv.setOnClickPendingIntent(R.id.refresh,
                    PendingIntent.getBroadcast(context, appWidgetIds[i], update, 0));
            awm.updateAppWidget(appWidgetIds[i], rv);
        }
    }

    /**
     * Same flow as createEmpty but with the no-connection layout; its refresh button also requests
     * a new load.
     */
    void createNoConnection(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context.getPackageName(),
                getClass().getName()));
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, StoriesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.cs_widget_no_connection);

            Intent update = new Intent(context, IASWidget.class);
            update.setAction("ias_w.UPDATE_WIDGETS");
            rv.setOnClickPendingIntent(R.id.refresh,
                    PendingIntent.getBroadcast(context, appWidgetIds[i], update, 0));
            awm.updateAppWidget(appWidgetIds[i], rv);
        }
    }

    /**
     * Shows the sign-in layout on every instance. Tapping it broadcasts LOGIN, which onReceive
     * turns into a PreloadActivity launch.
     */
    void createAuth(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context.getPackageName(),
                getClass().getName()));
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, StoriesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.cs_widget_auth);
            Intent loginIntent = new Intent(context, IASWidget.class);
            loginIntent.setAction(LOGIN);
            rv.setOnClickPendingIntent(R.id.auth,
                    PendingIntent.getBroadcast(context, appWidgetIds[i], loginIntent, 0));

            awm.updateAppWidget(appWidgetIds[i], rv);
        }
    }

    /**
     * Same layout and adapter setup as createSuccessData, but only for the ids passed in and
     * without the data-changed notification; onUpdate calls it.
     */
    void updateData(AppWidgetManager awm, Context context, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, StoriesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.cs_widget_stories_list);


            rv.setRemoteAdapter(appWidgetIds[i], R.id.storiesGrid, intent);

            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            setClick(rv, context, appWidgetIds[i]);

            awm.updateAppWidget(appWidgetIds[i], rv);
        }
    }


    /**
     * Sets one broadcast template for all grid items. Each row's fill-in intent must add item_id
     * and item_position, which the CLICK_ITEM branch reads.
     */
    void setClick(RemoteViews rv, Context context, int id) {
        Intent intent = new Intent(context, IASWidget.class);
        intent.setAction("ias_w.CLICK_ITEM");

        rv.setPendingIntentTemplate(R.id.storiesGrid, PendingIntent.getBroadcast(context,
                0, intent, 0));
    }


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        Log.e(LOG_TAG, "onUpdate");
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread that delivers widget broadcasts.
        Handler handler = new Handler();
        // The load runs 500 ms later, after updateData below has already drawn the list layout
        // with its adapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    StoriesWidgetService.loadData(context);
                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        updateData(appWidgetManager, context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Only logs the removed ids; no per-instance state is cleared here.
        Log.e(LOG_TAG, "onDeleted " + Arrays.toString(appWidgetIds));
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.e(LOG_TAG, "onDisabled");
        // Runs after the last instance is removed and reports the uninstall, pairing with
        // installWidget in onEnabled.
        CustomMainApplication.getAnalyticsStrategy().uninstallWidget();
    }


}
