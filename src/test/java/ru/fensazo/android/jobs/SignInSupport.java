package ru.fensazo.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.utils.ContextStorage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;

/** Shared steps of the start, sign-in and interests job tests. */
final class SignInSupport {
    /** What the stub server prints: its SMS gateway and its password mail. */
    private static final ByteArrayOutputStream SERVER_OUT = new ByteArrayOutputStream();
    private static boolean capturing;

    private SignInSupport() {
    }

    /** Starts the stub server and keeps a copy of standard output, where it sends SMS and mail. */
    static synchronized void startServer() {
        AppDriver.startServer();
        if (!capturing) {
            capturing = true;
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (SERVER_OUT) {
                        SERVER_OUT.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (SERVER_OUT) {
                        SERVER_OUT.write(b, off, len);
                    }
                }
            }, true, StandardCharsets.UTF_8));
        }
    }

    /** Group 1 of the last match of regex in what the server printed, or null. */
    static String lastPrinted(String regex) {
        String text;
        synchronized (SERVER_OUT) {
            text = new String(SERVER_OUT.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    static String smsCode(String phone) {
        return lastPrinted("SMS to \\+" + phone + ": code (\\d+)");
    }

    /** A device that has never signed in: no stored profile or token, its own device id. */
    static void freshDevice() {
        ProfileObject.save(null);
        UserTokenObject.save(null);
        MainApplication.uuid = "device-" + System.nanoTime();
        ContextStorage.uuid = MainApplication.uuid;
    }

    /**
     * Lets the app go on until it shows an activity of this type and nothing new starts for a
     * moment, or maxMillis pass; returns the activity shown then.
     */
    static Activity settleOn(AppDriver driver, Class<? extends Activity> type, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        Activity shown = driver.current;
        while (System.currentTimeMillis() < end) {
            shown = driver.settle(type.isInstance(shown) ? 800 : 300, Math.max(1, end - System.currentTimeMillis()));
            if (type.isInstance(shown)) {
                return driver.settle(800, 5000);
            }
        }
        return shown;
    }

    static String newPhone() {
        return "7900" + (1000000 + (System.nanoTime() / 1000) % 9000000);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "ru.fensazo.android.preload.PreloadActivity");
    }

    /** Types into the field of an auth block (login or password view) and presses its button. */
    static void enter(Activity activity, int authView, String text) {
        View block = activity.findViewById(authView);
        ((EditText) block.findViewById(com.github.gallera.corelib.R.id.username)).setText(text);
        block.findViewById(com.github.gallera.corelib.R.id.login).performClick();
    }

    /** Clicks the shown row or button that carries this text, as a tap on it would. */
    static void tap(Activity activity, String text) {
        View view = SignedInMain.viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + AppDriver.describe(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** An incoming SMS as the radio delivers it: one SMS-DELIVER PDU, UCS-2 text. */
    static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x42, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
