/*
 * Shows the user's current catalog subscription status in a dialog and offers a route to
 * instructions on managing it. When the view is created it reads the subscription end date and day
 * count from the profile singleton and fills two text views. A tap on the how-to control calls
 * subHowTo, which picks a nested dialog on tablets or a separate activity on phones. The nested
 * HTMSubscriptionFragment only wraps the instructions fragment in the shared dialog layout.
 */
package ru.fensazo.android.main.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.Date;

import ru.fensazo.android.R;
import ru.fensazo.android.main.activities.HowToManageSubscriptionActivity;
import ru.fensazo.android.main.fragments.HowToManageSubscriptionFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Fragment for Alert dialog for Subscription
 */
public class SubscriptionAlertDialogFragment extends DialogFragment implements BackPressHandler {

    public static final String SKU = "sku";
    CoreTextView subDaysLeft;
    CoreTextView subUpTo;

    public SubscriptionAlertDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.subscription_info_alert_fragment, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On tablets this dialog stays open and the instructions dialog is shown on top of it through
     * the activity's fragment manager. On phones the activity is started first and this dialog is
     * then dismissed. The soft keyboard is hidden in both cases.
     */
    final void subHowTo() {
        GuiUtils.hideSoftKeyboard(getActivity());
        if (GuiUtils.isTablet()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            SubscriptionAlertDialogFragment.HTMSubscriptionFragment dialogFragment = new HTMSubscriptionFragment();
            dialogFragment.show(fm, "DialogFragment");
        } else {
            startActivity(new Intent(getActivity(), HowToManageSubscriptionActivity.class));
            dismiss();
        }
    }


    /**
     * Consumes the back press by returning true after dismissing, so the host does not handle it
     * further.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sub_how_to).setOnClickListener((v) -> subHowTo());
        subUpTo = (CoreTextView) view.findViewById(R.id.sub_upto);
        subDaysLeft = (CoreTextView) view.findViewById(R.id.sub_days);

        // A null pair leaves both views with their layout text, and a pair with a null date clears
        // them. Otherwise the day count both selects the plural form and fills its placeholder, so
        // a count of 5 uses the entry for 5, and the date is formatted with the profile screen's
        // display format.
        Pair<Date, Integer> subTil = ProfileObject.getInstance().catalogSubscriptionTill();
        if (subTil != null) {
            if (subTil.first == null) {
                subDaysLeft.setText("");
                subUpTo.setText("");
            } else {
                subDaysLeft.setText(getResources().getQuantityString(R.plurals.subscription_active_days_plurals, subTil.second, subTil.second));
                subUpTo.setText(String.format(getString(R.string.subscription_active_upto), ProfileFragment.DATE_SHOW_UI.format(subTil.first)));
            }
        }
    }

    public static class HTMSubscriptionFragment extends BaseDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.base_dialog_fragment, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The presenter is attached before the child fragment is placed into this dialog's
            // container.
            HowToManageSubscriptionFragment howTo = new HowToManageSubscriptionFragment();
            howTo.setPresenter(new BaseFragmentsPresenter(getActivity()));
            FragmentWorker.openDialogFragment(this, howTo);
        }
    }
}
