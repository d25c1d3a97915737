/*
 * Turns push events and app events into Android status-bar notifications, on top of a
 * NotificationManager base class that supplies the context, channelId, manager and lastId fields
 * used throughout. contentPushEvent is the EventBus entry point: it picks the custom-layout
 * template builder, the picture builder or the text-only builder from the event's icon and
 * template values. The icon-based builders download the image through GuiUtils.getBitmapFromURL
 * and do all their work inside the OkHttp callback, so a failed download posts nothing. Every
 * notification built here opens PreloadActivity when tapped, with extras that tell it which push,
 * issue, article or audio item to show. The three push builders also send a "pushView" statistic
 * and an analytics promotion event.
 */
package ru.fensazo.android.utils.other;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ContentPushEvent;
import com.github.gallera.corelib.backlib.events.CustomPushEvent;
import com.github.gallera.corelib.backlib.events.NotificationManager;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.preload.PreloadActivity;
import ru.fensazo.android.utils.statistic.PushStatisticObject;
import ru.fensazo.android.utils.statistic.PushStatisticObjects;

public class GlobalNotificationManager extends NotificationManager {

    /**
     * Set once in the static block to true on API 16 (Jelly Bean) and later.
     * createNotificationByTemplate reads it to decide whether to attach the expanded custom view,
     * because bigContentView only exists from that level.
     */
    private static boolean supportBigNotifications;

    static {
        supportBigNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Hands the context and channel id to the base class, whose channelId field every builder
     * below passes to setChannelId.
     */
    public GlobalNotificationManager(Context context, String channelId) {
        super(context, channelId);
    }

    /**
     * Runs on an EventBus background thread, so the fetches and bitmap work below stay off the
     * main thread when the event is posted from it. A non-empty icon URL with template 1 goes to
     * the custom-layout builder, any other template with an icon goes to the picture builder, and
     * a null or empty icon goes to the text-only builder. For example, template 2 with an icon
     * takes createNotification with the picture. The current lastId is passed as the notification
     * id, and this handler never increments it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void contentPushEvent(ContentPushEvent event) {
        if (event.icon != null && !event.icon.isEmpty()){
            if (event.template == 1)
                createNotificationByTemplate(event.title, event.body, event.tag, event.color, event.icon,
                    event.collapseKey, event.id, lastId, event.issueId,event.gid, event.url, event.autoplay);
            else
                createNotification(event.title, event.body,event.tag,event.color, event.icon,
                        event.collapseKey, event.id, lastId, event.issueId, event.gid, event.url, event.autoplay);
        }else
            createNotification(event.title, event.body,event.tag,
                    event.collapseKey, event.id, lastId, event.issueId, event.gid, event.url, event.autoplay);
    }

    /**
     * Subscribed for CustomPushEvent posts but has an empty body, so such events produce no
     * notification here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void customPushEvent(CustomPushEvent event) {

    }

    /**
     * Posts a plain text notification titled with the app name. The tag is the package name and
     * the id is objectId, so a second notification for the same object replaces the first rather
     * than stacking.
     */
    @Override
    protected void createSuccessNotification(String body, int notifyId, int objectId, SourceTypes sourceType) {
        Log.e("createSuccess", objectId + " " + channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_empty_logo)
                .setTicker(body)
                .setContentText(body)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(ContextStorage.appContext.getResources().getString(R.string.app_name));
        Intent notificationIntent = new Intent(context, PreloadActivity.class);
        // Picks the extra key by source type: issues, articles and podcasts each get their own
        // key, and any other SourceTypes value falls through to rss_ext_id. For an article, the
        // issue id is also looked up through DbWorker.getArticle so that PreloadActivity receives
        // both.
        if (sourceType.equals(SourceTypes.ISSUE_TYPE)) {
            notificationIntent.putExtra("issue_ext_id", objectId);
        } else if (sourceType.equals(SourceTypes.ISSUE_ARTICLE_TYPE)){
            notificationIntent.putExtra("article_ext_id", objectId);
            notificationIntent.putExtra("issue_ext_id", DbWorker.getArticle(objectId).getIssueId());
        } else if (sourceType.equals(SourceTypes.PODCAST_TYPE)) {
            notificationIntent.putExtra("podcast_ext_id", objectId);
        }else
            notificationIntent.putExtra("rss_ext_id", objectId);
        // Request code 0 plus FLAG_UPDATE_CURRENT means every PendingIntent for PreloadActivity in
        // this class matches the same one, because Android ignores extras and flags when matching
        // intents. Each new notification therefore overwrites the extras that earlier,
        // still-visible notifications deliver when tapped.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        manager.notify(context.getPackageName(), objectId, notification);
        Log.e("createSuccess2", objectId + " " + channelId);
    }


    /**
     * First sends a local broadcast whose action is the channel argument, then posts a
     * notification whose title is body and whose text is date. The post uses the current lastId as
     * its id, then increments lastId and returns the new value, which is the next free id rather
     * than the one just posted. With lastId at 5, the notification gets id 5 and the method
     * returns 6.
     */
    public int createPromoPushNotification(String tag, String body, String date, String sectionId, String channel) {
         if (ContextStorage.appContext != null) {
            final Intent goToPromo = new Intent(channel);
            LocalBroadcastManager.getInstance(ContextStorage.appContext).sendBroadcast(goToPromo);
        }
        Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
        // NEW_TASK lets the activity start from outside any existing task. CLEAR_TOP closes
        // activities above an existing PreloadActivity instance so that the push brings that
        // instance to the top.
        notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new NotificationCompat.Builder(ContextStorage.appContext)
                .setSmallIcon(R.drawable.ic_empty_logo)
                .setAutoCancel(true)
                .setTicker(body)
                .setContentText(date)
                .setChannelId(channelId)
                .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(body)
                .build();
        // Clearing defaults drops the default sound, vibration and lights, leaving the LED set
        // next as the only extra alert. FLAG_SHOW_LIGHTS enables it, and the two timings make it
        // blink one second on, one second off. The priority field only exists from API 16, hence
        // the version check.
        notification.defaults = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_DEFAULT;
        }
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = -R.anim.abc_fade_in;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;

        // Tag and section id are joined as plain strings, so tag "promo" and section "3" give tag
        // "promo3". Android replaces an earlier notification only when both tag and id match.
        manager.notify(tag + sectionId, this.lastId, notification);
        lastId++;
        return lastId;
    }

    /**
     * Downloads iconUrl and, once the response arrives, posts a text notification with the image
     * as its large icon under the given tag and notifyId. A failed download is dropped in the
     * empty onFailure, so nothing appears.
     */
    public void createAudioNotification(String title, String body, String tag, int color, String iconUrl, int id,
            int notifyId, int issueId) {
        try {
            GuiUtils.getBitmapFromURL(iconUrl,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
                            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // An id of -1 means no target, and the notification then opens
                            // PreloadActivity with no push extras. Otherwise the cycle id goes in
                            // pushCycleId and issueId goes in pushEpisodeId, under the
                            // kzaudiocycle marker.
                            if (id != -1) {
                                notificationIntent.putExtra("fromPush", "kzaudiocycle");
                                notificationIntent.putExtra("pushCycleId", id);
                                notificationIntent.putExtra("pushEpisodeId", issueId);
                                notificationIntent.putExtra("withInternet",  Connectivity.isConnected());
                            }
                            // The whole body is read into memory. When the bytes do not decode as
                            // an image, decodeByteArray returns null and the notification is still
                            // posted, just without a large icon.
                            final byte[] bytes = response.body().bytes();
                            Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0,
                                    bytes.length);
                            if (pic != null) {
                                // Images larger than 100 dp on either side are scaled to exactly
                                // 100 dp wide, with the height kept in proportion using integer
                                // math. With 100 dp at 300 px, a 600x400 image becomes 300x200,
                                // while a tall 200x600 image becomes 300x900, because only the
                                // width is fixed. The original is recycled once the scaled copy
                                // exists.
                                int size = Sizes.dpToPxExt(100);
                                if (pic.getWidth() > size || pic.getHeight() > size) {
                                    Bitmap resized = Bitmap.createScaledBitmap(pic, size, size
                                            * pic.getHeight() / pic.getWidth(), true);
                                    pic.recycle();
                                    pic = resized;
                                }
                            }
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextStorage.appContext)
                                    .setSmallIcon(R.drawable.ic_empty_logo)
                                    .setAutoCancel(true)
                                    .setTicker(title)
                                    .setContentText(body)
                                    .setChannelId(channelId)
                                    .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                    .setStyle(bigTextStyle)
                                    .setContentTitle(title);
                            if (pic != null) {
                                builder.setLargeIcon(pic);
                            }
                            Notification notification = builder.build();
                            // Same alert settings as createPromoPushNotification: no defaults, and
                            // the LED blinks one second on, one second off.
                            notification.defaults = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.priority = Notification.PRIORITY_DEFAULT;
                            }
                            notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
                            notification.ledARGB = -R.anim.abc_fade_in;
                            notification.ledOnMS = 1000;
                            notification.ledOffMS = 1000;
                            manager.notify(tag, notifyId, notification);
                            if (pic != null) {
                                pic.recycle();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws bitmap with an identity matrix into a new ARGB_8888 bitmap of the same size, then sets
     * that copy on the given view of remoteViews. The source bitmap is left untouched, so the
     * caller may recycle it afterwards.
     */
    private void setBitmap(RemoteViews remoteViews, int resId, Bitmap bitmap) {
        final Bitmap copyBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copyBmp);
        Matrix m = new Matrix();
        canvas.drawBitmap(bitmap, m, null);
        remoteViews.setImageViewBitmap(resId, copyBmp);
    }

    /**
     * Builds a notification from custom RemoteViews layouts showing the title, body, a blurred
     * image and the picture. Like the other icon builders, it does all its work inside the
     * download callback, so a failed download posts nothing.
     */
    public void createNotificationByTemplate(String title, String body, String tag, int color, String iconUrl,
                                            String collapseKey, int id, int notifyId, int issueId, String gid, String url, String autoplay) {
        Log.e("iconUrl",iconUrl);
        try {
            GuiUtils.getBitmapFromURL(iconUrl,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
                            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // medium is gid, or "ETC" when gid is null or empty. It feeds the
                            // pushUid extra and the analytics name, so gid "42" gives "PUSH_42".
                            String medium = "ETC";
                            if (gid != null && !gid.isEmpty()){
                                medium = gid;
                            }
                            // Push extras are added only when there is a collapseKey and either a
                            // real id or a URL. Because of short-circuiting, url is read only when
                            // id is -1, so url may be null only when id is set. With id -1 and an
                            // empty url, no extras are added.
                            if (collapseKey != null && (id != -1 || !url.isEmpty())) {
                                notificationIntent.putExtra("fromPush", collapseKey);
                                notificationIntent.putExtra("withInternet",  Connectivity.isConnected());
                                notificationIntent.putExtra("pushCampaing","PushCampaing");
                                notificationIntent.putExtra("pushTitle",title);
                                notificationIntent.putExtra("pushUid","PUSH_"+medium);
                                // collapseKey selects the payload. The audio cycle and summary
                                // keys carry cycle and episode ids, and summary also carries
                                // autoplay and url. The category key carries issueId, or id when
                                // issueId is -1, so id 12 with issueId -1 gives category 12. kzurl
                                // carries only the URL, and any other key gets pushId and
                                // pushIssueId.
                                switch (collapseKey){
                                    case "kzaudiocycle":
                                        notificationIntent.putExtra("pushAudioCycleId", id);
                                        notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                                        break;
                                    case "kzaudiosummary":
                                        notificationIntent.putExtra("autoplay", autoplay);
                                        notificationIntent.putExtra("pushId", id);
                                        notificationIntent.putExtra("url", url);
                                        notificationIntent.putExtra("pushAudioCycleId", id);
                                        notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                                        break;
                                    case "kzaudiocategory":
                                        if (issueId != -1){
                                            notificationIntent.putExtra("pushAudioCategoryId", issueId);
                                        }else {
                                            notificationIntent.putExtra("pushAudioCategoryId", id);
                                        }
                                        break;
                                    case "kzurl":
                                        notificationIntent.putExtra("url", url);
                                        break;
                                    default:
                                        notificationIntent.putExtra("pushId", id);
                                        notificationIntent.putExtra("pushIssueId", issueId);
                                        break;
                                }
                            }
                            final byte[] bytes = response.body().bytes();
                            Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0,
                                    bytes.length);
                            if (pic != null) {
                                int size = Sizes.dpToPxExt(100);
                                if (pic.getWidth() > size || pic.getHeight() > size) {
                                    Bitmap resized = Bitmap.createScaledBitmap(pic, size, size
                                            * pic.getHeight() / pic.getWidth(), true);
                                    pic.recycle();
                                    pic = resized;
                                }
                            }

                            // pic is then replaced by whatever ImageLoader returns for the same
                            // URL, at the loader's own size, so the resizing above does not carry
                            // over. A null result leaves pic null, which turns on the content text
                            // below. If the loader throws, the exception is swallowed and the
                            // resized bitmap stays.
                            try {
                                pic = ImageLoader.getInstance().loadImageSync(iconUrl);
                            }catch (Exception e){

                            }
                            // The view inflated from big_notification becomes contentView, the
                            // collapsed view, and the one from small_notification becomes
                            // bigContentView, the expanded view. Both get the same title, body and
                            // images. Assigning contentView after build() replaces whatever the
                            // builder produced for the collapsed view.
                            RemoteViews bigNotification = new RemoteViews(context.getPackageName(),
                                        R.layout.big_notification);
                            RemoteViews smallNotification = new RemoteViews(context.getPackageName(),
                                    R.layout.small_notification);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextStorage.appContext)
                                    .setSmallIcon(R.drawable.ic_empty_logo)
                                    .setAutoCancel(true)
                                    .setTicker(title)
                                    .setChannelId(channelId)
                                    .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                    .setContentTitle(title);
                            // Plain content text is added only when there is no picture; the body
                            // is set in the custom layouts below in every case.
                            if (pic == null){
                                builder.setContentText(body);
                            }
                            Notification notification = builder.build();
                            notification.contentView = bigNotification;

                            bigNotification.setTextViewText(R.id.titleView, title);
                            bigNotification.setTextViewText(R.id.textView, body);
                            // imageView gets a blurred version of the picture from
                            // GuiUtils.fastblur, and imageView2 gets the picture itself.
                            bigNotification.setImageViewBitmap (R.id.imageView, GuiUtils.fastblur(pic, 1, 25));
                            bigNotification.setImageViewBitmap (R.id.imageView2, pic);
                            if(supportBigNotifications)
                            {
                                notification.bigContentView = smallNotification;
                                smallNotification.setTextViewText(R.id.titleView, title);
                                smallNotification.setTextViewText(R.id.textView, body);
                                smallNotification.setImageViewBitmap (R.id.imageView, GuiUtils.fastblur(pic, 1, 25));
                                smallNotification.setImageViewBitmap (R.id.imageView2, pic);

                            }


                            notification.defaults = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.priority = Notification.PRIORITY_DEFAULT;
                            }
                            notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
                            notification.ledARGB = -R.anim.abc_fade_in;
                            notification.ledOnMS = 1000;
                            notification.ledOffMS = 1000;
                            // Reports the push as a viewed promotion named "PUSH_" plus medium,
                            // together with the collapse key and title. This happens when the
                            // notification is built, not when it is tapped.
                            CustomMainApplication.getAnalyticsStrategy().showPromotion("PUSH_"+medium, collapseKey, title, "push", "PushScreen");
                            List<PushStatisticObject> pushStatisticObjects = new ArrayList<>();
                            // The statistic carries gid as an integer, or null when gid is null or
                            // empty. A non-numeric gid makes Integer.parseInt throw here, before
                            // manager.notify runs, so that notification is never shown.
                            pushStatisticObjects.add(new PushStatisticObject((gid == null || gid.isEmpty()) ? null : Integer.parseInt(gid), "pushView"));
                            // The timestamp is in Unix seconds (milliseconds divided by 1000), and
                            // the request is queued asynchronously. Only onSuccess is overridden,
                            // and it only empties the local list.
                            CustomApiClient.getApi().pushStatisticSend(new PushStatisticObjects(System.currentTimeMillis() / 1000, pushStatisticObjects),
                                    ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody data) {
                                    pushStatisticObjects.clear();
                                }
                            });
                            manager.notify(tag, notifyId, notification);
                            // Recycled right after notify, so pic must not be touched again in
                            // this callback.
                            if (pic != null) {
                                pic.recycle();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same intent extras and 100 dp resizing as createNotificationByTemplate but posts a
     * standard notification instead of custom layouts. The expanded text uses BigTextStyle, and
     * the resized picture, when decoding succeeds, becomes the large icon.
     */
    public void createNotification(String title, String body, String tag, int color, String iconUrl, String collapseKey,
                                  int id, int notifyId, int issueId, String gid, String url, String autoplay) {
        Log.e("iconUrl",iconUrl);
        try {
            GuiUtils.getBitmapFromURL(iconUrl,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
                            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            String medium = "ETC";
                            if (gid != null && !gid.isEmpty()){
                                medium = gid;
                            }
                            if (collapseKey != null && (id != -1 || !url.isEmpty())) {
                                notificationIntent.putExtra("fromPush", collapseKey);
                                notificationIntent.putExtra("withInternet",  Connectivity.isConnected());
                                notificationIntent.putExtra("pushCampaing","PushCampaing");
                                notificationIntent.putExtra("pushTitle",title);
                                notificationIntent.putExtra("pushUid","PUSH_"+medium);
                                switch (collapseKey){
                                    case "kzaudiocycle":
                                        notificationIntent.putExtra("pushAudioCycleId", id);
                                        notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                                        break;
                                    case "kzaudiosummary":
                                        notificationIntent.putExtra("autoplay", autoplay);
                                        notificationIntent.putExtra("pushId", id);
                                        notificationIntent.putExtra("url", url);
                                        notificationIntent.putExtra("pushAudioCycleId", id);
                                        notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                                        break;
                                    case "kzaudiocategory":
                                        if (issueId != -1){
                                            notificationIntent.putExtra("pushAudioCategoryId", issueId);
                                        }else {
                                            notificationIntent.putExtra("pushAudioCategoryId", id);
                                        }
                                        break;
                                    case "kzurl":
                                        notificationIntent.putExtra("url", url);
                                        break;
                                    default:
                                        notificationIntent.putExtra("pushId", id);
                                        notificationIntent.putExtra("pushIssueId", issueId);
                                        break;
                                }
                            }
                            final byte[] bytes = response.body().bytes();
                            Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0,
                                    bytes.length);
                            if (pic != null) {
                                int size = Sizes.dpToPxExt(100);
                                if (pic.getWidth() > size || pic.getHeight() > size) {
                                    Bitmap resized = Bitmap.createScaledBitmap(pic, size, size
                                            * pic.getHeight() / pic.getWidth(), true);
                                    pic.recycle();
                                    pic = resized;
                                }
                            }
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle();
                            if (pic != null) {
                                picStyle.bigPicture(pic);
                            }

                            // Null title, body or channel become empty strings, so the builder and
                            // the analytics call below never receive null. The pushTitle extra
                            // above still gets the raw title.
                            String notificationTitle = title != null ? title : "";
                            String notificationBody = body != null ? body : "";
                            String channel = channelId != null ? channelId : "";

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextStorage.appContext)
                                    .setSmallIcon(R.drawable.ic_empty_logo)
                                    .setAutoCancel(true)
                                    .setTicker(notificationTitle)
                                    .setContentText(notificationBody)
                                    .setChannelId(channel)
                                    .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                    .setStyle(bigTextStyle)
                                    .setContentTitle(notificationTitle);
                            if (pic != null) {
                                builder.setLargeIcon(pic);
                            }
                            Notification notification = builder.build();
                            notification.defaults = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.priority = Notification.PRIORITY_DEFAULT;
                            }
                            notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
                            notification.ledARGB = -R.anim.abc_fade_in;
                            notification.ledOnMS = 1000;
                            notification.ledOffMS = 1000;
                            CustomMainApplication.getAnalyticsStrategy().showPromotion("PUSH_"+medium, collapseKey, notificationTitle, "push", "PushScreen");
                            List<PushStatisticObject> pushStatisticObjects = new ArrayList<>();
                            // Same gid rule as the template builder: a non-numeric gid throws
                            // before the notification is posted.
                            pushStatisticObjects.add(new PushStatisticObject((gid == null || gid.isEmpty()) ? null : Integer.parseInt(gid), "pushView"));
                            CustomApiClient.getApi().pushStatisticSend(new PushStatisticObjects(System.currentTimeMillis() / 1000, pushStatisticObjects),
                                    ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody data) {
                                    pushStatisticObjects.clear();
                                }
                            });
                            manager.notify(tag, notifyId, notification);

                            if (pic != null) {
                                pic.recycle();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Text-only variant, reached when the push has no icon. It posts on the calling thread with no
     * download and no picture, and uses title for both the ticker and the heading.
     */
    public void createNotification(String title, String body, String tag, String collapseKey,
                                  int id, int notifyId, int issueId, String gid, String url, String autoplay) {
        Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
        notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Here medium starts as "" and "ETC" is substituted where it is used, so a null or empty
        // gid gives "PUSH_ETC" in both pushUid and the analytics name and sends a null id in the
        // statistic.
        String medium = "";
        if (gid != null){
            medium= gid;
        }
        // Same extras rule and collapseKey switch as the icon builders, including url being read
        // only when id is -1.
        if (collapseKey != null && (id != -1 || !url.isEmpty())) {
            notificationIntent.putExtra("fromPush", collapseKey);
            notificationIntent.putExtra("withInternet",  Connectivity.isConnected());
            notificationIntent.putExtra("pushCampaing","PushCampaing");
            notificationIntent.putExtra("pushTitle",title);
            notificationIntent.putExtra("pushUid","PUSH_"+ (medium.isEmpty() ? "ETC" : medium));
            switch (collapseKey){
                case "kzaudiocycle":
                    notificationIntent.putExtra("pushAudioCycleId", id);
                    notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                    break;
                case "kzaudiosummary":
                    notificationIntent.putExtra("autoplay", autoplay);
                    notificationIntent.putExtra("pushId", id);
                    notificationIntent.putExtra("url", url);
                    notificationIntent.putExtra("pushAudioCycleId", id);
                    notificationIntent.putExtra("pushAudioEpisodeId", issueId);
                    break;
                case "kzaudiocategory":
                    if (issueId != -1){
                        notificationIntent.putExtra("pushAudioCategoryId", issueId);
                    }else {
                        notificationIntent.putExtra("pushAudioCategoryId", id);
                    }
                    break;
                case "kzurl":
                    notificationIntent.putExtra("url", url);
                    break;
                default:
                    notificationIntent.putExtra("pushId", id);
                    notificationIntent.putExtra("pushIssueId", issueId);
                    break;
            }

        }
        Notification notification = new NotificationCompat.Builder(ContextStorage.appContext)
                .setSmallIcon(R.drawable.ic_empty_logo)
                .setAutoCancel(true)
                .setTicker(title)
                .setContentText(body)
                .setChannelId(channelId)
                .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(title)
                .build();
        notification.defaults = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_DEFAULT;
        }
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = -R.anim.abc_fade_in;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        List<PushStatisticObject> pushStatisticObjects = new ArrayList<>();
        // A non-empty, non-numeric gid throws NumberFormatException here and leaves this method,
        // so neither the analytics event nor the notification follows. The order here is
        // statistic, then analytics, then notify.
        pushStatisticObjects.add(new PushStatisticObject(medium.isEmpty() ? null : Integer.parseInt(medium), "pushView"));
        CustomApiClient.getApi().pushStatisticSend(new PushStatisticObjects(System.currentTimeMillis() / 1000, pushStatisticObjects),
                ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                pushStatisticObjects.clear();
            }
        });

        CustomMainApplication.getAnalyticsStrategy().showPromotion("PUSH_"+ (medium.isEmpty() ? "ETC" : medium), collapseKey, title, "push", "PushScreen");
        manager.notify(tag, notifyId, notification);
    }


    /**
     * Downloads the icon and posts a notification with the picture as its large icon. Push extras
     * are added only when collapseKey is non-null and id is not -1, and they are pushId and
     * pushIssueId whatever the key.
     */
    public void createPlayerNotification(String title, String body, String tag, int color, String iconUrl, String collapseKey,
                                        int id, int notifyId, int issueId) {
        try {
            GuiUtils.getBitmapFromURL(iconUrl,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            Intent notificationIntent = new Intent(ContextStorage.appContext, PreloadActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (collapseKey != null && id != -1) {
                                notificationIntent.putExtra("fromPush", collapseKey);
                                notificationIntent.putExtra("pushId", id);
                                notificationIntent.putExtra("pushIssueId", issueId);
                                notificationIntent.putExtra("withInternet",  Connectivity.isConnected());
                            }
                            // Logs the collapse key, or "empty" when it is null.
                            Log.e("fromPush", collapseKey == null ? "empty" : collapseKey);
                            final byte[] bytes = response.body().bytes();
                            Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0,
                                    bytes.length);
                            // Same 100 dp width rule as the other builders. pic stays null when
                            // decoding fails, and the notification is then posted without a large
                            // icon.
                            int size = Sizes.dpToPxExt(100);
                            if (pic != null && (pic.getWidth() > size || pic.getHeight() > size)) {
                                Bitmap resized = Bitmap.createScaledBitmap(pic, size, size
                                        * pic.getHeight() / pic.getWidth(), true);
                                pic.recycle();
                                pic = resized;
                            }

                                NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle();
                                picStyle.bigPicture(pic);

                                Notification notification = new NotificationCompat.Builder(ContextStorage.appContext)
                                        .setSmallIcon(R.drawable.ic_empty_logo)
                                        .setAutoCancel(true)
                                        .setTicker(title)
                                        .setContentText(body)
                                        .setChannelId(channelId)
                                        .setContentIntent(PendingIntent.getActivity(ContextStorage.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                                        .setLargeIcon(pic)
                                        .setContentTitle(title)
                                        .build();
                                notification.defaults = 0;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    notification.priority = Notification.PRIORITY_DEFAULT;
                                }
                                notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
                                notification.ledARGB = -R.anim.abc_fade_in;
                                notification.ledOnMS = 1000;
                                notification.ledOffMS = 1000;
                                manager.notify(tag, notifyId, notification);

                            if (pic != null) {
                                pic.recycle();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
