/*
 * Base activity that routes callbacks to fragments. Back presses go first to the fragment in
 * fragments_layout and then to a dialog tagged DialogFragment. Activity results go to the fragment
 * registered as waiting, and permission results go to every top-level fragment plus one registered
 * fragment. A static field tracks the foreground activity, set on resume and focus gain. The
 * activity listens on EventBus from onCreate to onDestroy to show ToastEvents, finds its progress
 * views in onStart, and starts and finishes without transition animations.
 */
package ru.fensazo.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;
import com.github.gallera.corelib.widgets.blocks.other.ToastManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.utils.guiutils.FragmentWorker;

public abstract class BasePlayerActivity extends BaseActivity {

    /**
     * Null between one activity's onStop and the next one's onResume or focus gain.
     */
    private static BasePlayerActivity currentActivity;
    private Fragment currentFragment;
    /**
     * Set by BaseFragment.onViewCreated and given every onActivityResult before the default
     * dispatch.
     */
    private Fragment waitingFragment;
    private Fragment waitingForPermissionFragment;

    public static BasePlayerActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BasePlayerActivity activity) {
        BasePlayerActivity.currentActivity = activity;
    }

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getWaitingFragment() {
        return waitingFragment;
    }

    @Override
    public Fragment getWaitingForPermissionFragment() {
        return waitingForPermissionFragment;
    }

    @Override
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void setWaitingFragment(Fragment waitingFragment) {
        this.waitingFragment = waitingFragment;
    }

    @Override
    public void setWaitingForPermissionFragment(Fragment waitingForPermissionFragment) {
        this.waitingForPermissionFragment = waitingForPermissionFragment;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it EventBus would keep delivering
        // ToastEvents to the destroyed activity and keep a reference to it.
        EventBus.getDefault().unregister(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        // progressBarLayout is found in onStart and stays null for layouts without progressLayout,
        // so calls before onStart or on such screens do nothing.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first activity created fills the shared application context; later ones keep it.
        if (ContextStorage.appContext == null) {
            ContextStorage.appContext = getApplicationContext();
        }

        AuthManager.setContext(this);
        EventBus.getDefault().register(this);

        if (!GuiUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void showToast(ToastEvent event) {
        // EventBus delivers the event to every registered activity, so the shown flag makes only
        // the first receiver display it.
        if (!event.shown) {
            event.shown = true;
            ToastManager.showToast(this, this, event.imageId, event.text);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0); //Оставляем этот метод, чтобы игнорировать анимацию
    }

    @Override
    public void startActivityWithCustomAnimation(Intent intent, int animIn, int animOut) {
        // Calls super.startActivity so this class's zero-animation override does not run ahead of
        // animIn and animOut.
        super.startActivity(intent);
        overridePendingTransition(animIn, animOut);
    }

    @Override
    public void finishActivityWithCustomAnimation(int animIn, int animOut) {
        super.finish();
        overridePendingTransition(animIn, animOut);
    }

    @Override
    public void onStart() {
        super.onStart();
        GuiUtils.hideStatusBar(this, false);
        // Looked up in onStart, after a subclass's onCreate has had the chance to set its content
        // view; screens without these ids leave the fields null.
        progressBar = (CoreProgressBar) findViewById(R.id.progress);
        progressBarLayout = findViewById(R.id.progressLayout);

        if (progressBar != null) {
            progressBar.setIndeterminate(true);
        }

        //корректируем отрицательный оффсет под статусбар
        View offsetView = findViewById(R.id.offsetView);
        // The height is set to the status bar height; the params are tried as LinearLayout and
        // then RelativeLayout, and under any other parent, or on any other exception, the view is
        // left unchanged.
        if (offsetView != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) offsetView.getLayoutParams();
                layoutParams.height = Sizes.getStatusBarHeight(this);
                offsetView.setLayoutParams(layoutParams);
            } catch (ClassCastException ccex) {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) offsetView.getLayoutParams();
                    layoutParams.height = Sizes.getStatusBarHeight(this);
                    offsetView.setLayoutParams(layoutParams);
                } catch (ClassCastException ignored) {

                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared only while still pointing at this instance, since the next activity may already
        // have claimed it in onResume or on focus gain before this one stops.
        if (currentActivity == this) {
            currentActivity = null;
        }
        GuiUtils.hideStatusBar(this, false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus gain also claims the slot, which covers focus returning without an onResume.
        if (hasFocus) {
            currentActivity = this;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        GuiUtils.hideSoftKeyboard(this);
        // BaseFragment already finishes the activity when it is the last entry, so the check below
        // acts for handlers that return false there; in that case the fragment is removed and the
        // activity finished, and super.onBackPressed still runs.
        boolean hasHappened = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment != null) {
            if (fragment instanceof BackPressHandler) {
                hasHappened = ((BackPressHandler) fragment).onBackPressed();
            }
        }
        if (!hasHappened) {
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DialogFragment");
            if (dialog != null && dialog instanceof BackPressHandler) {
                if (((BackPressHandler) dialog).onBackPressed()) {
                    return;
                }
            }

            //если бэкстек = 1, значит текущий фрагмент последний. тогда закрываем эту активити
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                FragmentWorker.removeFragment(this, (BaseFragment) fragment);
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super, which does its own dispatch to fragments for requests they
        // started.
        if (waitingFragment != null) {
            waitingFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void forceBackPress() {
        // Skips the fragment and dialog handlers and the last-entry check, applying only the
        // default back behavior.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentActivity != this) {
            currentActivity = this;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // getFragments holds only top-level fragments, so a nested fragment has to be set as
        // waitingForPermissionFragment to get the result.
        if (getSupportFragmentManager() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                try {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } catch (NullPointerException ex) {
                    //не отправится результат, если фрагмент уже не привязан к активити, поэтому просто переходим к следующему
                }
            }
        }
        if (waitingForPermissionFragment != null) {
            waitingForPermissionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showPlayer(Context context) {
    }

}
