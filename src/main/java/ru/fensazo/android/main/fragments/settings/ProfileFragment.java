/*
 * Builds and runs the user profile screen, which shows name fields, avatar, social links,
 * birthday, gender, categories, phone, email, password and logout rows, all inside a settings
 * layout. On view creation it sets up the toolbar, registers rows with a Configurator, and hands
 * the layout a SettingsController bound to the cached ProfileObject singleton. Profile data
 * reaches the screen through the EventBus: posting ProfileChangeEvent makes setProfileData read
 * the singleton, push values into the layout and broadcast a SaveProfileEvent for the header. A
 * network refresh saves the fresh profile and posts the event again. Row clicks open child
 * fragments either inside the parent dialog or over the activity's current fragment.
 */
package ru.fensazo.android.main.fragments.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.Configurator;
import com.github.gallera.corelib.widgets.blocks.settings.SettingsController;
import com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout;
import com.github.gallera.corelib.widgets.blocks.settings.parts.AvatarManager;
import com.github.gallera.corelib.widgets.blocks.settings.parts.AvatarView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.EditTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.FixedTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.IdValueConverter;
import com.github.gallera.corelib.widgets.blocks.settings.parts.RadioButtonsView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.ShowTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.SocialsView;
import com.google.i18n.phonenumbers.NumberParseException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.login.SocialsManagerImpl;
import ru.fensazo.android.main.activities.BaseNavigationActivity;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;
import ru.fensazo.android.main.dialogs.CustomDatePickerDialog;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.settingsscreen.DividerView;
import ru.fensazo.android.main.settingsscreen.WideDividerView;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;
import ru.fensazo.android.utils.photo.GalleryWorkerImpl;

public class ProfileFragment extends BaseFragment {

    /**
     * Storage format for birthdays, e.g. "1990-05-07"; the birthday picker parses the saved value
     * with it and writes the chosen date back in this form.
     */
    public final static DateFormat DATE_UI = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Display format for birthdays; in an English default locale "1990-05-07" is shown as "07 May
     * 1990".
     */
    public final static DateFormat DATE_SHOW_UI = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Created in onViewCreated around settingsLayout and given the current profile each time
     * setProfileData runs.
     */
    SettingsController controller;
    @BindView(R.id.settings)
    SettingsLayout settingsLayout;

    /**
     * Collects every row built in setConfiguratorViews; it is handed to settingsLayout only after
     * all rows are added.
     */
    Configurator settingsConfigurator = new Configurator();
    SocialsManager socialsManager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so profile events stop reaching this
        // fragment once its views are gone.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_profile;
    }

    private boolean checkPermission(String permission) {
        return (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (!isDialogFragment) {
                    GuiUtils.hideSoftKeyboard(getActivity());
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                            .remove(ProfileFragment.this)
                            .commit();

                    getFragmentManager().popBackStackImmediate();

                    return true;
                } else {
                    return false;
                }
            }

        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null here; a missing flag reads as false, which means
        // standalone page mode.
        isDialogFragment = getArguments().getBoolean("isDialogFragment");

        // Registration must come before the ProfileChangeEvent posts below, or setProfileData
        // would miss them.
        EventBus.getDefault().register(this);

        SocialsManagerImpl.create(getBaseActivity());

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Dialog mode shows a close icon and page mode a back arrow, both tinted white before
        // being set as the up indicator.
        Drawable upIcon = getResources().getDrawable(isDialogFragment ? R.drawable.ic_remove_text : R.drawable.ic_back);
        upIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upIcon);

        CoreTextView title = (CoreTextView) toolbar.findViewById(android.R.id.title);
        title.setText(R.string.profile_header);

        controller = new SettingsController(settingsLayout);
        settingsLayout.setController(controller);
        // Rows must be built into settingsConfigurator before it is passed to the layout on the
        // next line.
        setConfiguratorViews();
        settingsLayout.setConfigurator(settingsConfigurator);

        ProfileObject profileObject = ProfileObject.getInstance();

        controller.setProfileObject(profileObject);

        // Cached data is shown at once, but only when a profile exists, because setProfileData
        // dereferences the singleton without a null check.
        if (profileObject != null) {
            EventBus.getDefault().post(new ProfileChangeEvent());
        }

        // Offline, the screen keeps the cached profile. Online, the profile is fetched with the
        // stored token and the screen is refreshed from the result.
        if (Connectivity.isConnected()) {
            getProfile(new ContextedResponseCallback<ProfileObject>(getBaseActivity()) {
                @Override
                public void onSuccess(ProfileObject response) {
                    // Saving before posting matters because setProfileData reads
                    // ProfileObject.getInstance(), not the response itself.
                    ProfileObject.save(response);
                    EventBus.getDefault().post(new ProfileChangeEvent());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProfileData(ProfileChangeEvent dataChangedEvent) {
        final ProfileObject profileObject = ProfileObject.getInstance();
        String name = "";
        if (profileObject.getFirstName() != null) {
            name += profileObject.getFirstName() + " ";
        }
        if (profileObject.getLastName() != null) {
            name += profileObject.getLastName();
        }
        String mail = profileObject.getEmail();
        if (name.isEmpty()) {
            name = mail;
        }
        if (ProfileObject.getInstance().getOperatorCodeName().equals("tele2-ru") && (name == null || name.isEmpty()) && profileObject.getPhone() != null) {
            try {
                name = BaseNavigationActivity.formatPhone(Long.toString(profileObject.getPhone()));
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        if ((name == null || name.isEmpty()) && profileObject.getPhone() != null) {
            name = Long.toString(profileObject.getPhone());
        }
        if (name == null || name.isEmpty() || name.isEmpty()) {
            name = getString(R.string.auth_title);
        }
        if (name != null) {
            // The email is sent separately only when it was not already used as the name, so it
            // does not show twice. The avatar URL is the first image's URL, or "" when there is no
            // photo.
            EventBus.getDefault().post(
                    new SaveProfileEvent(
                            name,
                            (mail == null || mail.equals(name)) ? null : mail,
                            profileObject.getPhoto() != null ? profileObject.getPhoto().getImage().get(0).getUrl() : ""
                    )
            );
        } else {
            EventBus.getDefault().post(
                    new SaveProfileEvent(
                            null,
                            (mail == null || mail.equals(name)) ? null : mail,
                            profileObject.getPhoto() != null ? profileObject.getPhoto().getImage().get(0).getUrl() : ""
                    )
            );
        }

        controller.setProfileObject(profileObject);
        // The anonymous map's initializer fills values keyed by row layout id. The phone key is
        // added only when a phone exists. The password row is made visible, with set or change
        // text, only when an email exists.
        settingsLayout.setValues(new HashMap<Integer, Object>() {{
            put(R.id.settings_layout_username, profileObject.getFirstName());
            put(R.id.settings_layout_surname, profileObject.getLastName());
            put(R.id.settings_layout_avatar, profileObject.getPhoto() != null ? profileObject.getPhoto().getImage().get(0).getUrl() : null);

            put(R.id.settings_layout_sex, profileObject.getGender());
            if (profileObject.getPhone() != null) {
                put(R.id.settings_layout_phone, Long.toString(profileObject.getPhone()));
            }

            put(R.id.settings_layout_mail, profileObject.getEmail() != null ? profileObject.getEmail() : getString(R.string.set_email));
            if (profileObject.getEmail() != null) {
                settingsLayout.findViewById(R.id.settings_layout_password).setVisibility(View.VISIBLE);
                put(R.id.settings_layout_password, getString(profileObject.getEmptyPassword() ? R.string.set_password : R.string.change_password));
            }

        }});
        // Birthday gets a pair of raw value and display text, e.g. "1990-05-07" paired with "07
        // May 1990". If parsing fails nothing is put for that key, and with no birthday both parts
        // are the "not set" string.
        settingsLayout.setFormattedValues(new HashMap<Integer, Pair<Object, Object>>() {{
            if (profileObject.getBirthday() != null) {
                SimpleDateFormat DATE_UI = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                try {
                    put(R.id.settings_layout_birthday, new Pair<Object, Object>(profileObject.getBirthday(), DATE_SHOW_UI.format(DATE_UI.parse(profileObject.getBirthday()))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                put(R.id.settings_layout_birthday, new Pair<Object, Object>(getString(R.string.not_set_f), getString(R.string.not_set_f)));
            }

        }});
    }

    @SuppressWarnings("deprecation")
    private void setConfiguratorViews() {
        AvatarView avatarView = new AvatarView(getBaseActivity());
        AvatarManager avatarManager = new AvatarManager(avatarView);
        settingsConfigurator.addAvatarView(avatarView
                        .setGalleryWorker(GalleryWorkerImpl.getInstance().setFragment(this))
                        .setManager(avatarManager),
                R.id.settings_layout_avatar,
                R.id.settings_avatar
        );

        SocialsView socialsView = new SocialsView(getBaseActivity()).setSocials(new ArrayList<String>() {{
            add("vkontakte");
            add("facebook");
            add("google");
        }});
        // Connectivity is checked once, when the screen is built; the social buttons do not change
        // later if the network comes or goes.
        socialsView.setEnabled(Connectivity.isConnected());

        settingsConfigurator.addSocialsView(
                socialsView,
                R.id.settings_layout_avatar,
                -1
        );

        settingsConfigurator.addEditTextView(
                (EditTextView) new EditTextView(getBaseActivity(), R.style.profile_item)
                        .setHint(getString(R.string.username))
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).setFieldName("first_name"),
                R.id.settings_layout_username,
                R.id.settings_username
        );

        settingsConfigurator.addView(new DividerView(getBaseActivity()));

        settingsConfigurator.addEditTextView(
                (EditTextView) new EditTextView(getBaseActivity(), R.style.profile_item)
                        .setHint(getString(R.string.surname))
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).setFieldName("last_name"),
                R.id.settings_layout_surname,
                R.id.settings_surname
        );

        settingsConfigurator.addView(new DividerView(getBaseActivity()));

        final FixedTextView birthdayView = (FixedTextView) new FixedTextView(getBaseActivity())
                .setTitle(getString(R.string.birthday))
                .setFieldName("birthday");

        // Works only online. An absent birthday parses "" and throws ParseException, so the picker
        // then starts on today's date. The current time is passed to the dialog builder.
        birthdayView.setClickListener(view -> {
            if (Connectivity.isConnected()) {
                Date date;
                try {
                    date = DATE_UI.parse(ProfileObject.getInstance().getBirthday() != null ? ProfileObject.getInstance().getBirthday() : "");
                } catch (ParseException e) {
                    date = new Date();
                }
                CustomDatePickerDialog.build(getActivity(), date, R.color.operator_color, R.string.set_date_title, R.string.set_button, System.currentTimeMillis(), (datePickerView, year, month, dayOfMonth) -> {
                    // The picker month and Calendar.set both count from 0, so picking year 1990,
                    // month 4, day 7 stores "1990-05-07" and shows "07 May 1990".
                    final Calendar calendar = new GregorianCalendar();
                    calendar.set(year, month, dayOfMonth);
                    settingsLayout.setValues(new HashMap<Integer, Object>() {{
                        // This runs inside the map's initializer, so the row gets its storage and
                        // display values and is saved while the map is being built.
                        birthdayView.setFormattedValue(
                                DATE_UI.format(new Date(calendar.getTimeInMillis())),
                                DATE_SHOW_UI.format(new Date(calendar.getTimeInMillis())));

                        birthdayView.save();
                    }});

                }).setNegativeButton(R.string.cancel, null).show();
            } else {
                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });

        settingsConfigurator.addFixedTextView(
                birthdayView,
                R.id.settings_layout_birthday,
                R.id.settings_birthday
        );

        settingsConfigurator.addView(new DividerView(getBaseActivity()));

        settingsConfigurator.addRadioButtonsView((RadioButtonsView) (new RadioButtonsView(getBaseActivity())
                        .setTitle(getString(R.string.gender))
                        .setFormatter(new IdValueConverter() {
                            @Override
                            public Integer getValue(Integer id) {
                                switch (id) {
                                    case R.id.settings_sex_female:
                                        return 0;

                                    case R.id.settings_sex_male:
                                        return 1;
                                }

                                return null;
                            }

                            @Override
                            public Integer getId(Integer value) {
                                if (value != null) {
                                    switch (value) {
                                        case 0:
                                            return R.id.settings_sex_female;

                                        case 1:
                                            return R.id.settings_sex_male;
                                    }
                                }

                                return null;
                            }
                        })
                        .setFieldName("gender")),
                R.id.settings_layout_sex,
                new HashMap<Integer, String>() {{
                    put(R.id.settings_sex_male, getString(R.string.male));
                    put(R.id.settings_sex_female, getString(R.string.female));
                }},
                new ArrayList<Integer>() {{
                    add(R.id.settings_sex_male);
                    add(R.id.settings_sex_female);
                }}
        );
        ShowTextView categoriesView = new ShowTextView(getBaseActivity());
        categoriesView.setValue(getString(R.string.interesting_categories));
        categoriesView.setFieldName("categories");
        // Opens the categories screen only online. In dialog mode it opens inside the parent
        // BaseDialogFragment; otherwise it is added over the activity's current fragment, so the
        // host must be a MainFragmentActivity.
        categoriesView.setClickListener(view -> {
            categoriesView.requestFocus();
            if (Connectivity.isConnected()) {
                CategoriesFragment fragment = new CategoriesFragment();
                fragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
                GuiUtils.hideSoftKeyboard(getActivity());

                if (isDialogFragment) {
                    FragmentWorker.openDialogFragment((BaseDialogFragment) getParentFragment(), fragment);
                } else {
                    FragmentWorker.addFragment(((MainFragmentActivity) getBaseActivity()).getCurrentFragment(), fragment);
                }
            } else {
                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });
        settingsConfigurator.addView(new WideDividerView(getBaseActivity()));

        settingsConfigurator.addShowTextView(categoriesView, R.id.settings_layout_categories, R.id.settings_categories);
        settingsConfigurator.addView(new WideDividerView(getBaseActivity()));

        // Built from the cached profile, so a phone that arrives only through the later refresh
        // gets no row of its own here.
        if (ProfileObject.getInstance().getPhone() != null) {
            settingsConfigurator.addView(new DividerView(getBaseActivity()));
            final ShowTextView phoneView = new ShowTextView(getBaseActivity());
            phoneView.setValue(Long.toString(ProfileObject.getInstance().getPhone()));

            phoneView.setFieldName("phone");

            settingsConfigurator.addShowTextView(
                    phoneView,
                    R.id.settings_layout_phone,
                    R.id.settings_phone
            );
        }

        settingsConfigurator.addView(new DividerView(getBaseActivity()));

        final ShowTextView mailView = new ShowTextView(getBaseActivity());
        String email = ProfileObject.getInstance().getEmail();
        mailView.setValue(email == null ? getString(R.string.set_email) : email);
        mailView.setFieldName("mail");

        // A click does something only when online and the profile has no email (null or empty). It
        // then opens SetMailFragment, while an existing email makes the row inert.
        mailView.setOnClickListener(view -> {
            mailView.requestFocus();
            if (Connectivity.isConnected()) {
                if (ProfileObject.getInstance().getEmail() == null ||
                        ProfileObject.getInstance().getEmail().isEmpty()) {

                    SetMailFragment fragment = new SetMailFragment();
                    fragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
                    GuiUtils.hideSoftKeyboard(getActivity());

                    if (isDialogFragment) {
                        FragmentWorker.openDialogFragment((BaseDialogFragment) getParentFragment(), fragment);
                    } else {
                        FragmentWorker.addFragment(((MainFragmentActivity) getBaseActivity()).getCurrentFragment(), fragment);
                    }
                }
            } else {
                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });

        settingsConfigurator.addShowTextView(
                mailView,
                R.id.settings_layout_mail,
                R.id.settings_mail
        );

        settingsConfigurator.addView(new DividerView(getBaseActivity()));

        final ShowTextView passwordView = new ShowTextView(getBaseActivity());
        // getEmptyPassword() decides between "set password" and "change password", matching the
        // text setProfileData puts in this row later.
        passwordView.setValue(getString(ProfileObject.getInstance().getEmptyPassword() ? R.string.set_password : R.string.change_password));

        passwordView.setFieldName("password");

        passwordView.setOnClickListener(view -> {
            if (Connectivity.isConnected()) {
                ChangePasswordFragment fragment = new ChangePasswordFragment();
                fragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
                GuiUtils.hideSoftKeyboard(getActivity());

                if (isDialogFragment) {
                    FragmentWorker.openDialogFragment((BaseDialogFragment) getParentFragment(), fragment);
                } else {
                    FragmentWorker.addFragment(((MainFragmentActivity) getBaseActivity()).getCurrentFragment(), fragment);
                }
            } else {
                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });

        DividerView divider = new DividerView(getBaseActivity());
        // Uses the email read when the screen was built; without one, users cannot set a password
        // here, so the row and its divider start hidden.
        if (email == null) {
            passwordView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        settingsConfigurator.addShowTextView(
                passwordView,
                R.id.settings_layout_password,
                R.id.settings_password
        );

        settingsConfigurator.addView(divider);
        settingsConfigurator.addView(new WideDividerView(getBaseActivity()));
        ShowTextView logout = new ShowTextView(getBaseActivity());
        logout.setValue(getResources().getString(R.string.exit_account));
        logout.setOnClickListener(view -> {
            // A confirmation is asked only for a real account, meaning a non-null profile that is
            // not an empty account. Otherwise logout runs straight away.
            if (ProfileObject.getInstance() != null && !ProfileObject.getInstance().isEmptyAccount()) {
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                        .setMessage(R.string.exit_approve_message)
                        .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                            ((MainFragmentActivity) getActivity()).logout();
                        })
                        .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }).create();
                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.custom_font));

                // The no-title feature is requested before show(), because window features must be
                // set before the dialog's content is installed.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // The message TextView exists only after show(), so the custom font is applied
                // after the dialog is displayed.
                TextView text = (TextView) dialog.findViewById(android.R.id.message);
                text.setTypeface(font);

            } else {
                ((MainFragmentActivity) getActivity()).logout();
            }
        });

        settingsConfigurator.addShowTextView(
                logout,
                R.id.settings_layout_logout,
                R.id.settings_logout
        );

        settingsConfigurator.addView(new DividerView(getBaseActivity()));
    }

    private void getProfile(ContextedResponseCallback<ProfileObject> callback) {
        // Builds the profile request with the stored user token and sends it; the callback is
        // invoked with the parsed ProfileObject.
        ProfileRequest.Builder builder = new ProfileRequest.Builder()
                .token(UserTokenObject.getTokenValue());

        ProfileRequest request = new ProfileRequest(builder);
        request.send(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request codes 14 and 15 are forwarded to the gallery worker; every other permission
        // result is ignored by this fragment.
        switch (requestCode) {
            case 14:
            case 15:
                GalleryWorkerImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_profilescreen;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and filled with the empty menu. Each icon is mutated before tinting,
        // so the white filter does not change drawables shared with other screens.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenuNotClear(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both the socials manager and the gallery worker, covering
        // social sign-in and avatar picking.
        SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GalleryWorkerImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getFragmentTag() {
        return "PROFILE_FRAGMENT";
    }

    @Override
    public boolean hasHome() {
        return true;
    }

}
