package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.addaccount.AddPhoneEmailFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Dialog shell for signing in an anonymous account with a phone or e-mail. It starts with
 * AddPhoneEmailFragment, which passes on to AddPasswordFragment inside the same dialog.
 */
public class AddPhoneMailDialogFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AddPhoneEmailFragment fragment = new AddPhoneEmailFragment();
        fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));

        FragmentWorker.openDialogFragment(this, fragment);
    }
}
