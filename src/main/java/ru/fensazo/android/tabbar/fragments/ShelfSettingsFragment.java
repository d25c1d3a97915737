/*
 * Renders the "my shelf" screen: a summary of the user's subscription and promo-code entry, plus
 * menu rows that push child screens for history, favourites, downloads, follows and bonuses.
 * onViewCreated wires everything in order: the keyboard listener, event-bus registration, the
 * toolbar, one instance of each child screen, the row click handlers, and a first call to
 * setProfileData. Later calls to setProfileData come through the event bus whenever a
 * SaveProfileEvent is posted, including the one this class posts after a promo code succeeds.
 * onDestroyView undoes the bus registration and the layout listener that onViewCreated added.
 */
package ru.fensazo.android.tabbar.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.MyContentFragmentShowEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.responses.UserPromoCodeResponse;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.activities.HowToManageSubscriptionActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.AddPhoneMailDialogFragment;
import ru.fensazo.android.main.dialogs.SubscriptionAlertDialogFragment;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;
import ru.fensazo.android.main.fragments.history.MainHistoryFragment;
import ru.fensazo.android.main.fragments.myshelf.BonusesFragment;
import ru.fensazo.android.main.fragments.myshelf.FollowsFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;
import ru.fensazo.android.utils.others.AppRouter;

public class ShelfSettingsFragment extends BaseFragment {

    @BindView(R.id.megafon_press_title)
    CoreTextView megafonTitle;
    @BindView(R.id.beeline_unsub2)
    CoreTextView beelineUnsub2;
    @BindView(R.id.beeline_unsub)
    CoreTextView beelineUnsub;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbarLayout) View toolbarLayout;

    @BindView(R.id.auth_card) View authCard;
    @BindView(R.id.promocode_card) View promocodeCard;
    @BindView(R.id.usual_sub_tab) View usualSubTab;
    @BindView(R.id.old_usual_sub_tab) View oldUsualSubTab;
    @BindView(R.id.inapp_sub_tab) View inappSubTab;

    @BindView(R.id.history_item) MenuItem historyItem;
    @BindView(R.id.downloads_item) MenuItem downloadsItem;
    @BindView(R.id.favorite_item) MenuItem favoriteItem;
    @BindView(R.id.follows_item) MenuItem followItem;
    @BindView(R.id.bonuses_item) MenuItem bonusesItem;
    @BindView(R.id.subscription_item) MenuItem subscriptionStatus;

    @BindView(R.id.sub_upto) CoreTextView subUpTo;
    @BindView(R.id.sub_days) CoreTextView subDaysLeft;
    @BindView(R.id.promocode_text) CoreEditText promocodeText;
    @BindView(R.id.sub_how_to) CoreTextView subHowTo;
    @BindView(R.id.button_read) CoreButton buttonRead;

    @BindView(R.id.scroll_container) NestedScrollView scrollContainer;

    /**
     * Created fresh in each onViewCreated; switchFragment pushes them on top of the current
     * fragment.
     */
    MainHistoryFragment historyFragment;
    MainHistoryFragment favoriteFragment;
    MainHistoryFragment downloadsFragment;
    FollowsFragment followsFragment;
    BonusesFragment bonusesFragment;

    @BindView(R.id.bottomSpace) View bottomSpace;
    /**
     * Tracks the last keyboard state the layout listener acted on, so show/hide work runs only
     * when the state changes.
     */
    boolean keyboardHidden = true;
    /**
     * Kept in a field because removeOnGlobalLayoutListener in onDestroyView needs the very same
     * instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


    /**
     * Shows the phone/e-mail dialog as a non-cancelable child dialog, so the user cannot dismiss
     * it with back or an outside tap.
     */
    @OnClick(R.id.button_authorize)
    public void buttonAuth(){
        AddPhoneMailDialogFragment dialogFragment = new AddPhoneMailDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.setArguments(new Bundle());
        dialogFragment.show(getChildFragmentManager(), "DialogFragment");
    }

    /**
     * Detects the soft keyboard by comparing the root view height with the window's visible frame
     * on every global layout pass. For example, a 2000 px root and a visible frame from 0 to 1200
     * give a 800 px gap, which exceeds the threshold and counts as the keyboard being shown. A
     * small gap, such as from the status bar alone, stays under the threshold and counts as
     * hidden.
     */
    private void setupKeyboardListener(View rootLayout) {
        keyboardListener = () -> {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);

            int rootViewHeight = rootLayout.getRootView().getHeight();
            int keypadHeight = Math.abs(rootViewHeight - (r.bottom - r.top));

            // a large gap between the root height and the visible frame means the soft keyboard is open
            if (keypadHeight > Sizes.dpToPxExt(160)) {
                onKeyboardShow();
            } else {
                onKeyboardHide();
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Grows the bottom spacer so the promo-code field can scroll above the keyboard. The guard
     * matters because requestLayout triggers another global layout pass, which calls this listener
     * again.
     */
    private void onKeyboardShow() {
        if (!keyboardHidden)
            return;

        keyboardHidden = false;

        bottomSpace.getLayoutParams().height = Sizes.dpToPxExt(100);
        bottomSpace.requestLayout();

        // Posted rather than run at once, so the scroll happens after the taller spacer has been
        // laid out and the extra scroll range exists.
        new Handler().post(new Runnable() {
            @Override public void run() {
                scrollToBottomWithoutFocusChange();
            }
        });
    }

    /**
     * Collapses the spacer only on the shown-to-hidden transition, mirroring the guard in
     * onKeyboardShow.
     */
    private void onKeyboardHide() {
        if (keyboardHidden)
            return;

        keyboardHidden = true;

        bottomSpace.getLayoutParams().height = Sizes.dpToPxExt(0);
        bottomSpace.requestLayout();
    }

    /**
     * Aims past the screen height plus a margin. NestedScrollView clamps the target to its maximum
     * scroll, so this lands at the bottom without moving focus.
     */
    private void scrollToBottomWithoutFocusChange() {
        scrollContainer.smoothScrollTo(0, Sizes.getScreenSize().y + Sizes.dpToPxExt(150));
    }

    /**
     * Passes the raw field text, with no trimming, so a value made only of spaces passes the
     * emptiness check.
     */
    @OnClick(R.id.promo_code_button) public void promoCodeOnClick(){
        sendPromocode(promocodeText.getText().toString());
    }

    /**
     * Rejects an empty code locally with a hard-coded toast before any request is made. Otherwise
     * the outcome comes back through the callback.
     */
    public void sendPromocode(String promocode){
        if(promocode.isEmpty()){
            Toast.makeText(getContext(), "Промокод не может быть пустым", Toast.LENGTH_LONG).show();
            return;
        }

        AppRouter.getInstance().usePromoCode(promocode, new ResponseCallback<UserPromoCodeResponse>() {
            @Override
            public void onSuccess(UserPromoCodeResponse response) {
                // A null response is ignored silently: no toast, and the field keeps its text.
                if(response == null)
                    return;
                // Stores the returned subscriptions on the shared profile and then posts a
                // SaveProfileEvent. This fragment subscribes to that event in setProfileData, so
                // the status block redraws with the new subscription.
                ProfileObject.getInstance().setSubscriptions(response.getUserSubscriptions());
                EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                promocodeText.clearFocus();
                // Clears the field while preserving the view's saved text state.
                promocodeText.setTextKeepState("");

                Toast.makeText(getContext(), R.string.promo_activated, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int code, String message) {
                // Error code 410 gets its own "activated earlier" message. Every other code falls
                // back to the generic activation error.
                if(code != 410)
                    Toast.makeText(getContext(), R.string.promo_activate_error, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getContext(), R.string.promo_activated_earlier, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFieldError(ResponseCallback.FieldError fieldError) {
                // Shows the server-supplied field message as it is.
                Toast.makeText(getContext(), fieldError.message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requires connectivity; offline it only opens the no-connection dialog.
     */
    @OnClick(R.id.subscription_item) public void openSubscription() {
        if (Connectivity.isConnected()) {
            // When a catalog subscription with statuses exists, status 2 and status 1 each show
            // their own toast. Any other status does nothing at all. The purchase flow below runs
            // only when no such subscription exists.
            if (ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 2) {
                    Toast.makeText(getContext(), R.string.sub_alert_status_no_money, Toast.LENGTH_LONG).show();
                    return;
                } else
                if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 1) {
                    Toast.makeText(getContext(), R.string.sub_alert_status_initial, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Posts a tracking event before showing the purchase UI. On tablets the UI is a
                // dialog in the current fragment's child manager; on phones it is a separate
                // activity. Both receive the same "profile" content type.
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_initiated_checkout").setAfContentType("profile"));
                if (GuiUtils.isTablet()) {
                    SubscriptionDialogFragment dialogFragment = new SubscriptionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("af_contentType", "profile");
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(BaseActivity.getCurrentActivity().getCurrentFragment().getChildFragmentManager(), "DialogFragment");
                } else {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    intent.putExtra("af_contentType", "profile");
                    startActivity(intent);
                }
            }
        } else {
            AccessibilityManager.getInstance().showNoConnectionDialog();
        }
    }

    /**
     * The steps run in this order so that views, child fragments and the bus registration all
     * exist before setProfileData and the first click or event.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupKeyboardListener(scrollContainer);
        // Starts with the usual subscription tab; setProfileData may then swap tabs depending on
        // the subscription.
        usualSubTab.setVisibility(View.VISIBLE);
        inappSubTab.setVisibility(View.GONE);

        // Registered here and unregistered in onDestroyView, so profile and content events reach
        // this fragment only while its views exist.
        EventBus.getDefault().register(this);

        ((BaseActivity)getActivity()).setSupportActionBar(getToolbar());
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Tints the burger icon white with SRC_ATOP before it becomes the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_burger);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);

        // Assumes the toolbar layout contains a CoreTextView with android.R.id.title; the cast
        // fails if that view has a different type.
        CoreTextView tvTitle = getToolbar().findViewById(android.R.id.title);
        tvTitle.setText(getResources().getString(R.string.my_shelf));

        // The integer argument selects which list each MainHistoryFragment shows, with 0, 1 and 2
        // used for history, favourites and downloads here.
        historyFragment = MainHistoryFragment.newInstance(0);
        favoriteFragment = MainHistoryFragment.newInstance(1);
        downloadsFragment = MainHistoryFragment.newInstance(2);
        followsFragment = new FollowsFragment();
        bonusesFragment = new BonusesFragment();

        setShelfItems();

        // The offline flag opens downloads once and is then removed from the arguments, so a later
        // view recreation does not reopen it.
        if(getArguments() != null && getArguments().getBoolean("offlineMode")) {
            switchFragment(downloadsFragment);
            getArguments().remove("offlineMode");
        }

        // The event's contents are not read by setProfileData; this call only forces the first
        // render.
        setProfileData(new SaveProfileEvent("", "", ""));
    }

    /**
     * A show-history event opens the downloads screen, not historyFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myContentFragmentShowEvent(MyContentFragmentShowEvent event) {
        if (event.isShowHistory()) {
            switchFragment(downloadsFragment);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Mutates each menu icon before tinting so that the white filter does not leak into other
     * users of the same drawable resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_content, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Returns true only for the settings and profile items. Other ids return false so they can be
     * handled elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                ScreensManager.openSettingsScreen(getBaseActivity());
                return true;
            case R.id.profile:
                ScreensManager.openProfileScreen(getBaseActivity());
                return true;
            default:
                return false;
        }
    }

    /**
     * Unregisters before the views are released, so a late event cannot touch unbound fields.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        scrollContainer.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public String getFragmentTag() {
        return "SHELF_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    public void openHistory() {
        switchFragment(historyFragment);
    }

    /**
     * Every row except downloads checks connectivity first. Downloads opens offline too, which
     * matches the offlineMode path in onViewCreated.
     */
    private void setShelfItems() {
        historyItem.setOnClickListener(view -> {
            if(Connectivity.isConnected())
                switchFragment(historyFragment);
            else
                GlobalAccessibilityManager.openNoConnectionDialog();
        });
        favoriteItem.setOnClickListener(view -> {
            if(Connectivity.isConnected())
                switchFragment(favoriteFragment);
            else
                GlobalAccessibilityManager.openNoConnectionDialog();
        });
        followItem.setOnClickListener(view -> {
            if(Connectivity.isConnected())
                switchFragment(followsFragment);
            else
                GlobalAccessibilityManager.openNoConnectionDialog();
        });
        bonusesItem.setOnClickListener(view -> {
            if(Connectivity.isConnected())
                switchFragment(bonusesFragment);
            else
                GlobalAccessibilityManager.openNoConnectionDialog();
        });
        downloadsItem.setOnClickListener(view -> switchFragment(downloadsFragment));
    }

    /**
     * Called directly on view creation and by the bus on the main thread. The visibilities are
     * reset at the start so each call rebuilds the block from the current ProfileObject state. It
     * picks one of four branches in this order: operator-sourced subscription, subscription in
     * status 2, a known end-date pair, or no subscription at all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProfileData(SaveProfileEvent event) {
        authCard.setVisibility(View.GONE);
        ProfileObject profileObject = ProfileObject.getInstance();
        Pair<Date, Integer> pair = profileObject.catalogSubscriptionTill();
        String status = null;
        megafonTitle.setVisibility(View.GONE);
        beelineUnsub.setVisibility(View.GONE);
        beelineUnsub2.setVisibility(View.GONE);

        // The promo-code card shows only when there is no catalog subscription with statuses.
        if(profileObject.getCatalogSubscriptionWithStatuses() != null)
            promocodeCard.setVisibility(View.GONE);
        else
            promocodeCard.setVisibility(View.VISIBLE);

        // Operator-sourced subscriptions use the old tab. The junior flag takes priority, and
        // after it each branding code selects its own title resource. Code 4 also shows both
        // unsubscribe texts, and any other code leaves the title hidden.
        if (profileObject.getCatalogSubscriptionWithStatuses() != null && profileObject.getCatalogSubscriptionWithStatuses().isMobileOperatorSource()) {
            usualSubTab.setVisibility(View.GONE);
            oldUsualSubTab.setVisibility(View.VISIBLE);
            inappSubTab.setVisibility(View.GONE);
            if (profileObject.isMegafonJunior()) {
                megafonTitle.setVisibility(View.VISIBLE);
                megafonTitle.setText(R.string.navigation_branding_megafon_junior);
            } else if (profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionBranding() == 2) {
                megafonTitle.setVisibility(View.VISIBLE);
                megafonTitle.setText(R.string.navigation_branding_megafon);
            } else if (profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionBranding() == 5) {
                megafonTitle.setVisibility(View.VISIBLE);
                megafonTitle.setText(R.string.navigation_branding_yota);
            } else if (profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionBranding() == 4) {
                megafonTitle.setVisibility(View.VISIBLE);
                megafonTitle.setText(R.string.navigation_branding_beeline);
                beelineUnsub.setVisibility(View.VISIBLE);
                beelineUnsub2.setVisibility(View.VISIBLE);
            } else if (profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionBranding() == 3) {
                megafonTitle.setVisibility(View.VISIBLE);
                megafonTitle.setText(R.string.navigation_branding_tele2);
            }

            // Statuses 3, 1 and 2 hide the read button and the underline. Any other value is
            // treated as not active, which underlines the status and shows the button.
            switch (profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionStatus()) {
                case 3:
                    status = getResources().getString(R.string.sub_status_active);
                    subscriptionStatus.setUnderlineSecond(false);
                    buttonRead.setVisibility(View.GONE);
                    break;
                case 1:
                    status = getResources().getString(R.string.sub_status_initial);
                    subscriptionStatus.setUnderlineSecond(false);
                    buttonRead.setVisibility(View.GONE);
                    break;
                case 2:
                    status = getResources().getString(R.string.sub_status_no_money);
                    subscriptionStatus.setUnderlineSecond(false);
                    buttonRead.setVisibility(View.GONE);
                    break;
                default:
                    status = getResources().getString(R.string.sub_status_not_active);
                    subscriptionStatus.setUnderlineSecond(true);
                    buttonRead.setVisibility(View.VISIBLE);
                    break;
            }
        } else
        if (profileObject.getCatalogSubscriptionWithStatuses() != null && profileObject.getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 2) {
            subscriptionStatus.setName(getResources().getString(R.string.sub_status) + " ");
            String statusRe = getResources().getString(R.string.sub_status_no_money);
            subscriptionStatus.setUnderlineSecond(false);
            buttonRead.setVisibility(View.GONE);
            subscriptionStatus.setDouble(statusRe);
            return;
        } else
        if(pair != null) {
            usualSubTab.setVisibility(View.GONE);
            oldUsualSubTab.setVisibility(View.GONE);
            inappSubTab.setVisibility(View.VISIBLE);
            if (pair.first != null)
                status = getResources().getQuantityString(R.plurals.subscription_days_plurals, pair.second, pair.second);
            subscriptionStatus.setUnderlineSecond(false);
            buttonRead.setVisibility(View.GONE);
            // Reads catalogSubscriptionTill a second time for the visibility check, but the texts
            // use the first pair's values. The days and end-date labels show only when a date is
            // present.
            Pair<Date, Integer> daysLeft = ProfileObject.getInstance().catalogSubscriptionTill();
            if (daysLeft != null) {
                if (daysLeft.first != null) {
                    subDaysLeft.setVisibility(View.VISIBLE);
                    subUpTo.setVisibility(View.VISIBLE);
                    subDaysLeft.setText(getResources().getQuantityString(R.plurals.subscription_active_days_plurals, pair.second, pair.second));
                    subUpTo.setText(String.format(getString(R.string.subscription_active_upto), ProfileFragment.DATE_SHOW_UI.format(pair.first)));
                } else {
                    subDaysLeft.setVisibility(View.GONE);
                    subUpTo.setVisibility(View.GONE);
                }
            }
            // The auth card reappears only when e-mail, phone and socials are all absent. That
            // means an empty e-mail, a null or non-positive phone, and an empty socials
            // collection.
            if (((profileObject.getEmail() == null || profileObject.getEmail().isEmpty()) &&
                    (profileObject.getPhone() == null || profileObject.getPhone() <= 0)) &&
                    (profileObject.getSocials() == null || profileObject.getSocials().isEmpty()))
                authCard.setVisibility(View.VISIBLE);

        } else {
            // With no subscription at all, the status is underlined and the read button is
            // offered.
            status = getResources().getString(R.string.sub_status_not_active);
            subscriptionStatus.setUnderlineSecond(true);
            buttonRead.setVisibility(View.VISIBLE);
        }

        // Reached by every branch except the early return above. The name prefix is always set,
        // while the second text is set only when a branch chose a status.
        subHowTo.setOnClickListener(view -> subHowTo());
        subscriptionStatus.setName(getResources().getString(R.string.sub_status) + " ");
        if (status != null)
            subscriptionStatus.setDouble(status);
    }

    /**
     * Hides the keyboard first so it does not stay over the dialog or the new activity. Tablets
     * get a dialog in the activity's fragment manager; phones open a separate activity.
     */
    final void subHowTo() {
        GuiUtils.hideSoftKeyboard(getActivity());
        if (GuiUtils.isTablet()) {
            SubscriptionAlertDialogFragment.HTMSubscriptionFragment htmSubscriptionFragment = new SubscriptionAlertDialogFragment.HTMSubscriptionFragment();
            htmSubscriptionFragment.show(getActivity().getSupportFragmentManager(), "DialogFragment");
        } else {
            Intent intent = new Intent(getActivity(), HowToManageSubscriptionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Skips null fragments and fragments that are already added, so repeated taps do not stack the
     * same screen twice. The cast requires the host activity to be a MainFragmentActivity.
     */
    private void switchFragment(BaseFragment fragment) {
        if(fragment != null && !fragment.isAdded())
            FragmentWorker.addFragment(((MainFragmentActivity)getActivity()).getCurrentFragment(), fragment);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_my_content;
    }
}
