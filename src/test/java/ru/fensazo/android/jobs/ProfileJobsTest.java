package ru.fensazo.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.widgets.blocks.settings.parts.SocialsView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.dialogs.ProfileDialogFragment;
import ru.fensazo.android.main.fragments.settings.ChangePasswordFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.main.fragments.settings.SetMailFragment;

/**
 * The profile screen, opened from the my-content tab's menu, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {
    private SignedInMain app;
    private MainFragmentActivity activity;

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void signUp() throws Exception {
        app = new SignedInMain().signUp();
    }

    /** The profile from the my-content tab's menu, once it shows this text. */
    private void openProfile(String shown) throws Exception {
        activity = app.launchMyContent();
        shadowOf(activity).clickMenuItem(R.id.profile);
        SignedInMain.idle(300);
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment
                && SignedInMain.shows(screen().getView(), shown)));
    }

    /** Back from the profile and into it again, once it shows this text. */
    private void reopenProfile(String shown) throws Exception {
        Fragment before = screen();
        activity.onBackPressed();
        SignedInMain.idle(300);
        shadowOf(activity).clickMenuItem(R.id.profile);
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment && screen() != before
                && SignedInMain.shows(screen().getView(), shown)));
    }

    /** Replaces the e-mail account by a new one signed in with Google: no e-mail, no phone. */
    private void signInWithGoogle() throws Exception {
        ProfileObject profile = ApiClient.getApi().socialBind("google", null, "google-" + System.nanoTime(), "1", null, null,
                MainApplication.uuid, null, null, "token,socials", null).execute().body();
        profile.save();
        profile.getToken().save();
        app.token = profile.getToken().getValue();
    }

    @After
    public void closeScreens() {
        app.close();
    }

    private Fragment screen() {
        return activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    private ProfileObject serverProfile() throws Exception {
        return ApiClient.getApi().getProfile(app.token, null, null).execute().body();
    }

    /** Waits until the profile the server keeps meets the condition. */
    private boolean serverSoon(Predicate<ProfileObject> condition) throws Exception {
        return SignedInMain.waitFor(() -> {
            try {
                return condition.test(serverProfile());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void nameIsSavedToTheServerAndShownAgain() throws Exception {
        openProfile(app.email);
        EditText name = screen().getView().findViewById(R.id.settings_username);
        ((android.view.ViewGroup) name.getParent()).getChildAt(1).performClick();
        name.setText("Анна");
        name.clearFocus();

        assertTrue(serverSoon(profile -> "Анна".equals(profile.getFirstName())));
        // Opened again, the screen shows the name the server keeps.
        reopenProfile("Анна");
    }

    @Test
    public void passwordIsChangedWithTheCurrentOne() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_layout_password).performClick();
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ChangePasswordFragment));
        android.view.View form = screen().getView();
        ((EditText) form.findViewById(R.id.current_pass_edit)).setText(SignedInMain.PASSWORD);
        ((EditText) form.findViewById(R.id.new_pass_edit)).setText("newsecret");
        ((EditText) form.findViewById(R.id.reenter_new_pass_edit)).setText("newsecret");
        form.findViewById(R.id.ok_button).performClick();

        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment));
        AuthResponse auth = ApiClient.getApi().auth(app.email, null, null, null, null, null, null, null, null).execute().body();
        assertEquals(200, ApiClient.getApi().authPassword(auth.getSessionId(), "newsecret", null, null, null, null).execute().code());

        // Changed once more, and the user goes back before the reply: the profile stays shown.
        screen().getView().findViewById(R.id.settings_layout_password).performClick();
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ChangePasswordFragment));
        Fragment again = screen();
        ((EditText) again.getView().findViewById(R.id.current_pass_edit)).setText("newsecret");
        ((EditText) again.getView().findViewById(R.id.new_pass_edit)).setText("newsecret2");
        ((EditText) again.getView().findViewById(R.id.reenter_new_pass_edit)).setText("newsecret2");
        again.getView().findViewById(R.id.ok_button).performClick();
        activity.onBackPressed();
        assertFalse(again.isAdded());
        AuthResponse next = ApiClient.getApi().auth(app.email, null, null, null, null, null, null, null, null).execute().body();
        assertEquals(200, ApiClient.getApi().authPassword(next.getSessionId(), "newsecret2", null, null, null, null).execute().code());
        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(screen() instanceof ProfileFragment);
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_layout_password).performClick();
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ChangePasswordFragment));
        android.view.View form = screen().getView();
        ((EditText) form.findViewById(R.id.current_pass_edit)).setText("wrong12");
        ((EditText) form.findViewById(R.id.new_pass_edit)).setText("newsecret");
        ((EditText) form.findViewById(R.id.reenter_new_pass_edit)).setText("newsecret");
        form.findViewById(R.id.ok_button).performClick();

        TextInputLayout current = form.findViewById(R.id.current_pass_layout);
        String wrong = activity.getString(R.string.current_pass_wrong);
        assertTrue(SignedInMain.waitFor(() -> current.getError() != null && wrong.contentEquals(current.getError())));
        // Sent once more, and the user goes back before the refusal comes.
        Fragment shown = screen();
        form.findViewById(R.id.ok_button).performClick();
        activity.onBackPressed();
        assertFalse(shown.isAdded());
        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(screen() instanceof ProfileFragment);
        AuthResponse auth = ApiClient.getApi().auth(app.email, null, null, null, null, null, null, null, null).execute().body();
        assertEquals(200, ApiClient.getApi().authPassword(auth.getSessionId(), SignedInMain.PASSWORD, null, null, null, null).execute().code());
    }

    @Test
    public void shortNewPasswordIsRefusedBeforeSending() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_layout_password).performClick();
        SignedInMain.idle(300);
        android.view.View form = screen().getView();
        ((EditText) form.findViewById(R.id.current_pass_edit)).setText(SignedInMain.PASSWORD);
        ((EditText) form.findViewById(R.id.new_pass_edit)).setText("abc");
        ((EditText) form.findViewById(R.id.reenter_new_pass_edit)).setText("abc");
        form.findViewById(R.id.ok_button).performClick();
        SignedInMain.idle(300);

        TextInputLayout newPass = form.findViewById(R.id.new_pass_layout_1);
        assertEquals(activity.getString(R.string.password_inappropriate), String.valueOf(newPass.getError()));
        assertTrue(screen() instanceof ChangePasswordFragment);
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File image = File.createTempFile("avatar", ".png");
        byte[] bytes = new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, (byte) 0xff, 1, 2, 3};
        Files.write(image.toPath(), bytes);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertTrue(serverSoon(profile -> profile.getPhoto() != null));
        String url = serverProfile().getPhoto().getImage().get(0).getUrl();
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(bytes, stored);
    }

    @Test
    public void birthdayPickedInTheDialogIsSavedAndShownAgain() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_layout_birthday).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        SignedInMain.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(serverSoon(profile -> "1990-03-05".equals(profile.getBirthday())));
        reopenProfile(ProfileFragment.DATE_SHOW_UI.format(new GregorianCalendar(1990, Calendar.MARCH, 5).getTime()));
    }

    @Test
    public void genderChosenIsSavedAndShownAgain() throws Exception {
        openProfile(app.email);
        screen().getView().findViewById(R.id.settings_sex_female).performClick();

        assertTrue(serverSoon(profile -> Integer.valueOf(0).equals(profile.getGender())));
        reopenProfile(app.email);
        assertTrue(((RadioButton) screen().getView().findViewById(R.id.settings_sex_female)).isChecked());
        assertFalse(((RadioButton) screen().getView().findViewById(R.id.settings_sex_male)).isChecked());
    }

    /** From the profile's "set e-mail" row: the e-mail form filled and sent with a new password. */
    private View sendMailForm(String email) throws Exception {
        screen().getView().findViewById(R.id.settings_layout_mail).performClick();
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof SetMailFragment));
        View form = screen().getView();
        ((EditText) form.findViewById(R.id.current_pass_edit)).setText(email);
        ((EditText) form.findViewById(R.id.new_pass_edit)).setText("secret2");
        ((EditText) form.findViewById(R.id.reenter_new_pass_edit)).setText("secret2");
        form.findViewById(R.id.ok_button).performClick();
        return form;
    }

    @Test
    public void emailIsSetForAnAccountWithoutOne() throws Exception {
        signInWithGoogle();
        openProfile(RuntimeEnvironment.getApplication().getString(R.string.set_email));
        String email = "set" + System.nanoTime() + "@example.com";
        sendMailForm(email);

        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment && SignedInMain.shows(screen().getView(), email)));
        assertEquals(email, serverProfile().getEmail());
        assertFalse(serverProfile().getEmptyPassword());

        // Another account sets its e-mail, and the user goes back before the reply: the profile stays shown.
        signInWithGoogle();
        reopenProfile(RuntimeEnvironment.getApplication().getString(R.string.set_email));
        String other = "set" + System.nanoTime() + "@example.com";
        sendMailForm(other);
        Fragment form = screen();
        activity.onBackPressed();
        assertFalse(form.isAdded());
        assertTrue(serverSoon(profile -> other.equals(profile.getEmail())));
        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(screen() instanceof ProfileFragment);
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() throws Exception {
        signInWithGoogle();
        openProfile(RuntimeEnvironment.getApplication().getString(R.string.set_email));
        View form = sendMailForm("maria@example");
        SignedInMain.idle(300);

        TextInputLayout mail = form.findViewById(R.id.current_pass_layout);
        assertEquals(activity.getString(R.string.enter_valid_email), String.valueOf(mail.getError()));
        assertTrue(screen() instanceof SetMailFragment);
        assertNull(serverProfile().getEmail());
    }

    @Test
    public void emailOfAnotherAccountIsRefused() throws Exception {
        String taken = app.email;
        signInWithGoogle();
        openProfile(RuntimeEnvironment.getApplication().getString(R.string.set_email));
        TextInputLayout mail = sendMailForm(taken).findViewById(R.id.current_pass_layout);

        String busy = activity.getString(R.string.email_busy);
        assertTrue(SignedInMain.waitFor(() -> mail.getError() != null && busy.contentEquals(mail.getError())));
        // Sent once more, and the user goes back before the refusal comes.
        Fragment shown = screen();
        shown.getView().findViewById(R.id.ok_button).performClick();
        activity.onBackPressed();
        assertFalse(shown.isAdded());
        Thread.sleep(500);
        SignedInMain.idle(500);
        assertTrue(screen() instanceof ProfileFragment);
        assertNull(serverProfile().getEmail());
    }

    @Test
    public void boundSocialIsUnboundFromTheProfile() throws Exception {
        ApiClient.getApi().socialBind("vkontakte", app.token, "vk-" + System.nanoTime(), null, null, null, null, null, null,
                null, null).execute();
        // As a sign-in leaves an account with a bound social network.
        serverProfile().save();
        openProfile(app.email);
        View vk = SignedInMain.find(screen().getView(), SocialsView.class).getChildAt(0);
        assertTrue(vk.isActivated());
        vk.performClick();

        assertTrue(SignedInMain.waitFor(() -> !vk.isActivated()));
        assertTrue(serverProfile().getSocials().isEmpty());
    }

    @Test
    public void theOnlyWayToSignInIsNotUnbound() throws Exception {
        signInWithGoogle();
        openProfile(RuntimeEnvironment.getApplication().getString(R.string.set_email));
        View google = SignedInMain.find(screen().getView(), SocialsView.class).getChildAt(2);
        assertTrue(google.isActivated());
        google.performClick();
        SignedInMain.idle(300);

        assertEquals(activity.getString(R.string.single_account), ShadowToast.getTextOfLatestToast());
        assertTrue(google.isActivated());
        assertEquals("google", serverProfile().getSocials().get(0).getName());
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1280dp-mdpi")
    public void onATabletTheProfileIsADialogWhoseScreensOpenInsideIt() throws Exception {
        activity = app.launchMyContent();
        shadowOf(activity).clickMenuItem(R.id.profile);
        SignedInMain.idle(300);
        Fragment dialog = activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag("DialogFragment");
        assertTrue(String.valueOf(dialog), dialog instanceof ProfileDialogFragment);
        assertTrue(SignedInMain.waitFor(() -> SignedInMain.shows(dialog.getView(), app.email)));

        dialog.getView().findViewById(R.id.settings_layout_password).performClick();
        assertTrue(SignedInMain.waitFor(() -> dialog.getChildFragmentManager().findFragmentById(R.id.dialog_fragment)
                instanceof ChangePasswordFragment));
        // Nothing of the profile went into the tab, as on a phone.
        assertFalse(screen() instanceof ProfileFragment || screen() instanceof ChangePasswordFragment);
    }
}
