/*
 * Turns download-state events from the default EventBus into system notifications on a single
 * channel. The constructor creates that channel on Android O and later and registers the instance
 * with the bus, so each object starts receiving events as soon as it is built. The error, cancel,
 * Wi-Fi error and internet error handlers run off the main thread, wait 500 ms, then post a
 * text-only notification keyed by the object id. Progress events update a progress bar on the main
 * thread, and success handling is posted 500 ms later to the subclass's createSuccessNotification.
 */
package com.github.gallera.corelib.backlib.events;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.ContextStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NotificationManager {
    /**
     * The constructor always overwrites this initial value with its channelId argument.
     */
    public String channelId = "ru.fensazo.fensazo_notification_channel";
    protected Context context;
    protected android.app.NotificationManager manager;

    protected int lastId = 0;
    Intent pushNotificationIntent;
    Intent downloadNotificationIntent;

    public NotificationManager(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so on older versions no channel is
        // created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "fensazo_channel";
            int importance = android.app.NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            manager.createNotificationChannel(channel);
        }

        // Registration comes last so manager is set before any handler can run; a subclass's own
        // fields are still unset at this point.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void createErrorNotification(final ErrorEvent event) {
        try {
            // BACKGROUND mode keeps this handler off the main thread, so the 500 ms sleep doesn't
            // stall the UI.
            Thread.sleep(500);
            // Progress -1 builds a text-only notification under the same tag and object id,
            // replacing any progress notification for that object.
            createDownloadNotification(event.getText(), -1, event.getObjectId());
        } catch (InterruptedException e) {
            // If interrupted, the notification is skipped and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createProgressNotification(ProgressEvent event) {
        // A progress of 100 or more cancels the object's notification instead of showing it.
        createDownloadNotification(event.getText(), event.getProgressPercent(), event.getObjectId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createSuccessNotification(final SuccessEvent event) {
        // A Handler created here binds to the main looper because MAIN mode runs this method on
        // the main thread; the delay stands in for the sleep the background handlers use.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancels the untagged notification with this object id before the subclass builds
                // the success one.
                manager.cancel(event.getObjectId());
                createSuccessNotification(event.getText(), -1, event.getObjectId(), event.getSourceType());
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void createCancelNotification(CancelEvent event) {
        try {
            Thread.sleep(500);
            createDownloadNotification(event.getText(), -1, event.getObjectId());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause events are received but produce no notification.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void createPauseNotification(PauseEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void createWifiErrorNotification(WifiErrorEvent event) {
        try {
            Thread.sleep(500);
            createDownloadNotification(event.getText(), -1, event.getObjectId());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void createInternetErrorNotification(InternetErrorEvent event) {
        try {
            Thread.sleep(500);
            createDownloadNotification(event.getText(), -1, event.getObjectId());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setDownloadClickIntent(Intent intent) {
        downloadNotificationIntent = intent;
    }

    /**
     * Later notifications are built and tagged with the new context; manager stays the one
     * obtained from the original context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setPushClickIntent(Intent intent) {
        pushNotificationIntent = intent;
    }

    // a negative progressPercent shows the text without a progress bar
    protected void createDownloadNotification(String text, int progressPercent, final int objectId) {

        // setAutoCancel removes the notification when it is tapped; the title always comes from
        // ContextStorage.appContext, not from the context field.
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_empty_logo)
                .setTicker(text)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(ContextStorage.appContext.getResources().getString(R.string.app_name));

        if (progressPercent >= 0) {
            // From 97 upward the notification is no longer ongoing and can be dismissed; for
            // example 96 stays pinned while 97 does not.
            nBuilder.setOngoing(progressPercent < 97);
            // At exactly 0 the bar is indeterminate; from 1 to 99 it is filled to that percent of
            // 100.
            nBuilder.setProgress(100, progressPercent, progressPercent == 0);
        }

        Notification notification = nBuilder.build();

        // At 100 or more the built notification is never shown and the tagged cancel runs instead.
        if (progressPercent < 100) {
            // Using the package name as tag keeps these ids apart from untagged notifications with
            // the same number.
            manager.notify(context.getPackageName(), objectId, notification);
        } else {
            manager.cancel(context.getPackageName(), objectId);
        }
    }

    /**
     * Subclasses decide how success is shown; the success handler always passes -1 as
     * progressPercent.
     */
    protected abstract void createSuccessNotification(final String text, int progressPercent, final int objectId, SourceTypes sourceType);

    public void cancelNotification(int id) {
        // An untagged cancel, so it does not match notifications posted by
        // createDownloadNotification under the package-name tag.
        manager.cancel(id);
    }

    protected void createPushNotification(String text, int progressPercent, final int objectId) {
    }
}
