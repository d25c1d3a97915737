/*
 * Launch screen that turns the incoming intent into navigation state before showing
 * PreloadFragment. onCreate asks Firebase Dynamic Links for a pending link. The success callback
 * falls back to the intent's own data URI, derives a path, and writes the campaign and partner
 * query values to static fields of CustomMainApplication and to shared preferences. It then hands
 * the URI and path to AppRouter. On the same pass, a widget launch saves a deep-link path, and on
 * a fresh start the extras are repacked into a Bundle placed in MainApplication.pushArgs and
 * cleared from the intent before the fragment opens.
 */
package ru.fensazo.android.preload;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;
import ru.fensazo.android.utils.statistic.PushStatisticObject;
import ru.fensazo.android.utils.statistic.PushStatisticObjects;

public class PreloadActivity extends BaseActivity {
    /**
     * Built from the Application class name, so log lines carry that name rather than this
     * activity's.
     */
    private static String TAG = Application.class.getSimpleName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach SocialsManager only when there is result data and a manager instance; the
        // super call sits in the same branch, so a result with null data reaches neither.
        if (data != null && SocialsManager.getInstance() != null) {
            SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preload);
        // FirebaseDynamicLinks.getInstance needs a default FirebaseApp, so initialization must
        // come first.
        FirebaseApp.initializeApp(this);
        try {
            // The link lookup is asynchronous; this try only covers errors thrown while
            // registering the listeners, and the callback may run after the fragment below is
            // opened.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, pendingDynamicLinkData -> {
                        try {
                            Uri data = null;
                            // Runs when either a dynamic link or plain intent data is present; if
                            // both exist, the dynamic link's URI is used.
                            if (pendingDynamicLinkData != null || (getIntent() != null && getIntent().getData() != null)) {
                                if (pendingDynamicLinkData != null) {
                                    data = pendingDynamicLinkData.getLink();
                                } else if (getIntent() != null && getIntent().getData() != null) {
                                    data = getIntent().getData();
                                }
                                String path = null;
                                String scheme = data.getScheme();
                                if (scheme != null) {
                                    scheme = scheme.toLowerCase();
                                }
                                if (scheme.equals("newsstand.example")) {
                                    path = "/" + data.getHost();
                                    String localPath = data.getPath();
                                    if (localPath.length() > 0) {
                                        path += localPath;
                                    }
                                } else if (scheme.equals("http") || scheme.equals("https")) {
                                    path = data.getPath();
                                } else if (path == null) {
                                    path = "";
                                }
                                Log.d(TAG, "Deep link path: " + path);

                                // "campaign" takes precedence: ?campaign=c&partner=p stores
                                // campaign "c" and campaign_partner "p", while ?partner=p alone
                                // stores "p" as both the campaign and the campaign partner.
                                String campaign = data.getQueryParameter("campaign");
                                String partner_id = data.getQueryParameter("extid");
                                // extid is kept both in memory and in shared preferences, so it
                                // stays available after the process restarts.
                                if (partner_id != null) {
                                    CustomMainApplication.extid = partner_id;
                                    SharedPreferencesAPI.saveString("partner_ext_id", data.getQueryParameter("extid"));
                                }
                                if (campaign != null) {
                                    CustomMainApplication.campaign = campaign;
                                    SharedPreferencesAPI.saveString("campaign", campaign);
                                    SharedPreferencesAPI.saveString("campaign_partner", data.getQueryParameter("partner"));
                                } else {
                                    campaign = data.getQueryParameter("partner");
                                    if (campaign != null) {
                                        CustomMainApplication.campaign = campaign;
                                        SharedPreferencesAPI.saveString("campaign", campaign);
                                        SharedPreferencesAPI.saveString("campaign_partner", campaign);
                                    }
                                }
                                // The router receives the same URI twice together with the derived
                                // path.
                                AppRouter.getInstance().parseLink(data, data, path);
                            }
                        } catch (Throwable ignored) {
                        }
                    })
                    .addOnFailureListener(this, e -> Log.w(TAG, "getDynamicLink:onFailure", e));
        } catch (Exception ignored) {

        }


        // finish() only schedules the activity to close; the rest of onCreate still runs in this
        // call.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        if (getIntent().getBooleanExtra("fromWidget", false)) {
            // A missing widgetStoryId extra is saved as "-1" under the "ns" path.
            AppRouter.getInstance().saveDeeplinkPath("ns", Integer.toString(getIntent().getIntExtra("widgetStoryId", -1)));
        }

        // Extras are read only on a fresh creation; after a recreation the existing fragment is
        // looked up by its tag instead.
        if (savedInstanceState == null) {
            PreloadFragment fragment = new PreloadFragment();
            fragment.setPresenter(new BaseFragmentsPresenter(this));

            try {
                if (getIntent().getExtras() != null) {
                    Bundle bundle = new Bundle();

                    // The "google.message_id" key marks extras from a Firebase Cloud Messaging
                    // notification tap; in that case collapse_key carries the push type used by
                    // the switch below.
                    if(getIntent().getExtras().keySet().contains("google.message_id")){
                        String gtype = getIntent().getExtras().getString("collapse_key");
                        bundle.putString("fromPush", gtype);
                        String gid = getIntent().getExtras().getString("gid");
                        if (gid == null) {
                            gid = "";
                        }
                        // The promotion id uses the raw gid text, or "PUSH_ETC" when gid is absent
                        // or empty.
                        CustomMainApplication.getAnalyticsStrategy().showPromotion("PUSH_" + (gid.isEmpty()?"ETC":gid),
                                gtype,
                                getIntent().getExtras().getString("title"),
                                "push",
                                "PushScreen");
                        final List<PushStatisticObject> statisticObjects = new ArrayList<>();
                        try {
                            // An empty gid is sent as a null id. A non-numeric gid throws here, so
                            // no statistic is sent, but the rest of the push handling continues.
                            statisticObjects.add(new PushStatisticObject(gid.isEmpty()?null:Integer.parseInt(gid), "pushView"));
                            // The timestamp is in whole seconds since the epoch.
                            PushStatisticObjects objects = new PushStatisticObjects(System.currentTimeMillis() / 1000, statisticObjects);
                            CustomApiClient.getApi().pushStatisticSend(objects, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody o) {
                                    statisticObjects.clear();
                                }
                            });
                        } catch (Exception ignored) {
                        }


                        // pushUid normalizes a numeric gid: "007" gives "PUSH_7", and a missing or
                        // non-numeric gid stays "PUSH_ETC".
                        String pushUid = "PUSH_ETC";
                        String id = getIntent().getExtras().getString("gid",null);
                        if(id!=null && !id.isEmpty()) {
                            try {
                                pushUid = "PUSH_" + Integer.toString(Integer.parseInt(id));
                            } catch (Exception e) {

                            }
                        }
                        String pushTitle = getIntent().getExtras().getString("title","");
                        String url = getIntent().getExtras().getString("url","");
                        // If collapse_key is missing, gtype is null and this switch throws; the
                        // outer catch then skips pushArgs entirely, though the fragment still
                        // opens. Unknown types add nothing beyond fromPush.
                        switch (gtype) {
                            case "kzaudiocycle":
                                // Each Integer.parseInt here throws on a missing or non-numeric
                                // id. That abandons the bundle, so pushArgs keeps its previous
                                // value.
                                bundle.putInt("pushAudioCycleId", Integer.parseInt(getIntent().getExtras().getString("id")));
                                bundle.putInt("pushAudioEpisodeId", Integer.parseInt(getIntent().getExtras().getString("audio_episode_id")));
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                break;
                            case "kzaudiocategory":
                                bundle.putInt("pushAudioCategoryId", Integer.parseInt(getIntent().getExtras().getString("id")));
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                break;
                            case "kzissue":
                                bundle.putInt("pushId", Integer.parseInt(getIntent().getExtras().getString("id")));
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                break;
                            case "kzarticle":
                                // An article push also carries its issue id, then is handled like an RSS article
                                try {
                                    // A missing or non-numeric issue_id is ignored, and the
                                    // article is still handled by its id below.
                                    bundle.putInt("pushIssueId", Integer.parseInt(getIntent().getExtras().getString("issue_id")));
                                } catch (Exception e) {

                                }
                            case "kzrssarticle":
                                bundle.putInt("pushId", Integer.parseInt(getIntent().getExtras().getString("id")));
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                break;
                            case "kzaudiosummary":
                                bundle.putInt("pushId", Integer.parseInt(getIntent().getExtras().getString("id")));
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                // autoplay is passed on as the raw string from the push payload.
                                bundle.putString("autoplay", getIntent().getExtras().getString("autoplay"));
                                break;
                            case "kzurl":
                                bundle.putString("pushUid", pushUid);
                                bundle.putString("pushTitle", pushTitle);
                                bundle.putString("pushUrl", url);
                                break;
                        }
                    } else {
                        // Extras from an in-app intent are copied key by key; missing ints become
                        // 0 and missing strings null. The incoming "url" key is stored as
                        // "pushUrl".
                        bundle.putInt("issue_ext_id", getIntent().getExtras().getInt("issue_ext_id"));
                        bundle.putInt("podcast_ext_id", getIntent().getExtras().getInt("podcast_ext_id"));
                        bundle.putInt("rss_ext_id", getIntent().getExtras().getInt("rss_ext_id"));
                        bundle.putInt("article_ext_id", getIntent().getExtras().getInt("article_ext_id"));
                        bundle.putString("fromPush", getIntent().getExtras().getString("fromPush"));
                        bundle.putInt("pushId", getIntent().getExtras().getInt("pushId"));
                        bundle.putString("pushUrl", getIntent().getExtras().getString("url"));
                        bundle.putInt("pushIssueId", getIntent().getExtras().getInt("pushIssueId"));
                        bundle.putInt("pushAudioCycleId", getIntent().getExtras().getInt("pushAudioCycleId"));
                        bundle.putInt("pushAudioEpisodeId", getIntent().getExtras().getInt("pushAudioEpisodeId"));
                        bundle.putInt("pushAudioCategoryId", getIntent().getExtras().getInt("pushAudioCategoryId"));
                        bundle.putString("pushCampaing", getIntent().getExtras().getString("pushCampaing"));
                        bundle.putString("pushTitle", getIntent().getExtras().getString("pushTitle"));
                        bundle.putString("pushUid", getIntent().getExtras().getString("pushUid"));
                        bundle.putString("autoplay", getIntent().getExtras().getString("autoplay"));
                    }

                    try {
                        // The bundle goes to a static field for later screens. Clearing the extras
                        // means later reads of this intent find none.
                        MainApplication.pushArgs = bundle;
                        getIntent().replaceExtras((Bundle) null);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
            }

            // The fragment opens whether or not the extras were handled successfully.
            FragmentWorker.openFragment(this, fragment);
        } else {
            PreloadFragment fragment = (PreloadFragment) getSupportFragmentManager().findFragmentByTag("PRELOAD_FRAGMENT");
        }
    }
}
