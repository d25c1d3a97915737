package ru.fensazo.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.login.LoginAuthActivity;

/**
 * A fresh e-mail account signed in as the password sign-in leaves it (profile, token, database),
 * the main screen started on it, and waits for the app's network answers.
 */
final class SignedInMain {
    static final String PASSWORD = "secret1";

    final List<ActivityController<MainFragmentActivity>> controllers = new ArrayList<>();
    String email;
    String token;

    /**
     * Registers a new e-mail account at the stub server and keeps its session and the server's
     * config as the app's start does.
     */
    SignedInMain signUp() throws Exception {
        AppDriver.startServer();
        ApiClient.getApi().getConfig(1).execute().body().save();
        email = "shelf" + System.nanoTime() + "@example.com";
        AuthResponse auth = ApiClient.getApi().auth(email, null, null, null, MainApplication.uuid, null, null, null, null).execute().body();
        ProfileObject profile = ApiClient.getApi().authPasswordCreate(auth.getSessionId(), PASSWORD, MainApplication.uuid,
                null, null, "token,subscriptions", null).execute().body();
        profile.save();
        profile.getToken().save();
        token = profile.getToken().getValue();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
        return this;
    }

    MainFragmentActivity launch() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).setup();
        controllers.add(controller);
        // The sign-in screen sets up the stories SDK on the way to this screen.
        LoginAuthActivity.initStoriesManagerNew(controller.get());
        idle(300);
        return controller.get();
    }

    /** The my-content tab from the drawer. */
    MainFragmentActivity launchMyContent() {
        MainFragmentActivity activity = launch();
        activity.findViewById(R.id.my_shelf_item).performClick();
        idle(500);
        return activity;
    }

    /** Destroyed screens leave the event bus, so no later test reaches them. */
    void close() {
        for (ActivityController<MainFragmentActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the app's network threads work, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    static boolean shows(View root, String text) {
        return AppDriver.texts(root).contains(text);
    }

    /** The shown view with this text. */
    static View viewWithText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
