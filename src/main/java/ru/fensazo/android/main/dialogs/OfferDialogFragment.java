/*
 * Hosts an OfferMainFragment inside a dialog fragment. onCreateView inflates the shared base
 * layout. onViewCreated then creates the child fragment, gives it a presenter bound to the current
 * activity, and hands both to FragmentWorker to place it.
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
import ru.fensazo.android.main.fragments.OfferMainFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class OfferDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against any container.
        return inflater.inflate(R.layout.base_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final OfferMainFragment fragment = new OfferMainFragment();

        // The presenter is attached before the child is handed to FragmentWorker, so it is in
        // place by the time the child is opened.
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));

        FragmentWorker.openDialogFragment(this, fragment);
    }
}
