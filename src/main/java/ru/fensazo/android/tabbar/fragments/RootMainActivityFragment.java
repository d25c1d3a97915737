/*
 * Plain base fragment that shows the activity_main_empty layout under the tag ROOT_FRAGMENT,
 * reports -1 as its analytics screen and holds a public, initially empty string list in stack.
 */
package ru.fensazo.android.tabbar.fragments;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class RootMainActivityFragment extends BaseFragment {
    public List<String> stack = new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_main_empty;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "ROOT_FRAGMENT";
    }
}
