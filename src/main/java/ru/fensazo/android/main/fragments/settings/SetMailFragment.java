/*
 * Lets the user add an email and password to their profile through a form that reuses the
 * change-password layout. The generated binding class fills the view fields and routes typing and
 * clicks here: typing in a field clears that field's error, and the OK button runs saveMail.
 * saveMail checks the fields in order, stops at the first failure, and only then calls the API. On
 * success it stores the returned profile, broadcasts a profile change and closes the screen. A 422
 * reply marks the email field instead.
 */
package ru.fensazo.android.main.fragments.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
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
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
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

public class SetMailFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The view with the current-password id holds the email, so validation and the API call read
     * the email from here.
     */
    @BindView(R.id.current_pass_edit)
    CoreEditText mailEdit;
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
    @BindView(R.id.ok_button)
    CoreButton button;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_profile_change_password;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "SET_MAIL_PROFILE";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // Assumes the hosting activity is a BaseActivity with a support action bar, which was just
        // set from this fragment's toolbar.
        ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        Drawable backImage = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP paints the icon's visible pixels white and keeps their transparency, so the
        // back arrow shows white on the toolbar.
        backImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        supportActionBar.setHomeAsUpIndicator(backImage);
        // Plain text input, so the email shows as typed rather than in whatever input type the
        // layout gives this field.
        mailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        // The layout's hints and button label are replaced, turning the password form into an
        // email plus new-password form.
        currentLayout.setHint(getString(R.string.only_mail_enter));
        newPassLayout.setHint(getString(R.string.only_pass_enter));
        reenterPassLayout.setHint(getString(R.string.only_pass_reenter));
        button.setText(getResources().getString(R.string.save_categories));

    }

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
        saveMail();
    }

    /**
     * True when the stored profile reports no password.
     */
    private boolean hideCurrentPassword() {
        return ProfileObject.getInstance().isEmptyPassword();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    void saveMail() {
        String mail = mailEdit.getEditableText().toString();
        String newPass = newPassEdit.getEditableText().toString();
        String repeat = reenterPassEdit.getEditableText().toString();

        // Errors from the previous attempt are cleared first, so at most one error shows once the
        // checks below run.
        currentLayout.setError(null);
        mailEdit.setError(null);
        reenterPassLayout.setError(null);
        newPassLayout.setError(null);
        if (mail.isEmpty()) {
            currentLayout.setError(getString(R.string.enter_email));
            return;
        } else {
            if (!isValidEmail(mail)) {
                currentLayout.setError(getString(R.string.enter_valid_email));
                return;
            }
        }

        if (newPass.isEmpty()) {
            newPassLayout.setError(getString(R.string.enter_pass));
            return;
        } else if (newPass.length() < 6) {
            newPassLayout.setError(getString(R.string.password_inappropriate));
            return;
        }

        // Exact, case-sensitive comparison, so "Secret1" and "secret1" count as different.
        if (!newPass.equals(repeat)) {
            reenterPassLayout.setError(getString(R.string.pass_reenter_not_same));
            return;
        }

        // Progress shows only if the activity implements the progress interface; the callbacks
        // below hide it the same way.
        if (getActivity() instanceof IShowProgress) {
            ((IShowProgress) getActivity()).showProgress();
        }
        // Profile fields requested back in the response
        ApiClient.getApi().createEmail(
                ProfileObject.getCurrentToken(),
                mailEdit.getEditableText().toString(),
                newPassEdit.getEditableText().toString(),
                null,
                null,
                TextUtils.join(",", new ArrayList() {{
                    // The join gives "token,city_name,..."; the "subscriptions,boughts" entry adds
                    // two names, because the join separator is the same comma.
                    add("token");
                    add("city_name");
                    add("country_name");
                    add("interesting_categories_ids");
                    add("uninteresting_categories_ids");
                    add("article_downloaded_count");
                    add("available_free_articles_count");
                    add("tags");
                    add("placeholders");
                    add("socials");
                    add("subscriptions,boughts");
                    add("mobile_operator_code_name");
                }}),
                null
        ).enqueue(new ResponseCallback<ProfileObject>() {
            @Override
            public void onSuccess(ProfileObject response) {
                // The reply can arrive after the fragment has left its activity, so getActivity()
                // is checked for null first.
                if ((getActivity() != null) && (getActivity() instanceof IHideProgress)) {
                    ((IHideProgress) getActivity()).hideProgress();
                }
                // Saving and broadcasting happen even when the fragment is no longer added, so the
                // new profile is kept after the user leaves.
                response.save();
                EventBus.getDefault().post(new ProfileChangeEvent());
                // A user who has already left the screen is not sent back once more.
                if (!isAdded()) return;
                if (GuiUtils.isTablet()) {
                    // On tablets this screen sits inside a parent dialog fragment and is removed
                    // from it; the cast assumes the parent is a DialogFragment.
                    FragmentWorker.removeDialogFragment((DialogFragment) getParentFragment(), SetMailFragment.this);
                } else {
                    getBaseActivity().onBackPressed();
                }
            }

            @Override
            public void error422(String errorOutput) {
                // A 422 reply is shown as the email already being taken, while the screen is
                // still shown.
                if (isAdded())
                    currentLayout.setError(getString(R.string.email_busy));
                // Progress is hidden even when the fragment is detached, as long as the activity
                // still exists.
                if ((getActivity() != null) && (getActivity() instanceof IHideProgress)) {
                    ((IHideProgress) getActivity()).hideProgress();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the empty menu, so items added by other screens do not show
        // here.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow set up in onViewCreated closes the screen the same way as the system back
        // button.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        // Returning false lets other handlers process items that are not the home arrow.
        return false;
    }

    @Override
    public boolean hasHome() {
        return true;
    }
}
