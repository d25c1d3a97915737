/*
 * Hosts a ViewPager of VideoFragments, one for each entry in the JSON list passed as "owner", and
 * keeps only the selected page playing. The adapter records each page in the fragments array.
 * onPageSelected walks that array, calling setActive(true) on the selected slot and
 * setActive(false) on the rest; 500 ms after view creation the same pass runs for the starting
 * "index". NextVideoEvent advances the pager or, on the last page, dismisses the parent dialog on
 * tablets or finishes the activity on phones.
 */
package ru.fensazo.android.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;

public class VideoMainFragment extends BaseFragment {

    @BindView(R.id.videoPager)
    ViewPager videoPager;

    public List<PodcastObject> owners = new ArrayList<>();
    VideoFragment[] fragments;
    VideoPagerAdapter videoPagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Gson gson = new Gson();
        // The list is parsed before the base class inflates the view, so the array can be sized
        // and getCount has data when the adapter attaches in onViewCreated.
        owners = gson.fromJson(getArguments().getString("owner"), List.class);
        // One slot for each owner, all null at first; the slots fill as the adapter creates or
        // restores pages.
        fragments = new VideoFragment[owners.size()];
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_video_main;
    }

    @Override
    public String getFragmentTag() {
        return "VideoMainFragment";
    }


    /**
     * Runs on the main thread because it changes the pager. With 3 videos, finishing page 1 moves
     * to page 2, and finishing page 2 closes the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextVideoEvent(NextVideoEvent nextVideoEvent) {
        if (videoPager.getCurrentItem() < (videoPagerAdapter.getCount() - 1)) {
            videoPager.setCurrentItem(videoPager.getCurrentItem() + 1);
        } else {
            // On tablets the parent fragment is VideoDialogFragment, so dismissing it closes the
            // dialog.
            if (GuiUtils.isTablet()) {
                ((BaseDialogFragment) getParentFragment()).dismiss();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Paired with register in onViewCreated so a recreated view registers only once and events
        // stop reaching a destroyed pager.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        videoPagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        videoPager.setAdapter(videoPagerAdapter);
        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Null slots are pages not created yet; those pages take their state from the
                // "active" argument when they are built.
                if (fragments.length > position) {
                    for (int i = 0; i < fragments.length; i++) {
                        if (fragments[i] != null) {
                            if (i == position) {
                                fragments[i].setActive(true);
                            } else {
                                fragments[i].setActive(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Jumps to the start index without animation; pages built now get "active" true only for
        // that index.
        videoPager.setCurrentItem(getArguments().getInt("index"), false);
        // The pager instantiates pages during its own layout, so the array may still be empty
        // here. After 500 ms this pass applies the start index to whichever pages exist by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        if (i == getArguments().getInt("index")) {
                            fragments[i].setActive(true);
                        } else {
                            fragments[i].setActive(false);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * FragmentStatePagerAdapter may remove pages that fall outside the offscreen limit and restore
     * them later. getItem reuses the cached instance when there is one, and instantiateItem stores
     * whatever instance the base class returns.
     */
    public class VideoPagerAdapter extends FragmentStatePagerAdapter {

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Passes a behavior flag to the base adapter; onViewCreated uses the one-argument form.
         */
        public VideoPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return owners.size();
        }

        @Override
        public Fragment getItem(int i) {
            VideoFragment fragment;
            if (fragments[i] != null) {
                return fragments[i];
            } else {
                Bundle bundle = new Bundle();
                fragment = new VideoFragment();
                bundle.putString("owner", new Gson().toJson(owners.get(i)));
                // Only the start index gets true: with index 2, page 2 plays as soon as its view
                // exists while its neighbours stay paused.
                bundle.putBoolean("active", getArguments().getInt("index") == i);
                fragment.setArguments(bundle);
                fragments[i] = fragment;
                return fragment;
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof VideoFragment) {
                // Keeps the array in step with the instance actually attached, which after a state
                // restore can differ from the one getItem built.
                fragments[position] = (VideoFragment) item;
            }
            return item;
        }

    }
}
