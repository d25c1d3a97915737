package ru.fensazo.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ru.fensazo.android.AppDriver;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.main.fragments.settings.ChangePasswordFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;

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
    public void openProfile() throws Exception {
        app = new SignedInMain().signUp();
        activity = app.launchMyContent();
        shadowOf(activity).clickMenuItem(R.id.profile);
        SignedInMain.idle(300);
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment
                && SignedInMain.shows(screen().getView(), app.email)));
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

    @Test
    public void nameIsSavedToTheServerAndShownAgain() throws Exception {
        EditText name = screen().getView().findViewById(R.id.settings_username);
        ((android.view.ViewGroup) name.getParent()).getChildAt(1).performClick();
        name.setText("Анна");
        name.clearFocus();

        assertTrue(SignedInMain.waitFor(() -> {
            try {
                return "Анна".equals(serverProfile().getFirstName());
            } catch (Exception e) {
                return false;
            }
        }));
        // Opened again, the screen shows the name the server keeps.
        activity.onBackPressed();
        SignedInMain.idle(300);
        shadowOf(activity).clickMenuItem(R.id.profile);
        assertTrue(SignedInMain.waitFor(() -> screen() instanceof ProfileFragment && SignedInMain.shows(screen().getView(), "Анна")));
    }

    @Test
    public void passwordIsChangedWithTheCurrentOne() throws Exception {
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
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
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
        AuthResponse auth = ApiClient.getApi().auth(app.email, null, null, null, null, null, null, null, null).execute().body();
        assertEquals(200, ApiClient.getApi().authPassword(auth.getSessionId(), SignedInMain.PASSWORD, null, null, null, null).execute().code());
    }

    @Test
    public void shortNewPasswordIsRefusedBeforeSending() {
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
        screen().getView().findViewById(R.id.settings_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File image = File.createTempFile("avatar", ".png");
        byte[] bytes = new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, (byte) 0xff, 1, 2, 3};
        Files.write(image.toPath(), bytes);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertTrue(SignedInMain.waitFor(() -> {
            try {
                return serverProfile().getPhoto() != null;
            } catch (Exception e) {
                return false;
            }
        }));
        String url = serverProfile().getPhoto().getImage().get(0).getUrl();
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(bytes, stored);
    }
}
