package ru.fensazo.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestStore;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.main.activities.HowToManageSubscriptionActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.AddPhoneDialogFragment;
import ru.fensazo.android.main.dialogs.BeelineFreeActivationFragment;
import ru.fensazo.android.main.fragments.addphone.AddPhoneVerifyFragment;
import ru.fensazo.android.main.fragments.SubscriptionListFragment;

/**
 * The subscription screen, buying through the billing stand-in, subscriptions by phone and
 * promo codes, each for a fresh account signed in at the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionJobsTest {

    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @After
    public void emptyStore() {
        TestStore.clear();
    }

    /** A new e-mail account with two interests, signed in as the app keeps a signed-in user. */
    private static void signUp() throws Exception {
        String email = "buyer" + System.nanoTime() + "@example.com";
        AuthResponse auth = ApiClient.getApi().auth(email, null, null, null, MainApplication.uuid, null, null, null, null).execute().body();
        ProfileObject created = ApiClient.getApi().authPasswordCreate(auth.getSessionId(), "secret1", MainApplication.uuid, null, null, "token", null).execute().body();
        created.getToken().save();
        ApiClient.getApi().setInterestingCategories(UserTokenObject.getTokenValue(), Arrays.asList(1, 2), null, null).execute();
        ProfileObject profile = serverProfile();
        profile.save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());
    }

    private static ProfileObject serverProfile() throws Exception {
        return ApiClient.getApi().getProfile(UserTokenObject.getTokenValue(),
                "token,subscriptions,interesting_categories_ids", null).execute().body();
    }

    /** Issue 102 of magazine 1 is paid: the server sends its pages only to a subscriber. */
    private static IssueObject paidIssue() throws Exception {
        return ApiClient.getApi().issue("102", UserTokenObject.getTokenValue(), "structure", null).execute().body();
    }

    private Activity start() throws InterruptedException {
        driver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "ru.fensazo.android.preload.PreloadActivity"));
        return driver.settle(1500, 20000);
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static RecyclerView offers(Activity activity) throws InterruptedException {
        SubscriptionListFragment list = (SubscriptionListFragment) ((SubscriptionActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
        RecyclerView rows = list.getView().findViewById(R.id.subscriptions);
        for (int i = 0; i < 50 && (rows.getAdapter().getItemCount() == 0 || rows.getChildCount() == 0); i++) {
            idle(100);
        }
        return rows;
    }

    private Activity subscriptionScreen() throws Exception {
        signUp();
        Activity main = start();
        assertTrue(AppDriver.describe(main), main instanceof MainFragmentActivity);
        // Paid content the user may not read asks for a subscription.
        EventBus.getDefault().post(new OpenSubscriptionEvent(1).setContentType("mags").setContent("Городские новости"));
        return driver.settle(800, 5000);
    }

    private static String rowText(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position)).getText().toString();
    }

    @Test
    public void paidContentOpensTheSubscriptionScreenWithTheServerOffersPricedByTheStore() throws Exception {
        Activity screen = subscriptionScreen();

        assertTrue(AppDriver.describe(screen), screen instanceof SubscriptionActivity);
        RecyclerView rows = offers(screen);
        // The server's three store offers, each button priced from the store's details.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(rowText(rows, 0), rowText(rows, 0).startsWith("Месяц за "));
        assertFalse(rowText(rows, 0).contains("{price}"));
        assertTrue(rowText(rows, 1).startsWith("Год за "));
        assertTrue(rowText(rows, 2).startsWith("«Наука сегодня» на месяц за "));
    }

    @Test
    public void unpaidPurchaseBuysNothingAndTheIssueStaysClosed() throws Exception {
        Activity screen = subscriptionScreen();
        RecyclerView rows = offers(screen);

        rows.getChildAt(0).performClick();
        idle(1000);

        // The store answers that nothing was paid: no subscription here or at the server.
        assertFalse(screen.isFinishing());
        assertFalse(ProfileObject.getInstance().catalogSubscription());
        assertTrue(serverProfile().getSubscriptions().isEmpty());
        assertNull(paidIssue().getStructure());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServerAndOpensThePaidIssue() throws Exception {
        Activity screen = subscriptionScreen();
        RecyclerView rows = offers(screen);
        TestStore.pay("ru.fensazo.catalog.monthly", "GPA." + System.nanoTime());

        rows.getChildAt(0).performClick();
        idle(1500);

        assertTrue(ProfileObject.getInstance().catalogSubscription());
        assertEquals("catalog", serverProfile().getSubscriptions().get(0).getType());
        assertNotNull(paidIssue().getStructure());
        // With the subscription in place the screen closes by itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void operatorOfferAddsThePhoneAndTheServerAnswersWithoutASubscription() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("25099");
        ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(new TeeStream(stdout, serverOut), true));
        try {
            Activity screen = subscriptionScreen();
            RecyclerView rows = offers(screen);
            // A Beeline SIM is also offered the subscription through the phone bill.
            assertEquals(4, rows.getAdapter().getItemCount());
            rows.getChildAt(3).performClick();
            idle(500);

            SubscriptionListFragment list = (SubscriptionListFragment) ((SubscriptionActivity) screen)
                    .getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
            AddPhoneDialogFragment dialog = (AddPhoneDialogFragment) list.getChildFragmentManager().findFragmentByTag("DialogFragment");
            String phone = "900" + (1000000 + new java.util.Random().nextInt(8999999));
            View step = dialog.getChildFragmentManager().findFragmentById(R.id.dialog_fragment).getView();
            ((TextView) step.findViewById(R.id.phone_enter)).setText("+7 (" + phone.substring(0, 3) + ") " + phone.substring(3, 6)
                    + "-" + phone.substring(6, 8) + "-" + phone.substring(8));
            step.findViewById(R.id.ok_button).performClick();
            idle(1000);

            Fragment verify = dialog.getChildFragmentManager().findFragmentById(R.id.dialog_fragment);
            assertTrue(String.valueOf(verify), verify instanceof AddPhoneVerifyFragment);
            Matcher code = Pattern.compile("SMS to \\+7" + phone + ": code (\\S+)").matcher(serverOut.toString());
            assertTrue(code.find());
            ((TextView) verify.getView().findViewById(R.id.code_enter)).setText(code.group(1));
            verify.getView().findViewById(R.id.ok_button).performClick();
            idle(1000);

            // The number is the account's now; the operator has not started a subscription.
            assertEquals(Long.valueOf("7" + phone), ProfileObject.getInstance().getPhone());
            assertFalse(dialog.isAdded());
            assertFalse(ProfileObject.getInstance().catalogSubscription());
            assertNull(paidIssue().getStructure());
        } finally {
            System.setOut(stdout);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("");
        }
    }

    @Test
    public void beelineFreeOfferOpensAtTheStartAndAgreeingGrantsTheSubscription() throws Exception {
        // A Google sign-in from a phone with a Beeline SIM: the request carries the operator code.
        ProfileObject signedIn = CustomApiClient.getApi().socialBind("google", "mobile", "25099", null,
                "google-" + System.nanoTime(), "1", null, null, MainApplication.uuid, null, null, "token", null).execute().body();
        signedIn.getToken().save();
        ApiClient.getApi().setInterestingCategories(UserTokenObject.getTokenValue(), Arrays.asList(1, 2), null, null).execute();
        ProfileObject profile = serverProfile();
        assertEquals(2, profile.availableFreeSubscription.getMobileOperatorId());
        profile.save();
        DbWorker.setupDb(RuntimeEnvironment.getApplication());

        Activity preload = start();
        Fragment offer = ((FragmentActivity) preload).getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
        assertTrue(AppDriver.describe(preload), offer instanceof BeelineFreeActivationFragment);
        assertTrue(AppDriver.texts(offer.getView()).toString().contains("Месяц подписки в подарок от Билайн"));
        offer.getView().findViewById(R.id.activate).performClick();
        Activity main = driver.settle(800, 10000);

        assertTrue(AppDriver.describe(main), main instanceof MainFragmentActivity);
        assertTrue(ProfileObject.getInstance().catalogSubscription());
        assertNull(ProfileObject.getInstance().availableFreeSubscription);
        assertEquals("catalog", serverProfile().getSubscriptions().get(0).getType());
        assertNotNull(paidIssue().getStructure());
        // The offer is taken once: a second agreement is refused.
        assertEquals(404, ApiClient.getApi().freeSubscriptionActivate("7", null, UserTokenObject.getTokenValue()).execute().code());
    }

    private Activity myContent() throws Exception {
        signUp();
        Activity main = start();
        main.findViewById(R.id.my_shelf_item).performClick();
        idle(500);
        return main;
    }

    @Test
    public void promoCodesAreSentAndTheServersRefusalIsShown() throws Exception {
        Activity main = myContent();
        TextView code = main.findViewById(R.id.promocode_text);

        code.setText("");
        main.findViewById(R.id.promocode_button).performClick();
        assertEquals("Промокод не может быть пустым", ShadowToast.getTextOfLatestToast());
        idle(200);

        code.setText("SPRING2024");
        main.findViewById(R.id.promocode_button).performClick();
        idle(800);
        // The server knows no such code: its message follows the app's own error.
        assertEquals("Промокод не найден", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.promo_activate_error)));
        assertEquals("SPRING2024", code.getText().toString());
        assertTrue(serverProfile().getSubscriptions().isEmpty());
    }

    @Test
    public void howToManageASubscriptionOpensTheServersPage() throws Exception {
        Activity main = myContent();

        main.findViewById(R.id.sub_how_to).performClick();
        Activity howTo = driver.settle(800, 5000);
        idle(500);

        assertTrue(howTo instanceof HowToManageSubscriptionActivity);
        assertTrue(AppDriver.texts(howTo.getWindow().getDecorView()).toString(),
                AppDriver.texts(howTo.getWindow().getDecorView()).toString().contains("Там же её можно отменить."));
    }

    /** Copies what the stub server prints (its SMS codes) while it still goes to the console. */
    private static final class TeeStream extends OutputStream {
        private final OutputStream first;
        private final OutputStream second;

        TeeStream(OutputStream first, OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            first.write(b);
            second.write(b);
        }
    }
}
