package ru.fensazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the app as a device would under Robolectric: it starts each activity that the app starts, and
 * lets the main looper run while the app's network threads talk to the stub server.
 */
public final class AppDriver {
    public static StubServer server;
    public Activity current;
    public final List<Activity> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the stub server once and points the app's setting at it; call before the Application starts. */
    public static StubServer startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("cms.url", "http://localhost:" + server.port() + "/");
        }
        return server;
    }

    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
            started.add(current);
            controllers.add(controller);
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Destroys every activity started here that is still alive, so none stays on the event bus. */
    public void closeAll() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // already paused or stopped by the app itself
                    controller.destroy();
                }
            }
        }
        controllers.clear();
    }

    /** Lets the app go on by itself until no new activity starts for quietMillis, or maxMillis pass. */
    public Activity settle(long quietMillis, long maxMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        while (System.currentTimeMillis() - start < maxMillis && System.currentTimeMillis() - lastChange < quietMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                lastChange = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        return current;
    }

    /** The visible fragment of this type in the current activity, searched through child fragments. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T visible(Class<T> type) {
        return current instanceof FragmentActivity
                ? (T) visible(((FragmentActivity) current).getSupportFragmentManager().getFragments(), type) : null;
    }

    private static Fragment visible(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
            Fragment inner = visible(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Lets the app run until the value shows up (at most 20 s), and returns it; fails if it doesn't. */
    public <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T result = value.get();
        while (result == null && System.currentTimeMillis() < end) {
            settle(200, 200);
            result = value.get();
        }
        if (result == null) {
            throw new AssertionError("nothing showed up in 20 s");
        }
        return result;
    }

    /** The activity, its visible fragments and the texts on screen. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("activity: " + activity.getClass().getName() + "\n");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                fragments(f, "  ", out);
            }
        }
        out.append("texts:\n");
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        return out.toString();
    }

    private static void fragments(Fragment f, String indent, StringBuilder out) {
        if (!f.isAdded() || !f.isVisible()) {
            return;
        }
        out.append(indent).append("fragment: ").append(f.getClass().getName()).append('\n');
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            fragments(child, indent + "  ", out);
        }
    }

    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A view faded out to nothing (alpha 0), such as an empty list's note, is not on screen either.
        if (!view.isShown() || view.getAlpha() == 0) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
