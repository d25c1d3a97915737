/*
 * Registers the device's Firebase push token with the backend and unregisters it, running each
 * pass on an AsyncTask background thread that locks on TAG. register reads the token cached under
 * fcmPushToken. When none is cached, it asks Firebase for one, stores it and calls itself again,
 * and that second pass does the sending. pushToken holds the last token handed to the server, and
 * tokenSentToServer marks whether a resend is owed; comparing these keys decides whether the
 * server is called. unregister sends the stored pushToken for removal and clears it, so a later
 * register pass sends the token again.
 */
package ru.fensazo.android.services.push;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.FensazoResponse;
import com.github.gallera.corelib.utils.other.DeviceManager;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;

public class GCMAPI {
    private static final String TAG = "GCM";

    /**
     * Overload with no completion callback; update is passed through as forceSend.
     */
    public static void register(boolean update) {
        GCMAPI.register(null, update);
    }

    /**
     * Overload with no callback that only sends when the token changed or a resend is owed.
     */
    public static void register() {
        GCMAPI.register(null, false);
    }

    /**
     * forceSend sends the cached token even when it equals pushToken, and in that case pushToken
     * is not updated. simpleCallback runs on the main thread in onPostExecute after each pass,
     * including a pass that only started the Firebase lookup. So when a token must first be
     * fetched, it can be called twice: once right away and again from the recursive pass.
     */
    public static void register(final SimpleCallback simpleCallback, final boolean forceSend) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Holding the TAG string as the monitor keeps a register pass and an
                    // unregister pass from interleaving their reads and writes of the stored token
                    // keys.
                    synchronized (TAG) {
                        String token = null;
                        Log.d("register", "started...");
                        // Prefer the visible activity so the Firebase listener below is tied to
                        // it; fall back to the application context when no activity is current.
                        Context mContext = BaseActivity.getCurrentActivity();
                        if (mContext == null) {
                            mContext = MainApplication.mContext;
                        }
                        // With no cached token, fetch one asynchronously and end this pass here;
                        // sending happens in the recursive call made from the listener.
                        if ((token = SharedPreferencesAPI.getString("fcmPushToken")) == null) {
                            OnSuccessListener<InstanceIdResult> listener = new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    String newToken = instanceIdResult.getToken();
                                    // When Firebase returns no token and no earlier non-empty
                                    // pushToken exists either, nothing is saved and no further
                                    // pass runs.
                                    if (newToken == null || newToken.isEmpty()) {
                                        // fall back to the previously registered token
                                        String oldPushToken = SharedPreferencesAPI.getString("pushToken");
                                        if (oldPushToken != null && !oldPushToken.isEmpty()) {
                                            SharedPreferencesAPI.saveString("fcmPushToken", oldPushToken);
                                            // The recursive pass now finds fcmPushToken set and
                                            // goes on to the compare-and-send step.
                                            GCMAPI.register(simpleCallback, forceSend);
                                        }
                                    } else {
                                        SharedPreferencesAPI.saveString("fcmPushToken", newToken);
                                        // The recursive pass finds the new token cached and
                                        // compares it with pushToken.
                                        GCMAPI.register(simpleCallback, forceSend);
                                    }
                                }
                            };
                            // With an Activity, the Tasks API drops the listener when that
                            // activity stops, so the result can be lost and no recursive pass
                            // runs.
                            if (mContext instanceof Activity) {
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((Activity) mContext, listener);
                            } else {
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(listener);
                            }
                            return null;
                        }
                        String oldPushToken = SharedPreferencesAPI.getString("pushToken");
                        Log.d(TAG, "GCM Registration Token: " + token);
                        if (forceSend) {

                            GCMAPI.sendRegistrationToServer(token);
                        } else {
                            // Example: pushToken "A" and fcmPushToken "B" differ, so both keys
                            // become "B" and "B" is sent. After unregister clears pushToken, the
                            // null old value also lands here and the token is sent again.
                            if (token != null && (oldPushToken == null || !oldPushToken.equals(token))) {
                                Log.d(TAG, "token not null and old token not equals new token");
                                SharedPreferencesAPI.saveString("pushToken", token);
                                SharedPreferencesAPI.saveString("fcmPushToken", token);
                                GCMAPI.sendRegistrationToServer(token);
                            } else {
                                // Same token already recorded: resend only if the sent flag is
                                // false and pushToken is non-empty.
                                if (!SharedPreferencesAPI.getBoolean("tokenSentToServer") &&
                                        !(oldPushToken == null || oldPushToken.isEmpty())) {
                                    Log.d(TAG, "was not send");
                                    GCMAPI.sendRegistrationToServer(token);
                                }
                            }
                        }
                        GCMAPI.subscribeTopics(token);

                    }
                } catch (Exception e) {
                    Log.d(TAG, "Failed to complete token refresh " + e.getMessage());
                    // Any failure clears the sent flag, so a later non-forced pass with the same
                    // token resends it.
                    SharedPreferencesAPI.saveBoolean("tokenSentToServer", false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                if (simpleCallback != null) {
                    simpleCallback.call();
                }
            }
        }.execute();
    }

    /**
     * Enqueues the pushReg call with device details, the push token and the signed-in profile's
     * token; the success body is ignored.
     */
    private static void sendRegistrationToServer(String token) {
        ApiClient.getApi().pushReg(
                DeviceManager.getDeviceId(),
                DeviceManager.getDeviceModel(),
                DeviceManager.getDeviceSystemVersion(),
                token,
                DeviceManager.getDeviceYear(),
                DeviceManager.getDevicePlatform(),
                ProfileObject.getCurrentToken()
        ).enqueue(new ResponseCallback<FensazoResponse>() {
            @Override
            public void onSuccess(FensazoResponse data) {
            }
        });
    }

    /**
     * Removes the gcmtoken key before enqueuing pushUnreg with the token and profile token; the
     * reply is ignored.
     */
    private static void sendUnRegistrationToServer(String token) {
        SharedPreferencesAPI.remove("gcmtoken");
        ApiClient.getApi().pushUnreg(token, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<FensazoResponse>() {
            @Override
            public void onSuccess(FensazoResponse data) {
            }
        });
    }

    public static void unregister() {
        GCMAPI.unregister(null);
    }

    public static void unregister(final SimpleCallback simpleCallback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    synchronized (TAG) {
                        // The local pushToken is removed right after the request is enqueued,
                        // without waiting for the server's reply.
                        GCMAPI.sendUnRegistrationToServer(SharedPreferencesAPI.getString("pushToken"));
                        SharedPreferencesAPI.remove("pushToken");
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Failed to complete token refresh " + e.getMessage());
                    SharedPreferencesAPI.saveBoolean("tokenSentToServer", false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                if (simpleCallback != null) {
                    simpleCallback.call();
                }
            }
        }.execute();
    }

    public static void subscribeTopics(String token) throws IOException {
    }

    /**
     * Completion hook invoked on the main thread after a register or unregister pass.
     */
    public interface SimpleCallback {
        public void call();
    }
}
