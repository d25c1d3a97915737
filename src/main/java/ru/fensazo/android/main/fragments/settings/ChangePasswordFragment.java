/*
 * Lets the user set a first password or change an existing one, using three text fields and an OK
 * button. onViewCreated sets up the toolbar with a white back arrow and hides the current-password
 * field when the stored profile has no password. That same profile check is read again on each
 * use, and it decides whether validation requires the current password, whether the request sends
 * it, and where server errors appear. Pressing OK runs changePass, which checks all fields in one
 * pass before calling the API; on success the returned profile is saved, a ProfileChangeEvent is
 * posted and the screen closes. Typing in a field clears that field's error.
 */
package ru.fensazo.android.main.fragments.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class ChangePasswordFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.current_pass_edit)
    CoreEditText currentPassEdit;
    @BindView(R.id.new_pass_edit)
    CoreEditText newPassEdit;
    @BindView(R.id.reenter_new_pass_edit)
    CoreEditText reenterPassEdit;

    @BindView(R.id.current_pass_layout)
    TextInputLayout currentLayout;
    @BindView(R.id.new_pass_layout_1)
    TextInputLayout newPassLayout;
    @BindView(R.id.new_pass_layout_2)
    TextInputLayout reenterPassLayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_profile_change_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // The host is cast to BaseActivity, and getSupportActionBar works here only because
        // setSupportActionBar was called on the line above.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the icon's shape but replaces its colour with white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        if (hideCurrentPassword()) {
            currentLayout.setVisibility(View.GONE);
        }

        // The hints are set in code even on a hidden field, so the layouts always carry these
        // texts.
        currentLayout.setHint(getString(R.string.enter_current_password));
        newPassLayout.setHint(getString(R.string.enter_new_password));
        reenterPassLayout.setHint(getString(R.string.reenter_new_password));
    }

    /**
     * Each edit clears that field's error at once, so an old message does not stay while the user
     * corrects the value.
     */
    @OnTextChanged(R.id.current_pass_edit)
    void onCurrentEdit() {
        currentLayout.setError(null);
    }

    @OnTextChanged(R.id.new_pass_edit)
    void onNewEdit() {
        newPassLayout.setError(null);
    }

    @OnTextChanged(R.id.reenter_new_pass_edit)
    void onReenterEdit() {
        reenterPassLayout.setError(null);
    }

    @OnClick(R.id.ok_button)
    void saveClick() {
        changePass();
    }

    /**
     * Reads the profile singleton on every call rather than caching it, so each of its four
     * callers sees the profile's current state.
     */
    private boolean hideCurrentPassword() {
        return ProfileObject.getInstance().isEmptyPassword();
    }

    @Override
    public String getFragmentTag() {
        return "CHANGE_PASSWORD_PROFILE";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    /**
     * Reads all three fields, validates them together, and sends the request only if nothing
     * failed; every failure sets its message before the method returns.
     */
    void changePass() {
        String current = currentPassEdit.getEditableText().toString();
        String newPass = newPassEdit.getEditableText().toString();
        String reenter = reenterPassEdit.getEditableText().toString();

        // Clears earlier messages first, so only the problems from this attempt are shown.
        currentLayout.setError(null);
        currentPassEdit.setError(null);
        reenterPassLayout.setError(null);
        newPassLayout.setError(null);

        // Failures set this flag instead of returning early, so every bad field gets its message
        // in the same pass.
        boolean invalid = false;

        // When the field is hidden the error is still set on it but stays out of sight, and it
        // does not block the request.
        if (current.isEmpty()) {
            currentLayout.setError(getString(R.string.enter_pass));
            // The current password field is hidden when the profile has no password yet
            if (!hideCurrentPassword()) {
                invalid = true;
            }
        }

        if (newPass.isEmpty()) {
            newPassLayout.setError(getString(R.string.enter_pass));
            invalid = true;
        } else {
            // A five-character password such as "abc12" is rejected here, while "abc123" passes.
            if (newPass.length() < 6) {
                newPassLayout.setError(getString(R.string.password_inappropriate));
                invalid = true;
            }
        }

        // Runs even when the new password is empty. Two empty fields are equal, so then only the
        // new-password field shows an error; "secret1" against "secret2" marks the re-enter field.
        if (!newPass.equals(reenter)) {
            reenterPassLayout.setError(getString(R.string.pass_reenter_not_same));
            invalid = true;
        }

        if (invalid) {
            return;
        }

        // Progress is shown only when the host activity implements IShowProgress; each callback
        // below hides it again under the matching check.
        if (getActivity() instanceof IShowProgress) {
            ((IShowProgress) getActivity()).showProgress();
        }

        // With no existing password, null is sent in place of the empty current-password text.
        ApiClient.getApi().createPassword(ProfileObject.getCurrentToken(), hideCurrentPassword() ? null : current,
                newPass, null, null, TextUtils.join(",", new ArrayList<String>(){{
                 add("token");
                 add("city_name");
                 add("country_name");
                 add("interesting_categories_ids");
                 add("uninteresting_categories_ids");
                 add("article_downloaded_count");
                 add("available_free_articles_count");
                 add("socials");
                 add("tags");
                 add("placeholders");
                 add("subscriptions,boughts");
                 add("mobile_operator_code_name");
        }}), null).enqueue(new ContextedResponseCallback<ProfileObject>(getContext()) {
            @Override
            public void onSuccess(ProfileObject response) {
                // getActivity can be null if the fragment was detached before the reply arrived.
                if (getActivity() != null && getActivity() instanceof IHideProgress) {
                    ((IHideProgress) getActivity()).hideProgress();
                }
                // Stores the returned profile, then tells subscribers through EventBus that the
                // profile changed.
                response.save();
                EventBus.getDefault().post(new ProfileChangeEvent());

                // A user who has already left the screen is not sent back once more.
                if (!isAdded()) return;
                // On tablets this screen sits inside a parent DialogFragment, which FragmentWorker
                // removes; on phones the screen closes through back navigation.
                if (GuiUtils.isTablet()) {
                    FragmentWorker.removeDialogFragment((DialogFragment) getParentFragment(), ChangePasswordFragment.this);
                } else {
                    getBaseActivity().onBackPressed();
                }
            }

            @Override
            public void error422(String message) {
                if (getActivity() != null && getActivity() instanceof IHideProgress) {
                    ((IHideProgress) getActivity()).hideProgress();
                }
                // With a current password, a 422 reply is shown as a wrong current password on
                // its field. Without one that field is hidden, and onFieldError shows the
                // server's message under the new password.
                if (isAdded() && !hideCurrentPassword())
                    currentLayout.setError(getString(R.string.current_pass_wrong));
            }

            @Override
            public void onFieldError(ResponseCallback.FieldError fieldError) {
                if (hideCurrentPassword())
                    newPassLayout.setError(fieldError.message);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items other screens added and inflates an empty menu, so the toolbar shows
        // only the up arrow.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                getBaseActivity().onBackPressed();
                return true;
        }
        // Other items return false so other handlers can still process them.
        return false;
    }
}
