package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.billingclient.BillingManager;

/**
 * An anonymous user who bought a subscription is offered, on the my-content tab, to add an
 * account (AddPhoneMailDialogFragment: AddPhoneEmailFragment, then AddPasswordFragment) so the
 * purchase is kept: an e-mail with a password, or a phone with its SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddAccountJobsTest {
    private static final String SKU = "ru.fensazo.catalog.monthly";

    private ReadingJobsApp app;
    private int anonymousId;

    @Before
    public void anonymousSubscriberOpensTheShelf() throws Exception {
        app = new ReadingJobsApp().start();
        // Paid in the store before any account: the app has the purchase verified for this user.
        TestStore.pay(SKU, "GPA." + System.nanoTime());
        new BillingManager(app.main).setSkus(Collections.singletonList(SKU));
        assertTrue(ReadingJobsApp.await(() -> ProfileObject.getInstance().catalogSubscription(), 5000));
        anonymousId = ProfileObject.getInstance().getId();
        app.main.findViewById(R.id.my_shelf_item).performClick();
        ReadingJobsApp.pump(500);
    }

    @After
    public void close() {
        TestStore.clear();
        app.close();
    }

    /** The shelf's card asks a subscriber without an account to sign in; its button opens the dialog. */
    private View addAccountDialog() throws InterruptedException {
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.auth_card).getVisibility());
        app.main.findViewById(R.id.button_auth).performClick();
        ReadingJobsApp.pump(300);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void enter(View dialog, int field, String text) throws InterruptedException {
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.ok_button).performClick();
        ReadingJobsApp.pump(800);
    }

    @Test
    public void anEmailWithAPasswordBecomesTheAccountAndSignsIn() throws Exception {
        View dialog = addAccountDialog();
        String email = "anon" + System.nanoTime() + "@example.com";
        enter(dialog, R.id.phone_enter, email);
        assertTrue(AppDriver.texts(dialog).toString(), SignedInMain.shows(dialog, "Введите пароль для " + email));
        enter(dialog, R.id.code_enter, "secret7");

        // The anonymous account, with its subscription, is now the e-mail one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(email, ProfileObject.getInstance().getEmail());
        assertEquals(anonymousId, ProfileObject.getInstance().getId());
        assertTrue(ProfileObject.getInstance().catalogSubscription());
        AuthResponse auth = ApiClient.getApi().auth(email, null, null, null, MainApplication.uuid, null, null, null, null).execute().body();
        assertEquals("login-by-email-and-password", auth.getScenario());
        ProfileObject signedIn = ApiClient.getApi().authPassword(auth.getSessionId(), "secret7", null, null, null, null).execute().body();
        assertEquals(anonymousId, signedIn.getId());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOneAddsThePhone() throws Exception {
        View dialog = addAccountDialog();
        String phone = "7900" + (1000000 + new Random().nextInt(8999999));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            enter(dialog, R.id.phone_enter, "+" + phone);
        } finally {
            System.setOut(console);
        }
        Matcher sms = Pattern.compile("SMS to \\+" + phone + ": code (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), sms.find());
        assertTrue(SignedInMain.shows(dialog, "Мы отправили код на номер +" + phone));

        TextView code = dialog.findViewById(R.id.code_enter);
        enter(dialog, R.id.code_enter, sms.group(1).equals("0000") ? "1111" : "0000");
        // Refused: the error is on the field, the dialog stays and the account has no phone.
        assertEquals("Неверный код", String.valueOf(code.getError()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ProfileObject.getInstance().getPhone());

        enter(dialog, R.id.code_enter, sms.group(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Long.valueOf(phone), ProfileObject.getInstance().getPhone());
        assertEquals(anonymousId, ProfileObject.getInstance().getId());
        assertTrue(ProfileObject.getInstance().catalogSubscription());
    }
}
