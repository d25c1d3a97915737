/*
 * Runs the first step of a phone-number login: the user enters a phone number, or skips login,
 * opens the terms of use, or switches to the general login screen. It points the shared
 * AuthManager singleton at this activity and registers one callback per action, so the singleton
 * must exist before the callbacks are set. The phone field is prefilled from an asynchronous
 * phone-detection request. A successful login saves the AuthResponse and hands off to
 * LoginPasswordActivity, which reads AuthResponse.getInstance() to choose between a password and
 * an SMS code.
 */
package ru.fensazo.android.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.blocks.authscreen.parts.SocialsAuthView;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.apiclient.GetPhoneResponse;
import ru.fensazo.android.services.push.GCMAPI;

public class LoginAuthTele2Activity extends BaseActivity {

    UsernameAuthViewImpl usernameAuthView;

    CoreTextView otherWay;

    SocialsAuthView socialsView;
    CoreEditText usernameEditText;

    /**
     * Returns true only when the permission is already granted to this activity.
     */
    private boolean checkPermission(String permission) {
        return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Collects only the network permissions not yet granted and asks for them in a single request
     * with request code 1, so nothing is requested when both are already granted.
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();

        if (!checkPermission(Manifest.permission.INTERNET)) {
            permissions.add(Manifest.permission.INTERNET);
        }

        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialsManagerImpl.create(this);
        // With no campaign on the application, a stored "campaign_partner" value is removed so
        // that an earlier session's partner does not carry into this one.
        if (CustomMainApplication.campaign == null) {
            SharedPreferencesAPI.removeString("campaign_partner");
        }

        setContentView(R.layout.activity_login_tele2);

        checkPermissions();

        // AuthManager is created lazily and shared across screens, and setContext rebinds it to
        // this activity so that the callbacks below run against this screen.
        if (AuthManager.getInstance() == null) {
            AuthManager.create();
        }

        AuthManager.setContext(this);

        AuthManager authManager = AuthManager.getInstance();

        authManager.setLoginByPhoneMail(new ContextedResponseCallback<AuthResponse>(LoginAuthTele2Activity.this) {
            @Override
            public void onSuccess(AuthResponse response) {
                // The response is saved before the next screen starts, because
                // LoginPasswordActivity reads AuthResponse.getInstance() in its onCreate for
                // scenario, screen name and photo.
                response.save();
                Intent intent = new Intent(LoginAuthTele2Activity.this, LoginPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Skipping asks skipAuth for an anonymous profile keyed by device uuid, campaign and
        // extid, and passes the wanted fields as one comma-joined string.
        authManager.setSkipCallback(new ContextedResponseCallback(this) {
            @Override
            public void onSuccess(Object o) {

                String utm = CustomMainApplication.campaign;

                // The double-brace initializer builds an anonymous ArrayList subclass, and the
                // "subscriptions,boughts" entry already holds a comma, so the joined string names
                // 13 fields.
                CustomApiClient.getApi().skipAuth(MainApplication.uuid, utm, CustomMainApplication.extid, null, null, null, null, TextUtils.join(",", new ArrayList<String>() {{
                    add("token");
                    add("city_name");
                    add("country_name");
                    add("interesting_categories_ids");
                    add("uninteresting_categories_ids");
                    add("article_downloaded_count");
                    add("available_free_articles_count");
                    add("socials");
                    add("placeholders");
                    add("tags");
                    add("subscriptions,boughts");
                    add("mobile_operator_code_name");
                }}), null).enqueue(new ContextedResponseCallback<ProfileObject>(LoginAuthTele2Activity.this) {
                    @Override
                    public void onSuccess(ProfileObject response) {
                        // Saves the profile and its token, registers for push, sets up the
                        // database, then opens the main or categories screen without a completion
                        // action, so this activity stays on the back stack.
                        response.save();
                        response.skipped = response.isEmptyAccount();
                        response.getToken().save();
                        GCMAPI.register();
                        DbWorker.setupDb(MainApplication.mContext);
                        LoginAuthActivity.openMainOrCategoriesActivity(LoginAuthTele2Activity.this, null, false);
                    }
                });
            }
        });

        authManager.setTermsOfUseCallback(new ContextedResponseCallback(LoginAuthTele2Activity.this) {
            @Override
            public void onSuccess(Object o) {
                Intent intent = new Intent(LoginAuthTele2Activity.this, OfferActivity.class);
                startActivity(intent);
            }});

        // The cast only succeeds if the layout declares loginView as UsernameAuthViewImpl.
        usernameAuthView = (UsernameAuthViewImpl) findViewById(R.id.loginView);

        usernameEditText = (CoreEditText)findViewById(R.id.username);
        usernameEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        // The request is asynchronous and fills the field only when both the response and its
        // phone are non-null, so a late reply can overwrite a number the user has already typed.
        CustomApiClient.getApi().phoneDetect().enqueue(new ResponseCallback<GetPhoneResponse>() {
            @Override
            public void onSuccess(GetPhoneResponse getPhoneResponse) {
                if(getPhoneResponse!=null&&getPhoneResponse.getPhone()!=null)
                    usernameEditText.setText(getPhoneResponse.getPhone());
            }
        });

        usernameAuthView.setHint(getString(R.string.phone_enter));
        usernameAuthView.setHintColor(getResources().getColor(R.color.white_75));

        usernameAuthView.setButtonText(getString(R.string.contineu));

        otherWay = findViewById(R.id.otherWay);

        // Starts the general login screen with "hasBack" set to true, without finishing this one.
        otherWay.setOnClickListener(v -> {
            Intent intent = new Intent(LoginAuthTele2Activity.this, LoginAuthActivity.class);
            intent.putExtra("hasBack", true);
            startActivity(intent);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to SocialsManager first, so social sign-in flows started from this
        // screen can complete.
        SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
