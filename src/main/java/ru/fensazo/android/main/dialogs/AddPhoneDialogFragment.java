package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.addphone.AddPhoneFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Dialog shell for adding a phone number. It starts with AddPhoneFragment, which passes on to
 * AddPhoneVerifyFragment inside the same dialog. The dialog's arguments (the operator "sku") are
 * handed to the first fragment.
 */
public class AddPhoneDialogFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AddPhoneFragment fragment = new AddPhoneFragment();
        fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));

        FragmentWorker.openDialogFragment(this, fragment);
    }
}
