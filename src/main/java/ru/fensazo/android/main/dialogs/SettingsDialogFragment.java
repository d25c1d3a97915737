/*
 * Hosts a SettingsFragment inside a dialog fragment. onCreateView inflates the shared base layout.
 * onViewCreated then creates the settings fragment, attaches a presenter bound to the current
 * activity, and passes it to FragmentWorker to open.
 */
package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.settings.SettingsFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class SettingsDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against a container.
        return inflater.inflate(R.layout.base_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsFragment fragment = new SettingsFragment();
        // The presenter is set before the fragment is handed over, and no arguments are given to
        // the child.
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));

        FragmentWorker.openDialogFragment(this, fragment);
    }
}
