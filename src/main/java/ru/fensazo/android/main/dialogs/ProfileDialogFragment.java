/*
 * Shows either the categories settings screen or the profile screen inside a dialog fragment,
 * chosen by the "isSettings" argument. Both children get "isDialogFragment" set to true and a
 * presenter for the current activity, and are then opened through FragmentWorker.
 */
package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.settings.CategoriesFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class ProfileDialogFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments, a missing key or a false value all fall through to the profile screen;
        // only an explicit true opens categories.
        if (getArguments() != null && getArguments().getBoolean("isSettings")) {
            final CategoriesFragment fragment = new CategoriesFragment();
            Bundle b = new Bundle();
            // The child receives a fresh bundle, so none of this fragment's own arguments are
            // passed down, only the dialog marker.
            b.putBoolean("isDialogFragment", true);
            fragment.setArguments(b);
            fragment.setPresenter(new MainFragmentPresenter(getActivity()));
            FragmentWorker.openDialogFragment(this, fragment);
        } else {
            final ProfileFragment fragment = new ProfileFragment();
            Bundle b = new Bundle();
            b.putBoolean("isDialogFragment", true);
            fragment.setArguments(b);
            fragment.setPresenter(new MainFragmentPresenter(getActivity()));
            FragmentWorker.openDialogFragment(this, fragment);
        }
    }
}
