/*
 * Base for the app's screen fragments. onCreateView attaches a presenter and inflates the subclass
 * layout. onViewCreated binds views, reports an analytics screen and registers the fragment with
 * its activity for activity results. The options-menu callback installs the visible fragment's
 * toolbar as the action bar. The visible fragment is found by asking MainFragmentActivity's
 * current fragment for its child in fragments_layout, and subclasses supply the tag, layout and
 * screen id and may override getToolbar and hasHome.
 */
package ru.fensazo.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.github.gallera.corelib.models.objects.DeeplinkUtms;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;

import ru.fensazo.android.activity.MainFragmentActivity;

public abstract class BaseFragment extends Fragment implements BackPressHandler {

    public boolean hideToolbar = false;
    /**
     * Initialized while the constructor runs, before subclass field initializers, so a
     * getFragmentTag override should return a constant rather than read instance fields.
     */
    public String TAG = getFragmentTag();
    protected BasePresenter presenter;
    protected boolean isDialogFragment;

    public abstract String getFragmentTag();

    protected abstract int getFragmentAnalyticsScreen();

    /**
     * Applies the toolbar of the fragment currently shown inside MainFragmentActivity, not
     * necessarily this one, so any fragment can refresh the action bar for the visible screen; it
     * does nothing under other activities or when that fragment returns no toolbar.
     */
    public void setToolbar() {
        if (!(BaseActivity.getCurrentActivity() instanceof MainFragmentActivity)) return;
        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) BaseActivity.getCurrentActivity();
        BaseFragment currentFragment = (BaseFragment) mainFragmentActivity.getCurrentFragment()
                .getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (currentFragment.getToolbar() != null) {
            ((BaseActivity) getActivity()).setSupportActionBar(currentFragment.getToolbar());
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(currentFragment.hasHome());
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(currentFragment.hasHome());
        }
    }

    public boolean hasHome() {
        return false;
    }

    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        Log.e("RssReaderFragment", "BaseFragment OnBackPressed");
        // Consumes the press by finishing the activity when this fragment is the only back stack
        // entry; otherwise returns false so BasePlayerActivity.onBackPressed goes on to its dialog
        // check and default handling. Dialog fragments never take this path.
        if (getActivity() != null && !isDialogFragment && getActivity().getSupportFragmentManager()
                .getBackStackEntryCount() == 1) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stays false under any other activity, or if the lookup throws, for example when the host
        // has no current fragment yet, so only the visible child installs its toolbar.
        boolean isCurrentFragment = false;
        if (BaseActivity.getCurrentActivity() instanceof MainFragmentActivity) {
            try {
                isCurrentFragment = ((MainFragmentActivity) BaseActivity.getCurrentActivity())
                        .getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragments_layout) == this;
            } catch (Exception ignored) {
            }
        }
        if (getToolbar() != null && isCurrentFragment) {
            // Skips re-registering when the activity already uses this toolbar, so repeated menu
            // rebuilds don't reset the action bar.
            if (((BaseActivity) getActivity()).getToolbar() != getToolbar()) {
                ((BaseActivity) getActivity()).setSupportActionBar(getToolbar());
                ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                actionBar.setDisplayShowHomeEnabled(hasHome());
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(hasHome());
            }
        }
        // Clearing drops items added by other fragments or earlier passes; a subclass that must
        // keep them calls onCreateOptionsMenuNotClear instead.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onCreateOptionsMenuNotClear(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }

    public BaseFragment setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    public BaseActivity getBaseActivity() {
        if (presenter != null) {
            return presenter.getBaseActivity();
        }
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances keep their fields, including presenter, across configuration changes.
        setRetainInstance(true);
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Log.e("FragmentName", getClass().getSimpleName());
        // Falls back to the last BasePresenter constructed; the second check covers the case where
        // none exists yet, leaving presenter null.
        if (presenter == null) {
            presenter = BasePresenter.INSTANCE;
        }
        if (presenter != null) {
            presenter.onCreateView();
            // The presenter can be shared through INSTANCE, so its activity is repointed to
            // whichever fragment created its view most recently.
            presenter.activity = (BaseActivity) getActivity();
        }
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    protected abstract int getFragmentLayout();

    public void sendScreen() {
        // A screen id of -1 skips reporting. Stored UTM parameters are removed before sending, so
        // only the first screen reported after they were saved carries the link.
        if (getFragmentAnalyticsScreen() != -1) {

            final String key = "utm_parameters";

            DeeplinkUtms utms = SharedPreferencesAPI.getObject(key, DeeplinkUtms.class);
            if (utms != null) {
                SharedPreferencesAPI.remove(key);
                MainApplication.getAnalyticsStrategy().sendScreen(getFragmentAnalyticsScreen(), true, utms.link);
            } else {
                MainApplication.getAnalyticsStrategy().sendScreen(getFragmentAnalyticsScreen());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDialogFragment = getArguments() != null && getArguments().getBoolean("isDialogFragment");
        ButterKnife.bind(this, view);
        sendScreen();
        // The screen is reported at once and again after 50 ms, the second time only when the host
        // is not MainFragmentActivity or this fragment is still its visible child, so a fragment
        // replaced within that delay is not reported again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(getActivity() instanceof MainFragmentActivity)) {
                    sendScreen();
                } else {
                    Fragment currentFragment = ((MainFragmentActivity) getActivity()).getCurrentFragment()
                            .getChildFragmentManager().findFragmentById(R.id.fragments_layout);
                    if (currentFragment == BaseFragment.this) {
                        sendScreen();
                    }
                }
            }
        }, 50);
        // Registers this fragment so BasePlayerActivity.onActivityResult forwards results to it;
        // the most recently created fragment view wins.
        getBaseActivity().setWaitingFragment(this);
    }

    protected void setArgument(String name, int value) {
        ensureArgs();
        getArguments().putInt(name, value);
    }

    protected void setArgument(String name, String value) {
        ensureArgs();
        getArguments().putString(name, value);
    }

    protected void setArgument(String name, String[] arg) {
        ensureArgs();
        getArguments().putStringArray(name, arg);
    }

    /**
     * Unchecked cast: a value of another type fails with ClassCastException where the caller
     * assigns it, an absent key gives null, and with no argument Bundle at all this throws
     * NullPointerException.
     */
    protected <T> T getArgument(String name) {
        return (T) getArguments().get(name);
    }

    private void ensureArgs() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }
}
