/*
 * Sets up process-wide state when the application starts and keeps it in public static fields here
 * and in ContextStorage. onCreate builds a session id from the start time, stores the application
 * context, installs crash reporting for reader errors and for uncaught exceptions, records memory
 * figures, derives the device id, and finally calls the onCustomCreate hook. Uncaught exceptions
 * go through TryMe, which relaunches PreloadActivity, passes the error to the previous default
 * handler, reports it to Crashlytics and ends the process.
 */
package ru.fensazo.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.backlib.download.NetworkStateListener;
import com.github.gallera.corelib.backlib.events.NotificationManager;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.reader.ReaderPageFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.fensazo.android.preload.PreloadActivity;
import ru.fensazo.android.utils.analytics.AnalyticsStrategy;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;

public class MainApplication extends MultiDexApplication {

    public static ContentManager contentManager;
    public static String sessionId;
    public static Context mContext;

    public static String uuid;
    public static NotificationManager notificationManager;

    public static String mnc;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("applicationCreate", "push");
        // The hash must be at least 40 characters long, or the substring on the next line throws
        // StringIndexOutOfBoundsException.
        sessionId = EncodeDecodeUtils.hash(Long.toString(System.currentTimeMillis()));
        sessionId = sessionId.substring(0, 40);

        mContext = getApplicationContext();
        ContextStorage.appContext = mContext;
        ContextStorage.sessionId = sessionId;
        // Reader errors are recorded as non-fatal Crashlytics exceptions, with info as the message
        // and the throwable as the cause. A failure while reading the profile is swallowed, so the
        // exception is still recorded even without a user id.
        ReaderPageFragment.catcher = (throwable, info) -> {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            try {
                if (ProfileObject.getInstance() != null) {
                    crashlytics.setUserId(Long.toString(ProfileObject.getInstance().getId()));
                    crashlytics.setCustomKey("user_name", "U" + Long.toString(ProfileObject.getInstance().getId()));
                }
            } catch (Exception e) {

            }
            crashlytics.recordException(new Exception(info, throwable));
        };

        SharedPreferencesAPI.setContext(mContext);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing by 1048576 (1024 * 1024) converts bytes to whole mebibytes, for example
        // 2147483648 bytes gives 2048.
        ContextStorage.availableMegs = mi.availMem / 1048576L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // MemoryInfo.totalMem exists only from API 16, so older devices report 100 percent.
            // Integer division truncates, for example 1.5 GB free of 4 GB gives 37.
            ContextStorage.percentAvail = (mi.availMem * 100) / mi.totalMem;
        } else {
            ContextStorage.percentAvail = 100L;
        }
        // TryMe's oldHandler field is initialised while it is being constructed, before this call
        // replaces the default, so it holds the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new TryMe());

        // NetworkStateListener is created only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkStateListener networkStateListener = new NetworkStateListener(mContext);
        }

        uuid = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The raw ANDROID_ID goes through AuthManager.getFixedUuid, and the result is stored in
        // both the static field and ContextStorage.
        uuid = AuthManager.getFixedUuid(uuid);
        ContextStorage.uuid = uuid;
        ApiClient.setContext(mContext);

        // Runs last, so overrides can rely on everything above being set.
        onCustomCreate();
    }

    protected void onCustomCreate() {

    }

    /**
     * Created on the first call and reused on every call after that.
     */
    public static AnalyticsStrategy getAnalyticsStrategy() {
        if (analyticsStrategy == null) {
            analyticsStrategy = new ApplicationAnalyticsStrategy();
        }
        return analyticsStrategy;
    }

    private static AnalyticsStrategy analyticsStrategy = null;

    public static Bundle pushArgs;

    /**
     * An inner class, so it can call the application's getApplicationContext and startActivity.
     */
    public class TryMe implements Thread.UncaughtExceptionHandler {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Intent mStartActivity = new Intent(getApplicationContext(), PreloadActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // context. Together with CLEAR_TASK, any existing task is cleared and PreloadActivity
            // starts fresh.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
            Log.e("tst", "tst");

            if (oldHandler != null)
                oldHandler.uncaughtException(t, e);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            try {
                if (ProfileObject.getInstance() != null) {
                    crashlytics.setUserId(Long.toString(ProfileObject.getInstance().getId()));
                    crashlytics.setCustomKey("user_name", "U" + Long.toString(ProfileObject.getInstance().getId()));
                }
            } catch (Exception error) {

            }
            crashlytics.recordException(e);
            // Ends the process once the crash has been recorded.
            System.exit(0);
        }
    }


    /**
     * Logs the Base64 SHA-1 digest of each signing certificate. Base64.DEFAULT appends a trailing
     * newline.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature gets its own MessageDigest, so no digest state carries over between
            // certificates.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("hashkey", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hashkey", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("hashkey", "printHashKey()", e);
        }
    }
}
