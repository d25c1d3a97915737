/*
 * Hosts a child fragment inside a fixed-size dialog and forwards back presses, permission results
 * and options-menu selections to the child found in the R.id.dialog_fragment container. When the
 * child does not consume back or home, the dialog dismisses itself. On stop it refreshes the
 * current activity's options menu after a short delay.
 */
package ru.fensazo.android.main.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;

public class BaseDialogFragment extends DialogFragment implements BackPressHandler {

    public BaseDialogFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are ignored; the window size is
        // set in onStart instead.
        return inflater.inflate(R.layout.base_dialog_fragment, null);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStop() {
        // The current activity is looked up when the runnable runs 150 ms later, not at stop time.
        new Handler().postDelayed(() ->
        {
            BaseActivity.getCurrentActivity().invalidateOptionsMenu();
        }, 150);
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // getDialog() is null when the fragment is shown embedded instead of as a dialog, so no
        // window is sized.
        if (getDialog() == null)
        {
            return;
        }

        int width = Sizes.dpToPxExt(540);
        int height = Sizes.dpToPxExt(600);

        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public boolean onBackPressed() {
        // Back is offered to the child first; if it declines or is not a BackPressHandler, the
        // dialog is dismissed. Returns true in every case, so the press never reaches the
        // activity.
        Fragment innerFragment = getChildFragmentManager().findFragmentById(R.id.dialog_fragment);

        if (innerFragment != null && innerFragment instanceof BackPressHandler) {
            if (((BackPressHandler) innerFragment).onBackPressed()) {
                return true;
            }
        }

        dismiss();
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the child only; nothing is handled here.
        Fragment innerFragment = getChildFragmentManager().findFragmentById(R.id.dialog_fragment);
        if (innerFragment != null) {
            innerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment innerFragment = getChildFragmentManager().findFragmentById(R.id.dialog_fragment);

        if (innerFragment != null && innerFragment.onOptionsItemSelected(item))
            return true;

        // The home button dismisses the dialog only if the child did not handle it; other
        // unhandled items return false.
        if (item.getItemId() == android.R.id.home)
        {
            dismiss();
            return true;
        }

        return false;
    }
}
