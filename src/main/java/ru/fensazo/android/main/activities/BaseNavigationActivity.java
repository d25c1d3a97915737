/*
 * Shared base for the drawer-based screens. onCreate creates the media notification channel on
 * Android O and later, inflates layoutId or the default layout, and wires the drawer toggle.
 * initMenu then attaches click handlers to the header, the subscription row and each drawer child.
 * A tap flows through onItemClick, which filters by connectivity, into onNavigationItemClick,
 * which closes the drawer and posts the chosen navigation to run delay milliseconds later. Profile
 * display is event-driven: setProfileObject derives the header lines and posts a SaveProfileEvent,
 * and setProfileData, subscribed on the main thread, renders it together with the subscription
 * status row.
 */
package ru.fensazo.android.main.activities;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.SocialsManager;
import com.github.gallera.corelib.utils.qrscanner.QrScannerActivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.vk.sdk.VKSdk;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainActivity;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.dialogs.AboutDialogFragment;
import ru.fensazo.android.main.dialogs.ProfileDialogFragment;
import ru.fensazo.android.main.dialogs.SettingsDialogFragment;
import ru.fensazo.android.main.dialogs.SubscriptionAlertDialogFragment;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;

public abstract class BaseNavigationActivity extends BaseActivity {

    /**
     * Identity of the playback notification channel. Android keys channels by id, so calling
     * createNotificationChannel again with the same id updates the existing channel rather than
     * adding a second one.
     */
    private static final String CHANNEL_ID = "media_playback_channel";
    private static final String CHANNEL_NAME = "Media playback";
    private static final String CHANNEL_DESCRIPTION = "Media playback controls";

    public static final String RATE_SHOWN = "rate_shown";
    public static final String LAST_RATE_SHOWN = "last_rate_shown";

    /**
     * Milliseconds that onMenuItemClickWithDelay waits before running a navigation action;
     * subclasses can change it.
     */
    protected int delay = 250;

    /**
     * Every startActivity from these screens, including those posted from the drawer handlers,
     * goes through the fade-in/fade-out transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivityWithCustomAnimation(intent, R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    /**
     * Ending any of these screens plays the same fade pair, matching the transition used by
     * startActivity.
     */
    @Override
    public void finish() {
        super.finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    public abstract int getActivityLayout();

    public abstract void setNavigationDrawer();

    protected Runnable mainClickRunnable;
    protected Runnable myshelfClickRunnable;
    protected Runnable settingsClickRunnable;
    protected Runnable aboutClickRunnable;

    public DrawerLayout drawerLayout;
    protected LinearLayout drawerList;
    protected ActionBarDrawerToggle drawerToggle;
    private NotificationManager mNotificationManager;

    protected Runnable subscriptionsClickRunnable;

    /**
     * Returns false here, so onCreate never calls showRate unless a subclass overrides this check.
     */
    public boolean checkRateConditions() {
        return false;
    }

    public void showRate(BaseActivity context){}
    /**
     * Must run after drawerLayout and drawerList are assigned in onCreate, because the handlers
     * close the drawer and the loop walks drawerList's children.
     */
    public void initMenu() {
        findViewById(R.id.header_item).setOnClickListener(view -> {
            // Offline, the header shows the no-connection dialog and does nothing else, even for
            // users who are not signed in.
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            // A missing or empty account sends the user to login and closes this screen. A
            // signed-in user gets the profile, as a dialog on tablets or as ProfileActivity on
            // phones, unless already on that screen.
            if (ProfileObject.getInstance() == null || ProfileObject.getInstance().isEmptyAccount()) {
                startActivity(new Intent(BaseNavigationActivity.this, LoginAuthActivity.class));
                finish();
            } else {
                drawerLayout.closeDrawers();
                onMenuItemClickWithDelay(() -> {
                    if (GuiUtils.isTablet()) {
                        DialogFragment dialog = new ProfileDialogFragment();
                        dialog.show(getSupportFragmentManager(), "DialogFragment");
                    } else {
                        if (BaseNavigationActivity.this instanceof ProfileActivity) {
                            return;
                        }
                        startActivity(new Intent(BaseNavigationActivity.this, ProfileActivity.class));
                    }
                });
            }
        });
        ((HeaderItem) findViewById(R.id.header_item)).setExitClickListener(view -> {
            // Toggles the drawer before deciding what to do. Users with no account are logged out
            // at once; signed-in users are asked to confirm first.
            toggleDrawer();
            if (ProfileObject.getInstance() == null || ProfileObject.getInstance().isEmptyAccount()) {
                logout();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(BaseNavigationActivity.this, R.style.DialogStyle)
                        .setMessage(R.string.exit_approve_message)
                        .setPositiveButton(R.string.yes, (dialog, which) -> logout())
                        .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss()).create();

                // The font asset path comes from a string resource. The message TextView exists
                // only after show() has built the dialog, so the typeface is applied after that
                // call.
                Typeface myTypeface = Typeface.createFromAsset(
                        this.getAssets(),
                        getResources().getString(R.string.custom_font)
                );

                // Window features must be requested before the dialog's content is set, which
                // show() triggers, so this call has to come first.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();

                ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(myTypeface);
            }
        });
        // The subscription row and every drawer child share onItemClick, so each entry is routed
        // by its view id.
        findViewById(R.id.subscription_item).setOnClickListener(onItemClick);

        for (int i = 0; i < drawerList.getChildCount(); i++) {
            drawerList.getChildAt(i).setOnClickListener(onItemClick);
        }
    }

    protected View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline, the shelf and settings ids close the drawer and still navigate.
            // logout_image also falls through, but onNavigationItemClick returns early for it
            // while offline. Any other id closes the drawer, shows the no-connection dialog and
            // stops.
            if (!Connectivity.isConnected()) {
                switch (v.getId()) {
                    case R.id.logout_image:
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.my_shelf_item:
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.settings:
                        drawerLayout.closeDrawers();
                        break;
                    default:
                        drawerLayout.closeDrawers();
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return;
                }
            }
            onNavigationItemClick(v.getId());
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 16 is the camera permission request for the QR scanner
        if (requestCode != 16) {
            // Any other request code is relayed to each attached fragment. A NullPointerException
            // from one fragment is swallowed so the remaining fragments still receive the result.
            if (getSupportFragmentManager() != null)
                for (Fragment rFragment : getSupportFragmentManager().getFragments()) {
                    try {
                        rFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } catch (NullPointerException ignore) {

                    }
                }
        } else {
            // The scanner opens only when the first result is a grant. A denial, or an empty array
            // from an interrupted request, does nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, QrScannerActivity.class));
                CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_qrscannerscreen);
            }
        }
    }

    /**
     * Clears the session: the stored RSS id set, both pagination keys, the saved profile and the
     * saved token. It stops and hides the player, then starts login. The social SDK logouts run
     * afterwards with any exception ignored, and finish closes this screen last.
     */
    private void logout() {
        Intent intentLogin = new Intent(BaseNavigationActivity.this, LoginAuthActivity.class);
        // NEW_TASK combined with CLEAR_TASK leaves login as the only activity in a fresh task, so
        // Back cannot return to the signed-in screens.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SharedPreferencesAPI.saveStringSet("firstRssIds", new HashSet<>());
        CustomMainApplication.paginationKey = null;
        PodcastsPager.podcastsPaginationKey = null;
        ProfileObject.save(null);
        UserTokenObject.save(null);
        PodcastsManager.getInstance().stop();
        PodcastsManager.getInstance().playerIsVisible = false;
        BaseNavigationActivity.this.startActivity(intentLogin);
        try {
            VKSdk.logout();
            LoginManager.getInstance().logOut();
        } catch (Exception e) {

        }
        finish();
    }

    /**
     * On phones the drawer can open only while the player is hidden, because showPlayer locks it
     * closed. Tablets keep their current lock mode in both methods.
     */
    @Override
    public void hidePlayer() {
        super.hidePlayer();
        if (!GuiUtils.isTablet())
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showPlayer() {
        super.showPlayer();
        if (!GuiUtils.isTablet())
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called from a looper
     * thread such as the main thread.
     */
    protected void onMenuItemClickWithDelay(Runnable runnable) {
        new Handler().postDelayed(runnable, delay);
    }

    /**
     * Re-derives the header each time a ProfileChangeEvent is delivered, reading the current
     * singleton rather than anything carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProfileObject(ProfileChangeEvent event) {
        setProfileObject(ProfileObject.getInstance());
    }

    /**
     * Builds the first header line by fallback: full name, then email, then the phone formatted
     * internationally when an operator code name is set, then the raw phone digits, then the auth
     * title. For example, with no names, a null email and a phone set, the first line becomes the
     * formatted phone and the second line stays null. Requires a non-null profile and a non-null
     * singleton.
     */
    protected void setProfileObject(ProfileObject profileObject) {
        String firstLine = "";

        // The first name gets a trailing space, so a first name without a last name keeps that
        // space in the header.
        if (profileObject.getFirstName() != null) {
            firstLine += profileObject.getFirstName() + " ";
        }

        if (profileObject.getLastName() != null) {
            firstLine += profileObject.getLastName();
        }

        String secondaryLine = profileObject.getEmail();

        if (firstLine.isEmpty()) {
            firstLine = secondaryLine;
        }

        // On a parse failure the exception is only logged and firstLine stays empty, so the
        // raw-digit fallback below still applies.
        if (!ProfileObject.getInstance().getOperatorCodeName().isEmpty() && profileObject.getPhone() != null
                && (firstLine == null || firstLine.isEmpty())) {
            try {
                firstLine = formatPhone(Long.toString(profileObject.getPhone()));
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        if ((firstLine == null || firstLine.isEmpty()) && profileObject.getPhone() != null) {
            firstLine = Long.toString(profileObject.getPhone());
        }

        if (firstLine == null || firstLine.isEmpty() || firstLine.isEmpty()) {
            firstLine = getString(R.string.auth_title);
        }
        // Clears the second line when it would repeat the first, for example when the email was
        // used as the first line.
        if (secondaryLine != null && secondaryLine.equals(firstLine)) {
            secondaryLine = null;
        }

        // The avatar is the URL of the first image of the profile photo. setProfileData receives
        // this event and applies it to the header.
        EventBus.getDefault().post(new
                SaveProfileEvent(
                firstLine,
                secondaryLine,
                profileObject.getPhoto() != null ? profileObject.getPhoto().getImage().get(0).getUrl() : null));
    }

    /**
     * Parses with RU as the default region, so a number without a leading + is read as a Russian
     * national number, and returns it in libphonenumber's INTERNATIONAL format. Throws
     * NumberParseException for input the library cannot parse.
     */
    public static String formatPhone(String sPhone) throws NumberParseException {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(sPhone, "RU");
        return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * Every entry except the subscription row closes the drawers at once; the subscription row
     * closes them later, and only in the branches that show something. Offline, only the shelf and
     * settings entries go on to navigate.
     */
    protected void onNavigationItemClick(int id) {
        if (id != R.id.subscription_item)
            onNavigationDrawersBehaviour(id);
        if (!Connectivity.isConnected()&&id!=R.id.my_shelf_item&&id!=R.id.settings)
            return;
        switch (id) {
            case R.id.about:
                onMenuItemClickWithDelay(() -> {
                    if (GuiUtils.isTablet()) {
                        DialogFragment dialog = new AboutDialogFragment();
                        dialog.show(getSupportFragmentManager(), "DialogFragment");
                    } else {
                        // Each branch skips starting its own activity when already on that screen,
                        // so repeated taps do not stack copies of it.
                        if (BaseNavigationActivity.this instanceof AboutActivity) {
                            return;
                        }
                        startActivity(new Intent(BaseNavigationActivity.this, AboutActivity.class));
                    }
                });
                break;
            case R.id.magazines_item:
                onMenuItemClickWithDelay(() -> {
                    if (BaseNavigationActivity.this instanceof MagazinesActivity) {
                        return;
                    }
                    startActivity(new Intent(BaseNavigationActivity.this, MagazinesActivity.class));
                });
                break;
            case R.id.articles_item:
                onMenuItemClickWithDelay(() -> {
                    if (BaseNavigationActivity.this instanceof ArticlesActivity) {
                        return;
                    }
                    startActivity(new Intent(BaseNavigationActivity.this, ArticlesActivity.class));
                });
                break;
            case R.id.podcasts_item:
                onMenuItemClickWithDelay(() -> {
                    if (BaseNavigationActivity.this instanceof PodcastCyclesActivity) {
                        return;
                    }
                    startActivity(new Intent(BaseNavigationActivity.this, PodcastCyclesActivity.class));
                });
                break;
            case R.id.my_shelf_item:
                onMenuItemClickWithDelay(() -> {
                    if (BaseNavigationActivity.this instanceof MyShelfActivity) {
                        return;
                    }
                    startActivity(new Intent(BaseNavigationActivity.this, MyShelfActivity.class));
                });
                break;
            case R.id.settings:
                onMenuItemClickWithDelay(() -> {
                    if (GuiUtils.isTablet()) {
                        DialogFragment dialog = new SettingsDialogFragment();
                        dialog.show(getSupportFragmentManager(), "DialogFragment");
                    } else {
                        if (BaseNavigationActivity.this instanceof SettingsActivity) {
                            return;
                        }
                        startActivity(new Intent(BaseNavigationActivity.this, SettingsActivity.class));
                    }
                });
                break;
            case R.id.subscription_item:
                onMenuItemClickWithDelay(() -> {
                    if (BaseNavigationActivity.this instanceof SubscriptionActivity) {
                        return;
                    }
                    // An existing subscription shows the status alert only when it was not bought
                    // through a mobile operator. An operator subscription does nothing and leaves
                    // the drawer as it was. With no subscription, tablets get a dialog and phones
                    // get SubscriptionActivity. Requires a non-null ProfileObject singleton.
                    if (ProfileObject.getInstance().catalogSubscription()) {
                        if (!ProfileObject.getInstance().getCatalogSubscription().isMobileOperatorSource()) {
                            CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_subscriptionstatusscreen);
                            DialogFragment simpleDialog = new SubscriptionAlertDialogFragment();
                            simpleDialog.show(getSupportFragmentManager(), "DialogFragment");
                            onNavigationDrawersBehaviour(id);
                        }
                    } else {
                        onNavigationDrawersBehaviour(id);
                        if (GuiUtils.isTablet()) {
                            DialogFragment dialog = new SubscriptionDialogFragment();
                            dialog.show(getSupportFragmentManager(), "DialogFragment");
                        } else {
                            startActivity(new Intent(BaseNavigationActivity.this, SubscriptionActivity.class));
                        }
                    }
                });
                break;
            // Main is restarted as the only activity of a fresh task, discarding the back stack,
            // and is never skipped when already on it.
            case R.id.main_item:
                onMenuItemClickWithDelay(() -> {
                    Intent intent = new Intent(BaseNavigationActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                });
                break;
        }
    }

    /**
     * Hook for how a navigation tap affects the drawers; the base version closes every open
     * drawer.
     */
    protected void onNavigationDrawersBehaviour(int id) {
        drawerLayout.closeDrawers();
    }

    public void setMainClickRunnable(Runnable mainClickRunnable) {
        this.mainClickRunnable = mainClickRunnable;
    }

    public void setMyshelfClickRunnable(Runnable myshelfClickRunnable) {
        this.myshelfClickRunnable = myshelfClickRunnable;
    }

    public void setSettingsClickRunnable(Runnable settingsClickRunnable) {
        this.settingsClickRunnable = settingsClickRunnable;
    }

    public void setAboutClickRunnable(Runnable aboutClickRunnable) {
        this.aboutClickRunnable = aboutClickRunnable;
    }

    public void setSubscriptionsClickRunnable(Runnable subscriptionsClickRunnable) {
        this.subscriptionsClickRunnable = subscriptionsClickRunnable;
    }

    /**
     * Called only on API 26 and later. The notification manager is fetched once and then reused.
     * IMPORTANCE_LOW keeps playback notifications silent, and the launcher badge is turned off.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel mChannel;
        int importance = NotificationManager.IMPORTANCE_LOW;
        mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mChannel.setDescription(CHANNEL_DESCRIPTION);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate; creating a channel again with the same id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();
        // A layoutId set by a subclass before super.onCreate takes precedence; otherwise
        // activity_main is inflated.
        if (layoutId != null) {
            setContentView(layoutId);
        } else {
            setContentView(R.layout.activity_main);
        }
        if (checkRateConditions()) {
            showRate(this);
        }
        // initMenu and every drawer handler read these fields, so they are assigned before
        // initMenu runs.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (LinearLayout) findViewById(R.id.drawer_list);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R
                .string.drawer_open, R.string.drawer_close);
        // The drawer icon is disabled; instead, the home button opens the drawer through
        // onOptionsItemSelected.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(drawerToggle);
        initMenu();
        initPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is offered first to the fragment in fragments_layout, then to the dialog
        // tagged DialogFragment. The drawer toggles only if neither of them consumes it.
        if (item.getItemId() == android.R.id.home) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
            if (currentFragment != null && currentFragment.onOptionsItemSelected(item)) {
                return true;
            }
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("DialogFragment");
            if (dialogFragment == null || !dialogFragment.onOptionsItemSelected(item)) {
                toggleDrawer();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception, such as the one DrawerLayout throws when no left drawer exists, is swallowed,
     * so the call then does nothing.
     */
    public void toggleDrawer() {
        try {
            if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.openDrawer(Gravity.LEFT);
            } else {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the drawer each time the screen comes back to the foreground, so returning to it
     * never shows the drawer open.
     */
    public void onResume() {
        super.onResume();
        try {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders the subscription row and the drawer header from the event. Requires a non-null
     * ProfileObject singleton and a layout containing megafon_press_title and subscription_item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProfileData(SaveProfileEvent event) {
        CoreTextView tvTitleBranding = (CoreTextView) findViewById(R.id.megafon_press_title);
        com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem itemSubscription =
                (com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem) findViewById(R.id.subscription_item);
        ProfileObject profileObject = ProfileObject.getInstance();
        Pair subTill = profileObject.catalogSubscriptionTill();
        String subDate = null;
        // The branding title starts hidden and is shown only for operator subscriptions whose
        // branding code is 2 or 4, each of which has its own string.
        tvTitleBranding.setVisibility(View.GONE);
        if (profileObject.getCatalogSubscription() != null && profileObject.getCatalogSubscription().isMobileOperatorSource()) {
            if (profileObject.getCatalogSubscription().getSubscriptionBranding() == 2) {
                tvTitleBranding.setVisibility(View.VISIBLE);
                tvTitleBranding.setText(R.string.navigation_branding_megafon);
            } else if (profileObject.getCatalogSubscription().getSubscriptionBranding() == 4) {
                tvTitleBranding.setVisibility(View.VISIBLE);
                tvTitleBranding.setText(R.string.navigation_branding_beeline);
            }
            // Operator status codes 1 to 3 each map to their own label with no underline. Any
            // other code shows the not-active label underlined.
            switch (profileObject.getCatalogSubscription().getSubscriptionStatus()) {
                case 1:
                    subDate = getResources().getString(R.string.sub_status_initial);
                    itemSubscription.setUnderlineSecond(false);
                    break;
                case 2:
                    subDate = getResources().getString(R.string.sub_status_no_money);
                    itemSubscription.setUnderlineSecond(false);
                    break;
                case 3:
                    subDate = getResources().getString(R.string.sub_status_active);
                    itemSubscription.setUnderlineSecond(false);
                    break;
                default:
                    subDate = getResources().getString(R.string.sub_status_not_active);
                    itemSubscription.setUnderlineSecond(true);
                    break;
            }
        } else {
            // For other subscriptions, subTill.second must be an Integer day count, used both to
            // pick the plural form and as its format argument. When subTill.first is null, no
            // label is set and the row keeps its previous text.
            if (subTill != null) {
                if (subTill.first != null) {
                    subDate = getResources().getQuantityString(R.plurals.subscription_days_plurals, (Integer) subTill.second, subTill.second);
                }
                itemSubscription.setUnderlineSecond(false);
            } else {
                subDate = getResources().getString(R.string.sub_status_not_active);
                itemSubscription.setUnderlineSecond(true);
            }
        }
        // The row name always ends with a space before the status text that setDouble adds.
        itemSubscription.setName(getResources().getString(R.string.sub_status) + " ");
        if (subDate != null)
            itemSubscription.setDouble(subDate);


        // A null field leaves that part of the header unchanged. For example, when
        // setProfileObject nulls a duplicate second line, the previously shown second line stays.
        if (event.getAvatarUri() != null)
            ((HeaderItem) findViewById(R.id.header_item)).setAvatar(event.getAvatarUri());
        if (event.getFirstLine() != null)
            ((HeaderItem) findViewById(R.id.header_item)).setFirstLine(event.getFirstLine());
        if (event.getSecondaryLine() != null)
            ((HeaderItem) findViewById(R.id.header_item)).setSecondLine(event.getSecondaryLine());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ProfileActivity forwards results to SocialsManager, and it does so before the
        // normal result handling.
        if (this instanceof ProfileActivity) {
            SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
