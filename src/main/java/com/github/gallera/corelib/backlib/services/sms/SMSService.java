package com.github.gallera.corelib.backlib.services.sms;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.events.SmsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles one queued intent at a time on a worker thread and posts an SmsEvent when a listed
 * sender's text holds a code.
 */
public class SMSService extends IntentService {
    public static final String SMS_SERVICE = "SMSService";
    public static SMSService INSTANCE;
    List<String> senders = new ArrayList<>();
    List<Pattern> patterns = new ArrayList<>();

    public SMSService() {
        super(SMS_SERVICE);
        Log.e("Removed", "SMSService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Same threshold as SMSReceiver: starts made with startForegroundService must reach
        // startForeground promptly. From API 26 the notification needs a channel.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "fensazo_channel_01", "fensazo_channel", NotificationManager.IMPORTANCE_DEFAULT));
            startForeground(2, new NotificationCompat.Builder(this, "fensazo_channel_01")
                    .setContentTitle(getString(R.string.app_name) + "1")
                    .setContentText(" ")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build());
            // The base call still queues the intent for onHandleIntent; on this branch its return
            // value is replaced by START_STICKY, so a restart after the process is killed queues a
            // null intent.
            super.onStartCommand(intent, flags, startId);

            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getStringExtra(SMSReceiver.MSG_FROM)!=null) {
            //TODO configurate senders and patterns
            senders = new ArrayList<String>() {{
                add("6395");
                add("1044");
                add("1045");
            }};
            patterns = new ArrayList<Pattern>() {{
                // Quoted resource text, optional whitespace, then alphanumeric tokens. The whole
                // match is posted, e.g. prefix then "AB12 34"; the screens take the code from it.
                add(Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code_tele2)) + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"));
                add(Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"));
                add(Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"));
            }};
            if (!senders.contains(intent.getStringExtra(SMSReceiver.MSG_FROM))) {
                return;
            }
            // The first pattern that matches wins, so list order sets precedence.
            for (Pattern pattern : patterns) {
                Matcher m = pattern.matcher(intent.getStringExtra(SMSReceiver.MSG_TEXT));
                if (m.find()) {
                    // Posted to the main looper after 1000 ms; the matcher is read inside the
                    // runnable, after onHandleIntent has returned.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new SmsEvent(m.toMatchResult().group()));
                        }
                    }, 1000);
                    break;
                }
            }
        }
    }



}
