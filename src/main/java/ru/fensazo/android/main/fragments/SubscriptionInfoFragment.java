/*
 * Shows how long the profile's catalog subscription still runs, and offers two actions: opening a
 * how-to screen and sending feedback. When the view is created, the fragment switches to dialog
 * mode on tablets, installs the toolbar as the action bar with a white-tinted close or back icon,
 * and fills the day count and end date from the profile singleton. The dialog-mode flag chosen
 * there then steers later calls: where the how-to screen opens and what onBackPressed reports. The
 * matching binding class wires up the fields marked @BindView and the handlers marked @OnClick.
 */
package ru.fensazo.android.main.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.Date;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.utils.others.AppRouter;

public class SubscriptionInfoFragment extends BaseFragment
{
    /**
     * Bound views: the binding class fills them from the layout and sets them to null on unbind,
     * so they can only be used between those two points.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sub_days)
    CoreTextView daysTextView;
    @BindView(R.id.sub_upto)
    CoreTextView upToTextView;
    @BindView(R.id.sub_how_to)
    CoreTextView subHowTo;
    @BindView(R.id.feedback)
    CoreTextView feedback;

    @Override
    public String getFragmentTag()
    {
        // A fixed tag, unlike SubscriptionFragment, which returns null.
        return "SUBSCRIPTION_INFO_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen()
    {
        return R.string.analytic_screen_inappsubscriptionscreen;
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.subscription_info_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Dialog mode is decided here, not at construction, so isDialogFragment holds its tablet
        // value only once the view exists; it drives the icon choice below, subHowTo and
        // onBackPressed.
        if (GuiUtils.isTablet())
            isDialogFragment = true;

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // This is read back after setSupportActionBar, so it is the action bar wrapping this
        // toolbar; the casts assume the host is a BaseActivity.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Dialog mode shows a close-style icon instead of a back arrow; SRC_ATOP tints only the
        // icon's opaque pixels white.
        Drawable upArrow = getResources().getDrawable(isDialogFragment ? R.drawable.ic_remove_text : R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        // The overflow icon is tinted white the same way and assigned back to the toolbar.
        Drawable moreIcon = toolbar.getOverflowIcon();
        moreIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setOverflowIcon(moreIcon);

        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(R.string.subscription);

        // first is the end date and second the day count. A null pair leaves both labels as the
        // layout set them, while a pair with a null date clears them.
        Pair<Date, Integer> cst = ProfileObject.getInstance().catalogSubscriptionTill();
        if (cst != null)
        {
            Date subDate = cst.first;
            if (subDate != null)
            {
                // If second is 30, then 30 is substituted into the subscription_active_days format
                // string; the date uses ProfileFragment's shared DATE_SHOW_UI formatter.
                daysTextView.setText(String.format(getString(R.string.subscription_active_days), cst.second));
                upToTextView.setText(String.format(getString(R.string.subscription_active_upto), ProfileFragment.DATE_SHOW_UI.format(subDate)));
            }
            else
            {
                daysTextView.setText("");
                upToTextView.setText("");
            }
        }
    }

    @OnClick(R.id.sub_how_to)
    final void subHowTo()
    {
        // A new how-to fragment gets its own presenter tied to the host activity before it is
        // shown.
        HowToManageSubscriptionFragment fragment = new HowToManageSubscriptionFragment();
        fragment.setPresenter(new BaseFragmentsPresenter(getBaseActivity()));
        // The keyboard is hidden before the screen changes. In dialog mode the how-to screen opens
        // through the parent, which must then be a BaseDialogFragment; otherwise it is added to
        // the activity.
        GuiUtils.hideSoftKeyboard(getActivity());
        if (isDialogFragment)
            FragmentWorker.openDialogFragment((BaseDialogFragment) getParentFragment(), fragment);
        else
            FragmentWorker.addFragment(getActivity(), fragment);
    }

    @OnClick(R.id.feedback)
    final void feedback()
    {
        AppRouter.getInstance().sendFeedback(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Items already in the menu are cleared before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);

        // Any inflated item that has an icon is tinted white to match the toolbar.
        for (int i = 0; i < menu.size(); i++)
        {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null)
            {   //If you don't mutate, all same icons are colored
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns true only in dialog mode and false otherwise.
        if (isDialogFragment)
            return true;
        else
            return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up button finishes the host activity on phones and dismisses the parent dialog
            // on tablets. This branch tests isTablet directly rather than isDialogFragment, which
            // onViewCreated sets from the same test.
            case android.R.id.home:
                if (!GuiUtils.isTablet())
                    getActivity().finish();
                else
                    ((BaseDialogFragment) getParentFragment()).dismiss();
                return true;
        }
        // Other items are reported as not handled.
        return false;
    }
}
