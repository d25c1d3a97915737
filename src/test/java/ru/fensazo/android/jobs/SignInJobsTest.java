package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.backlib.services.sms.SMSService;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.login.LoginPasswordActivity;
import ru.fensazo.android.main.categories.LoginCategoriesActivity;
import ru.fensazo.android.services.push.MyGcmListenerService;

/** Sign-up and sign-in by phone or e-mail from the sign-in screen, SMS codes, restore, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobsTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        SignInSupport.startServer();
    }

    @Before
    public void newDevice() {
        SignInSupport.freshDevice();
    }

    @After
    public void close() {
        driver.closeAll();
    }

    /** The sign-in screen, a login typed and sent; rests on the code or password screen. */
    private Activity loginWith(String login) throws Exception {
        driver.launch(LoginAuthActivity.class);
        SignInSupport.enter(driver.current, R.id.loginView, login);
        Activity shown = SignInSupport.settleOn(driver, LoginPasswordActivity.class, 20000);
        assertTrue(AppDriver.describe(shown), shown instanceof LoginPasswordActivity);
        return shown;
    }

    private static String signUpByEmail(String email, String password) throws Exception {
        AuthResponse auth = ApiClient.getApi().auth(email, null, null, null, "other-device", null, null, null, null).execute().body();
        return ApiClient.getApi().authPasswordCreate(auth.getSessionId(), password, "other-device", null, null, "token", null)
                .execute().body().getToken().getValue();
    }

    private static ProfileObject serverProfile() throws Exception {
        return ApiClient.getApi().getProfile(ProfileObject.getCurrentToken(), "token", null).execute().body();
    }

    @Test
    public void newPhoneNumberSignsUpWithSmsCode() throws Exception {
        String phone = SignInSupport.newPhone();
        Activity codeScreen = loginWith(phone);
        assertTrue(SignInSupport.shows(codeScreen, codeScreen.getString(R.string.register)));

        SignInSupport.enter(codeScreen, R.id.passwordView, SignInSupport.smsCode(phone));
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
        assertEquals(Long.valueOf(phone), ProfileObject.getInstance().getPhone());
        assertEquals(ProfileObject.getInstance().getId(), serverProfile().getId());
    }

    @Test
    public void wrongSmsCodeShowsError() throws Exception {
        String phone = SignInSupport.newPhone();
        Activity codeScreen = loginWith(phone);
        String wrong = "0000".equals(SignInSupport.smsCode(phone)) ? "1111" : "0000";

        SignInSupport.enter(codeScreen, R.id.passwordView, wrong);
        ContentJobsSupport.waitFor(() -> SignInSupport.shows(codeScreen, codeScreen.getString(R.string.sms_code_error)), 10000);
        Activity shown = driver.settle(500, 5000);

        assertTrue(shown == codeScreen);
        assertTrue(AppDriver.describe(shown), SignInSupport.shows(shown, shown.getString(R.string.sms_code_error)));
        assertNull(ProfileObject.getInstance());
    }

    @Test
    public void emailSignUpWithNewPassword() throws Exception {
        String email = "new" + System.nanoTime() + "@example.com";
        Activity passwordScreen = loginWith(email);
        assertTrue(SignInSupport.shows(passwordScreen, passwordScreen.getString(R.string.register)));
        // Texts on the sign-in screens' dark primary colour are light: the buttons and the terms line.
        Activity signIn = driver.started.get(0);
        for (TextView text : new TextView[]{
                signIn.findViewById(R.id.loginView).findViewById(com.github.gallera.corelib.R.id.login),
                (TextView) SignedInMain.viewWithText(signIn.getWindow().getDecorView(), signIn.getString(R.string.terms_and_conditions_full)),
                passwordScreen.findViewById(R.id.passwordView).findViewById(com.github.gallera.corelib.R.id.login)}) {
            assertTrue(text.getText().toString(), Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }

        SignInSupport.enter(passwordScreen, R.id.passwordView, "garden7");
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
        assertEquals(email, ProfileObject.getInstance().getEmail());
        // The new password signs in on another device.
        AuthResponse auth = ApiClient.getApi().auth(email, null, null, null, "other-device", null, null, null, null).execute().body();
        assertEquals(200, ApiClient.getApi().authPassword(auth.getSessionId(), "garden7", null, null, "token", null).execute().code());
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        Activity passwordScreen = loginWith("maria@example.com");

        SignInSupport.enter(passwordScreen, R.id.passwordView, "secret2");
        ContentJobsSupport.waitFor(() -> SignInSupport.shows(passwordScreen, passwordScreen.getString(R.string.auth_error)), 10000);
        Activity shown = driver.settle(500, 5000);

        assertTrue(shown == passwordScreen);
        assertTrue(AppDriver.describe(shown), SignInSupport.shows(shown, shown.getString(R.string.auth_error)));
        assertNull(ProfileObject.getInstance());
    }

    @Test
    public void passwordRestoreGivesPasswordThatSignsIn() throws Exception {
        String email = "forgot" + System.nanoTime() + "@example.com";
        signUpByEmail(email, "lost-one");
        Activity passwordScreen = loginWith(email);

        passwordScreen.findViewById(R.id.passwordView).findViewById(com.github.gallera.corelib.R.id.forgot_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(passwordScreen.getString(R.string.restore_pass_link)));
        dialog.findViewById(R.id.ok).performClick();
        String success = passwordScreen.getString(R.string.restore_pass_link_success);
        assertTrue(ContentJobsSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));

        String sent = SignInSupport.lastPrinted("Password restore for " + java.util.regex.Pattern.quote(email) + ": temporary password (\\w+)");
        assertNotNull(sent);
        SignInSupport.enter(passwordScreen, R.id.passwordView, sent);
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
        assertEquals(email, ProfileObject.getInstance().getEmail());
    }

    /** An SMS arriving on the device: the receiver starts the service, run here as the system runs it. */
    private void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{SignInSupport.smsPdu(from, text)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !started.getComponent().getClassName().equals(SMSService.class.getName())));
        assertNotNull("SMSService not started", started);
        Robolectric.buildIntentService(SMSService.class, started).create().handleIntent();
    }

    @Test
    public void smsCodeIsReadFromIncomingSms() throws Exception {
        String phone = SignInSupport.newPhone();
        loginWith(phone);

        receiveSms("6395", "Ваш код: " + SignInSupport.smsCode(phone));
        Activity shown = SignInSupport.settleOn(driver, LoginCategoriesActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginCategoriesActivity);
        assertEquals(Long.valueOf(phone), ProfileObject.getInstance().getPhone());

        // The system kills the process and restarts the sticky service with no intent: it shows its
        // notification on a channel, and the worker handles the empty start and stops it.
        SMSService restarted = Robolectric.buildIntentService(SMSService.class).create().get();
        restarted.onStartCommand(null, 0, 7);
        Notification notification = shadowOf(restarted).getLastForegroundNotification();
        assertNotNull(shown.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertTrue(ContentJobsSupport.waitFor(() -> shadowOf(restarted).getStopSelfId() == 7, 5000));
    }

    @Test
    public void smsFromOtherSenderIsIgnored() throws Exception {
        String phone = SignInSupport.newPhone();
        Activity codeScreen = loginWith(phone);

        receiveSms("900", "Ваш код: " + SignInSupport.smsCode(phone));
        Activity shown = driver.settle(2000, 5000);

        assertTrue(shown == codeScreen);
        assertTrue(AppDriver.describe(shown), !SignInSupport.shows(shown, shown.getString(R.string.empty_sms_code)));
        assertNull(ProfileObject.getInstance());
    }

    @Test
    public void logoutClearsProfileAndUnregistersPushDevice() throws Exception {
        // The messaging SDK hands the device's token to the app's service.
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("push-" + MainApplication.uuid);
        String email = "leave" + System.nanoTime() + "@example.com";
        ApiClient.getApi().setCategoryPreset("female", signUpByEmail(email, "garden7")).execute();
        SignInSupport.enter(loginWith(email), R.id.passwordView, "garden7");
        Activity main = SignInSupport.settleOn(driver, MainFragmentActivity.class, 20000);
        assertTrue(AppDriver.describe(main), main instanceof MainFragmentActivity);
        assertNotNull(AppDriver.server.pushDevice("push-" + MainApplication.uuid));

        main.findViewById(R.id.header_item).performClick();
        assertTrue(ContentJobsSupport.waitFor(() -> SignInSupport.shows(main, main.getString(R.string.exit_account)), 10000));
        SignInSupport.tap(main, main.getString(R.string.exit_account));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity shown = SignInSupport.settleOn(driver, LoginAuthActivity.class, 20000);

        assertTrue(AppDriver.describe(shown), shown instanceof LoginAuthActivity);
        assertNull(ProfileObject.getInstance());
        assertNull(AppDriver.server.pushDevice("push-" + MainApplication.uuid));
    }
}
