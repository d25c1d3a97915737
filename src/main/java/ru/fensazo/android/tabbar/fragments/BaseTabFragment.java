/*
 * Hosts one tab's screens in a child fragment manager. Each new screen is stacked over the
 * previous one in the fragments_layout container and recorded on the back stack under its tag. A
 * back stack listener keeps the menu of only the topmost screen visible, and clearStack pops back
 * to the first entry.
 */
package ru.fensazo.android.tabbar.fragments;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class BaseTabFragment extends BaseFragment {
    @BindView(R.id.fragments_layout)
    FrameLayout fragmentContainer;

    /**
     * Screens are stacked by add, so those beneath stay added and would answer the options menu
     * first. The manager skips a fragment whose menu is not visible, so only the shown screen's is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment shown = getChildFragmentManager().findFragmentById(R.id.fragments_layout);
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fragments_layout) {
                    fragment.setMenuVisibility(fragment == shown);
                }
            }
        });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_root;
    }

    /**
     * Does nothing unless this tab is visible. Each pass pops one entry immediately while more
     * than one remains, so the first screen stays. With three fragments and three entries, two
     * pops leave one entry. There is at most one pop per fragment listed.
     */
    public void clearStack() {
        if (!isVisible()) return;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return "BaseTabFragment";
    }

    /**
     * Uses add rather than replace, so earlier screens stay added beneath the new one. The
     * fragment's tag names its back stack entry.
     */
    public void switchFragment(BaseFragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragments_layout, fragment)
                .addToBackStack(fragment.getFragmentTag())
                .commit();
    }
}
