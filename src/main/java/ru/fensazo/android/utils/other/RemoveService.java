/*
 * Runs as a foreground service whose work happens when the user removes the app's task: it clears
 * the stored campaign values and open path, and stops podcast playback. On API levels above N_MR1
 * it creates its own notification channel, enters the foreground with a minimal notification and
 * returns START_STICKY, so the system may recreate it after it is killed; on older levels it
 * returns the default Service result. It accepts no bindings.
 */
package ru.fensazo.android.utils.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import ru.fensazo.android.R;

public class RemoveService extends Service {

    NotificationCompat.Builder builder;
    NotificationChannel mChannel;
    Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            mChannel = new NotificationChannel("fensazo_channel_01", "fensazo_channel", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(mChannel);
            }
            // The notification has an empty text and auto-cancel set; its only role is to let the
            // service enter the foreground state.
            builder = new NotificationCompat.Builder(this, mChannel.getId())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("")
                    .setChannelId("fensazo_channel_01")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);

            notification = builder.build();
            // Id 666 is used both to start the foreground and in the cancel call right after it.
            startForeground(666, notification);
            notificationManager.cancel(666);

            return START_STICKY;
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * stopForeground(true) leaves the foreground state and removes its notification, but does not
     * stop the service itself.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SharedPreferencesAPI.removeString("campaign_partner");
        SharedPreferencesAPI.removeString("campaign");
        SharedPreferencesAPI.remove("open_path");
        PodcastsManager.getInstance().stop();
        stopForeground(true);
    }
}
