/*
 * A fragment shown full-screen over an activity or inside a parent fragment, added to the
 * fragments_layout container with a fade and a back-stack entry. hide takes it down, and
 * onBackPressed calls hide. Both show methods refuse a second copy, either when this instance is
 * already added or when the newest fragment in the target manager has the same class.
 * forceInputMode overrides the soft-input mode, and hide restores it through releaseInputMode.
 */
package com.github.gallera.corelib.widgets.baseviews;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.GuiUtils;

/**
 * Fullscreen dialog shown as a fragment
 */
public abstract class BaseFullscreenDialog extends Fragment implements BackPressHandler {
    /**
     * -1 marks that forceInputMode has not run, so releaseInputMode has nothing to restore.
     */
    private int mOldInputMode = -1;

    /**
     * Show this fragment at root of activity
     */
    public void show(FragmentActivity activity) {
        // Fragment already added
        if (isAdded()) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Only the last fragment in the list is compared, so a dialog of the same class lower in
        // the stack does not block this one.
        if (fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
            if (fragment != null && fragment.getClass().getName().equals(this.getClass().getName())) {
                return;
            }
        }

        // commit throws IllegalStateException once the host state has been saved; that case is
        // caught, and the dialog is then simply not shown.
        try {
            // The host activity's layout must contain the fragments_layout container.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                .add(R.id.fragments_layout, this);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show this fragment  as part of another fragment
     */
    public void show(Fragment fragment) {
        // Fragment already added
        if (isAdded()) {
            return;
        }

        // The container is looked up in the parent fragment's views, so the parent's layout must
        // hold fragments_layout.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        if (fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            Fragment fr = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
            if (fr != null && fr.getClass().getName().equals(this.getClass().getName())) {
                return;
            }
        }

        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                .add(R.id.fragments_layout, this);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Remove this dialog
     */
    public void hide() {
        // Committing after state is saved would throw, so hide returns early and leaves the
        // dialog, keyboard and input mode as they are.
        if (getFragmentManager() != null && getFragmentManager().isStateSaved()) {
            Log.e("BaseFullscreenDialog", "hide skipped: host state already saved");
            return;
        }
        GuiUtils.hideSoftKeyboard(getActivity());
        releaseInputMode();
        try {
            if (getFragmentManager() != null) {
                Log.e("SUCCESS", "remove search fragment");
                getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.alpha_fade_delayed_in, R.anim.alpha_fade_delayed_out)
                    .remove(this)
                    .commit();
                // Pops the top back-stack entry, which is the one show added if nothing was pushed
                // after this dialog.
                getFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            Log.e("BaseFullscreenDialog", "hide failed", e);
        }
    }

    protected void forceInputMode(int lMode) {
        // Needs an attached activity; the current mode is saved before the override so that it can
        // be restored.
        mOldInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(lMode);
    }

    protected void releaseInputMode() {
        if (mOldInputMode == -1) {
            return;
        }
        getActivity().getWindow().setSoftInputMode(mOldInputMode);
    }

    @Override
    public boolean onBackPressed() {
        hide();
        // Back is always consumed, so the host should not also act on the press.
        return true;
    }
}
