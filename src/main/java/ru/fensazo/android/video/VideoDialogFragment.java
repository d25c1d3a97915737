/*
 * Tablet host for the video pager: a dialog sized to 463 by 800 dp that nests a VideoMainFragment
 * flagged isDialogFragment, forwarding the owner JSON and start index from its own arguments. It
 * registers on EventBus in onViewCreated, unregisters in onDestroyView, and dismisses itself when
 * a CloseVideoEvent arrives.
 */
package ru.fensazo.android.video;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.utils.gui.Sizes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class VideoDialogFragment extends BaseDialogFragment {



    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size, so the method returns early.
        if (getDialog() == null) {
            return;
        }

        // The sizes are given in dp and converted by Sizes.dpToPxExt, because Window.setLayout
        // takes pixels.
        int width = Sizes.dpToPxExt(463);
        int height = Sizes.dpToPxExt(800);

        getDialog().getWindow().setLayout(width, height);
    }



    @Override
    public void onDestroyView() {
        // Paired with register in onViewCreated. Without it, a recreated view would register
        // twice, which EventBus rejects, and closeVideo could still fire after the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void closeVideo(CloseVideoEvent closeVideoEvent) {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        VideoMainFragment fragment = new VideoMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("owner", getArguments().getString("owner"));
        bundle.putInt("index", getArguments().getInt("index", 0));
        bundle.putBoolean("isDialogFragment", true);
        fragment.setArguments(bundle);

        ((BaseFragment) fragment).setPresenter(new MainFragmentPresenter(getActivity()));

        FragmentWorker.openDialogFragment(this, fragment);
    }

}
