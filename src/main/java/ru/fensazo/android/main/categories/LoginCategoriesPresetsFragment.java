/*
 * Offers two preset buttons and a link to the custom category picker. Each preset button logs an
 * analytics label and sends the matching preset string with the current token. On success it moves
 * to the next screen if the fragment is still attached. The link replaces this fragment with
 * LoginCategoriesFragment, which has its own presenter.
 */
package ru.fensazo.android.main.categories;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import okhttp3.ResponseBody;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class LoginCategoriesPresetsFragment extends BaseFragment {

    @BindView(R.id.open_categories)
    CoreTextView openCategories;

    @BindView(R.id.preset1)
    CoreButton preset1;

    @BindView(R.id.preset2)
    CoreButton preset2;

    /**
     * Index 0 is sent by the first preset button and index 1 by the second, so the array order
     * decides which preset each button picks.
     */
    public static String[] presets = new String[]{"male", "female"};

    @OnClick(R.id.open_categories)
    void openCategoriesScreen() {
        // The new fragment gets a presenter for the same host activity before it replaces this
        // one.
        LoginCategoriesFragment fragment = new LoginCategoriesFragment();
        fragment.setPresenter(new MainFragmentPresenter(getActivity()));
        FragmentWorker.replaceFragment(getActivity(), fragment);
    }

    @OnClick(R.id.preset1)
    void selectFirstPreset() {

        CustomMainApplication.getAnalyticsStrategy().selectLoginCategories("Men");

        // Unlike custom selection, this stores nothing in the profile and shows no progress; only
        // success is handled.
        ApiClient.getApi().setCategoryPreset(presets[0], ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                // Guards against a response that arrives after the fragment has been removed.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivityInner(getBaseActivity(), null, true, false);
                }
            }
        });
    }

    @OnClick(R.id.preset2)
    void selectSecondPreset() {

        CustomMainApplication.getAnalyticsStrategy().selectLoginCategories("Women");

        ApiClient.getApi().setCategoryPreset(presets[1], ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                // Same attachment check as the first preset.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivityInner(getBaseActivity(), null, true, false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu, inflates the empty one and tints any icons white, as in
        // LoginCategoriesFragment.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing beyond the base class; the bindings come from the generated binding class.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_presetscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_login_pick_preset;
    }

    @Override
    public String getFragmentTag() {
        // Returns the same tag string as LoginCategoriesFragment.
        return "LOGIN_CATEGORIES_FRAGMENT";
    }
}
