/*
 * Receives Firebase data messages and turns each into either a local profile update or a content
 * event posted on the EventBus. The data map is copied into a Bundle, and then the "name" field is
 * checked. The four subscription names update ProfileObject, or refetch it from the server, and
 * post SaveProfileEvent. Any other name falls through to a switch on the "type" field, where each
 * branch reads its own id fields into a ContentPushEvent. onNewToken only caches the token under
 * fcmPushToken, and GCMAPI.register later compares that key with pushToken.
 */
package ru.fensazo.android.services.push;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ContentPushEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.R;

public class MyGcmListenerService extends FirebaseMessagingService {
    /**
     * Values of the "type" field that select which id fields a content push carries; ARTICLE_TYPE,
     * RSS_TYPE and ISSUE_TYPE have no case of their own and fall to the default branch.
     */
    public static final String URL_TYPE = "kzurl";
    public static final String ARTICLE_TYPE = "kzarticle";
    public static final String RSS_TYPE = "kzrssarticle";
    public static final String ISSUE_TYPE = "kzissue";
    public static final String AUDIO_EPISODE_TYPE = "kzaudiocycle";
    public static final String AUDIO_CATEGORY = "kzaudiocategory";
    public static final String PROMO_TYPE = "kzpromocodenotify";
    public static final String LIMITED_TYPE_ENDING = "kzlimitedendingnotify";
    public static final String SUMMARY_TYPE = "kzaudiosummary";

    /**
     * Keys under which notification fields can appear in the data map; each is read first, falling
     * back to a plain key such as "title", "text" or "image_src".
     */
    public static final String GCM_ICON = "gcm.notification.icon";
    public static final String GCM_TITLE = "gcm.notification.title";
    public static final String GCM_BODY = "gcm.notification.body";
    public static final String GCM_TAG = "gcm.notification.tag";
    public static final String GCM_COLOR = "gcm.notification.color";

    /**
     * Values of the "name" field handled as subscription status changes instead of content; built
     * as an anonymous ArrayList subclass whose initializer adds the four names.
     */
    public static final ArrayList<String> subscriptionPushes = new ArrayList<String>(4) {{
        add("ActiveSubscription");
        add("NoneSubscription");
        add("InitialSubscription");
        add("SuspendSubscription");

    }};


    private static final String TAG = "GCM";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SharedPreferencesAPI.saveString("fcmPushToken", s);
    }


    /**
     * Every exception in this method is caught and dropped, so a message that fails to parse posts
     * nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        try {
            Map<String, String> data = message.getData();

            Log.e("ServicePush", "onMessageReceived");


            // Copying into a Bundle gives getString(key, default), which returns the default only
            // when the key is absent or null, not when the value is empty.
            Bundle mbundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                mbundle.putString(entry.getKey(), entry.getValue());
            }

            // "name" selects subscription handling; a missing name becomes "", so the contains
            // check below is false and the message is treated as content.
            String type = mbundle.getString("name");
            type = type != null ? type : "";
            // "type" selects the content branch later and is also stored as the type of a new
            // SubscriptionObject.
            String subscriptionTypeNotify = mbundle.getString("type");
            int layoutId;
            try {
                // Example: "12" gives 12, while null or "" gives 0 directly and "abc" gives 0
                // through the NumberFormatException caught below.
                layoutId = mbundle.getString("layout")!=null && !mbundle.getString("layout").isEmpty() ? Integer.parseInt(mbundle.getString("layout")):0;
            } catch (Exception e) {
                layoutId = 0;
            }

            if (subscriptionPushes.contains(type)) {
                switch (type) {
                    case "ActiveSubscription":
                        // Without a catalog subscription, a new SubscriptionObject built from the
                        // message fields is appended. Otherwise the existing one is updated in
                        // place through chained setters. A missing or non-numeric numeric field
                        // throws while the constructor arguments are evaluated, so the list is
                        // left unchanged.
                        if (!ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                            ProfileObject.getInstance().getSubscriptions().add(new SubscriptionObject(
                                    mbundle.getString("type"),
                                    Integer.parseInt(mbundle.getString("subscription_type")),
                                    Integer.parseInt(mbundle.getString("subscription_status")),
                                    Integer.parseInt(mbundle.getString("subscription_source")),
                                    Long.parseLong(mbundle.getString("expire_at")),
                                    mbundle.getString("mobile_operator_code_name")));
                        } else {
                            // The setters run in order, so a parse failure partway leaves the
                            // earlier fields changed and skips both save and the event.
                            ProfileObject.getInstance().getCatalogSubscriptionWithStatuses()
                                    .setExpireAt(Long.parseLong(mbundle.getString("expire_at")))
                                    .setSubscriptionStatus(Integer.parseInt(mbundle.getString("subscription_status")))
                                    .setSubscriptionSource(Integer.parseInt(mbundle.getString("subscription_source")))
                                    .setMobileOperatorCodeName(mbundle.getString("mobile_operator_code_name"))
                                    .setSubscriptionType(Integer.parseInt(mbundle.getString("subscription_type")));

                        }
                        // The profile is persisted before SaveProfileEvent is posted.
                        ProfileObject.getInstance().save();
                        EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                        break;
                    case "NoneSubscription":
                        // No fields are read from the message; the whole profile is refetched with
                        // the current session token and saved only in onSuccess.
                        ProfileRequest.Builder builder = new ProfileRequest.Builder()
                                .token(ProfileObject.getCurrentToken());
                        new ProfileRequest(builder).send(new ResponseCallback<ProfileObject>() {

                            @Override
                            public void onSuccess(ProfileObject data) {
                                ProfileObject.save(data);
                                EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                            }
                        });
                        break;
                    case "InitialSubscription":
                        // Same append-or-update logic as ActiveSubscription.
                        if (!ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                            ProfileObject.getInstance().getSubscriptions().add(new SubscriptionObject(
                                    mbundle.getString("type"),
                                    Integer.parseInt(mbundle.getString("subscription_type")),
                                    Integer.parseInt(mbundle.getString("subscription_status")),
                                    Integer.parseInt(mbundle.getString("subscription_source")),
                                    Long.parseLong(mbundle.getString("expire_at")),
                                    mbundle.getString("mobile_operator_code_name")));
                        } else {
                            ProfileObject.getInstance().getCatalogSubscriptionWithStatuses()
                                    .setExpireAt(Long.parseLong(mbundle.getString("expire_at")))
                                    .setSubscriptionStatus(Integer.parseInt(mbundle.getString("subscription_status")))
                                    .setSubscriptionSource(Integer.parseInt(mbundle.getString("subscription_source")))
                                    .setMobileOperatorCodeName(mbundle.getString("mobile_operator_code_name"))
                                    .setSubscriptionType(Integer.parseInt(mbundle.getString("subscription_type")));
                        }
                        ProfileObject.getInstance().save();
                        EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                        break;
                    case "SuspendSubscription":
                        // Same append-or-update logic as ActiveSubscription.
                        if (!ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                            ProfileObject.getInstance().getSubscriptions().add(new SubscriptionObject(
                                    mbundle.getString("type"),
                                    Integer.parseInt(mbundle.getString("subscription_type")),
                                    Integer.parseInt(mbundle.getString("subscription_status")),
                                    Integer.parseInt(mbundle.getString("subscription_source")),
                                    Long.parseLong(mbundle.getString("expire_at")),
                                    mbundle.getString("mobile_operator_code_name")));
                        } else {
                            ProfileObject.getInstance().getCatalogSubscriptionWithStatuses()
                                    .setExpireAt(Long.parseLong(mbundle.getString("expire_at")))
                                    .setSubscriptionStatus(Integer.parseInt(mbundle.getString("subscription_status")))
                                    .setSubscriptionSource(Integer.parseInt(mbundle.getString("subscription_source")))
                                    .setMobileOperatorCodeName(mbundle.getString("mobile_operator_code_name"))
                                    .setSubscriptionType(Integer.parseInt(mbundle.getString("subscription_type")));
                        }
                        ProfileObject.getInstance().save();
                        EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                        break;
                }
            } else {
                // Placeholders; every case that posts an event overwrites them from the bundle.
                String fensazoContentId = "-1";
                String contentIntent = "-1";
                String autoplayString = "false";
                // A missing "type" makes this String switch throw NullPointerException, which the
                // outer catch swallows, so no event is posted. The default label runs only when no
                // case matches, even though it is written first.
                switch (subscriptionTypeNotify) {
                    default:
                        // id and issue_id must parse as int. The "-1" defaults give -1 when a key
                        // is absent, and a non-numeric value throws, which drops the message.
                        fensazoContentId = mbundle.getString("id", "-1");
                        contentIntent = mbundle.getString("issue_id", "-1");
                        // Title and body fall back from the gcm.notification key to "title" or
                        // "text" and then to the app name. The tag defaults to the package name
                        // plus "_pushes". A malformed color string makes Color.parseColor throw,
                        // and an empty or missing gid is passed as null.
                        EventBus.getDefault().post(new ContentPushEvent(
                                Integer.parseInt(fensazoContentId),
                                Integer.parseInt(contentIntent),
                                mbundle.getString(GCM_TITLE, mbundle.getString("title", getString(R.string.app_name))),
                                mbundle.getString(GCM_BODY, mbundle.getString("text", getString(R.string.app_name))),
                                mbundle.getString(GCM_TAG, getApplicationContext().getPackageName() + "_pushes"),
                                Color.parseColor(mbundle.getString(GCM_COLOR, "#00FF00")),
                                mbundle.getString(GCM_ICON, mbundle.getString("image_src", "")),
                                subscriptionTypeNotify,layoutId

                        ).setGid(mbundle.getString("gid") != null && !mbundle.getString("gid").isEmpty() ? mbundle.getString("gid") : null));
                        break;
                    case URL_TYPE:
                        fensazoContentId = mbundle.getString("id", "-1");
                        // The url goes to the String overload of ContentPushEvent as its second
                        // argument, or "" when absent.
                        contentIntent = mbundle.getString("url", "");
                        EventBus.getDefault().post(new ContentPushEvent(
                                Integer.parseInt(fensazoContentId),
                                contentIntent,
                                mbundle.getString(GCM_TITLE, mbundle.getString("title", getString(R.string.app_name))),
                                mbundle.getString(GCM_BODY, mbundle.getString("text", getString(R.string.app_name))),
                                mbundle.getString(GCM_TAG, getApplicationContext().getPackageName() + "_pushes"),
                                Color.parseColor(mbundle.getString(GCM_COLOR, "#00FF00")),
                                mbundle.getString(GCM_ICON, mbundle.getString("image_src", "")),
                                subscriptionTypeNotify,layoutId
                        ).setGid(mbundle.getString("gid") != null && !mbundle.getString("gid").isEmpty() ? mbundle.getString("gid") : null));
                        break;

                    case SUMMARY_TYPE:
                        fensazoContentId = mbundle.getString("id", "-1");
                        contentIntent = mbundle.getString("issue_id", "-1");
                        // autoplay is passed through as text, staying "false" when the key is
                        // missing.
                        if (mbundle.getString("autoplay") != null) {
                            autoplayString = mbundle.getString("autoplay");
                        }
                        EventBus.getDefault().post(new ContentPushEvent(
                                Integer.parseInt(fensazoContentId),
                                Integer.parseInt(contentIntent),
                                mbundle.getString(GCM_TITLE, mbundle.getString("title", getString(R.string.app_name))),
                                mbundle.getString(GCM_BODY, mbundle.getString("text", getString(R.string.app_name))),
                                mbundle.getString(GCM_TAG, getApplicationContext().getPackageName() + "_pushes"),
                                Color.parseColor(mbundle.getString(GCM_COLOR, "#00FF00")),
                                mbundle.getString(GCM_ICON, mbundle.getString("image_src", "")),
                                subscriptionTypeNotify,layoutId
                        ).setAutoplay(autoplayString)
                                .setGid(mbundle.getString("gid") != null && !mbundle.getString("gid").isEmpty() ? mbundle.getString("gid") : null));
                        break;

                    case AUDIO_EPISODE_TYPE:
                        fensazoContentId = mbundle.getString("id", "-1");
                        // The second id comes from audio_episode_id and must parse as int.
                        contentIntent = mbundle.getString("audio_episode_id", "-1");
                        EventBus.getDefault().post(new ContentPushEvent(
                                Integer.parseInt(fensazoContentId),
                                Integer.parseInt(contentIntent),
                                mbundle.getString(GCM_TITLE, mbundle.getString("title", getString(R.string.app_name))),
                                mbundle.getString(GCM_BODY, mbundle.getString("text", getString(R.string.app_name))),
                                mbundle.getString(GCM_TAG, getApplicationContext().getPackageName() + "_pushes"),
                                Color.parseColor(mbundle.getString(GCM_COLOR, "#00FF00")),
                                mbundle.getString(GCM_ICON, mbundle.getString("image_src", "")),
                                subscriptionTypeNotify,layoutId
                        ).setGid(mbundle.getString("gid") != null && !mbundle.getString("gid").isEmpty() ? mbundle.getString("gid") : null));
                        break;

                    case AUDIO_CATEGORY:
                        fensazoContentId = mbundle.getString("id", "-1");
                        // The second id comes from parent_id, defaulting to -1.
                        contentIntent = mbundle.getString("parent_id", "-1");
                        EventBus.getDefault().post(new ContentPushEvent(
                                Integer.parseInt(fensazoContentId),
                                Integer.parseInt(contentIntent),
                                mbundle.getString(GCM_TITLE, mbundle.getString("title", getString(R.string.app_name))),
                                mbundle.getString(GCM_BODY, mbundle.getString("text", getString(R.string.app_name))),
                                mbundle.getString(GCM_TAG, getApplicationContext().getPackageName() + "_pushes"),
                                Color.parseColor(mbundle.getString(GCM_COLOR, "#00FF00")),
                                mbundle.getString(GCM_ICON, mbundle.getString("image_src", "")),
                                subscriptionTypeNotify,layoutId
                        ).setGid(mbundle.getString("gid") != null && !mbundle.getString("gid").isEmpty() ? mbundle.getString("gid") : null));
                        break;
                    // promo and limited-ending pushes are ignored here
                    case PROMO_TYPE:
                    case LIMITED_TYPE_ENDING:
                        break;
                }
            }
        } catch(Exception e){

        }

    }
}
