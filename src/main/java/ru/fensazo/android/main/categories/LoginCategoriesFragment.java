/*
 * Lets the user pick interest categories from the config, laid out in a flow layout and
 * pre-selected from the profile. The save button is enabled only while two or more categories are
 * active. saveCategories sends the selected ids to the API. On success it stores them in the
 * profile, saves the profile, posts a tracking event and moves on if the fragment is still
 * attached. With no config loaded, the screen is skipped at once.
 */
package ru.fensazo.android.main.categories;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesAdapter;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoryView;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.login.LoginAuthActivity;

public class LoginCategoriesFragment extends BaseFragment {


    /**
     * Bound by LoginCategoriesFragment_ViewBinding, which also wires save clicks to
     * saveCategories.
     */
    @BindView(R.id.categoriesList)
    CategoriesList categoriesList;

    @BindView(R.id.save)
    View save;

    @OnClick(R.id.save)
    public void saveCategories() {
        // Reads the adapter's activated set at click time, so it reflects every toggle made so
        // far.
        Set<ConfigObject.Category> activated = ((CategoriesAdapter) categoriesList.getAdapter()).getActivated();

        List categoriyIds = new ArrayList<>();

        for (ConfigObject.Category category : activated) {
            categoriyIds.add(category.id);
        }

        // The id list is built first, but with fewer than two selected the method returns before
        // any progress or request. For example, one category gives size 1, which is below 2, so
        // nothing is sent.
        if (activated.size() < 2) return;
        // Progress is shown only when the host context implements IShowProgress.
        if (getContext() instanceof IShowProgress) {
            ((IShowProgress) getContext()).showProgress();
        }

        CustomMainApplication.getAnalyticsStrategy().selectLoginCategories("Custom categories");

        // Only onSuccess is overridden, so the profile is left unchanged when the request fails.
        ApiClient.getApi().setInterestingCategories(ProfileObject.getCurrentToken(), categoriyIds, null, null).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                // The profile takes the new ids only after the server accepts them, and is then
                // persisted.
                ProfileObject.getInstance().setInterestingCategoriesIds(categoriyIds);
                ProfileObject.getInstance().save();
                EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_tutorial_completion").setAfSuccess("custom"));
                // The response can arrive after the fragment is gone, so navigation happens only
                // while it is still attached to an activity.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivityInner(getBaseActivity(), null, true, false);
                }
            }
        });
    }

    /**
     * Kept in a field so that CustomSpaceItemDecoration can read the item count.
     */
    CategoriesAdapter adapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces any existing items with the empty menu and tints its icons white; mutate stops
        // the tint from spreading to other users of the same drawable.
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
        super.onViewCreated(view, savedInstanceState);
        // Without a config there are no categories to show, so the screen is skipped.
        if (ConfigObject.getInstance() == null) {
            LoginAuthActivity.openMainOrCategoriesActivityInner(getBaseActivity(), null, true, false);
            return;
        }

        categoriesList.setLayoutManager(new FlowLayoutManager());
        // Anonymous adapter over the config categories; setActivated pre-selects the profile's
        // saved ids, and its result becomes the adapter.
        adapter = new CategoriesAdapter(ConfigObject.getInstance().categories, categoriesList, R.layout.item_login_category) {
            @Override
            public void bindHolder(CategoryView holder, ConfigObject.Category category) {
                CoreTextView name = holder.itemView.findViewById(R.id.name);
                name.setText(category.name);
            }

            @Override
            public void toggle(CategoryView holder, boolean activated) {
                CoreTextView catView = (CoreTextView) holder.itemView.findViewById(R.id.name);
                // Active items get the filled background with white text, inactive ones the empty
                // background with the operator colour.
                if (activated) {
                    catView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_core_button_filled));
                    catView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    catView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_core_button_empty));
                    catView.setTextColor(getResources().getColor(R.color.operator_color));
                }

                Set<ConfigObject.Category> activatedCategories = ((CategoriesAdapter) categoriesList.getAdapter()).getActivated();

                // Rebuilt from the activated set on each toggle, so deselected ids drop out too.
                List selectedIds = new ArrayList<>();

                for (ConfigObject.Category category : activatedCategories) {
                    selectedIds.add(category.id);
                }

                // Uses the same threshold as saveCategories: going from 2 selected to 1 disables
                // save, and 1 back to 2 enables it.
                if (selectedIds.size() < 2) {
                    save.setEnabled(false);
                } else {
                    save.setEnabled(true);
                }

            }
        }.setActivated(ProfileObject.getInstance().getInterestingCategoriesIds());

        categoriesList.setAdapter(adapter);
        categoriesList.addItemDecoration(new CustomSpaceItemDecoration());
        // Lets items draw into the list's padding area instead of being clipped at it.
        categoriesList.setClipToPadding(false);
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_selectcategoriesscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_login_pick_categories;
    }

    @Override
    public String getFragmentTag() {
        return "LOGIN_CATEGORIES_FRAGMENT";
    }

    /**
     * Adds 8 dp above every item and 8 dp below only the last one.
     */
    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 5 categories, position 4 equals 5 - 1 and gets the bottom gap.
            if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                // last one
                outRect.set(outRect.left, Sizes.dpToPxExt(8), outRect.right, Sizes.dpToPxExt(8));
            } else {
                outRect.set(outRect.left, Sizes.dpToPxExt(8), outRect.right, Sizes.dpToPxExt(0));
            }
        }
    }
}
