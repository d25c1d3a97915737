/*
 * Lets the user pick interesting categories and favourite sources on two ViewPager pages and send
 * them to the server. Each page's adapter starts from the stored selection; on every toggle it
 * compares the current picks with that stored state, updates the shared hasCategoriesChanges or
 * hasSourcesChanges flag and enables Save only when something changed and at least two categories
 * are picked. saveCategories sends the ids through ApiClient, and on success updates ProfileObject
 * and ConfigObject, posts change events and closes the screen, as a dialog on tablets or by back
 * press on phones.
 */
package ru.fensazo.android.main.fragments.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.CategoriesSourcesChangeEvent;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ConfigObject.Category;
import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreRadioButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesAdapter;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoryView;
import com.github.gallera.corelib.widgets.blocks.categorieslist.SourcesAdapter;
import com.google.android.material.tabs.TabLayout;
import com.inappstory.sdk.InAppStoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.main.dialogs.BaseDialogFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Фрагмент выбора интересующих категорий
 */
public class CategoriesFragment extends BaseFragment implements BackPressHandler {
    @BindView(R.id.lists)
    ViewPager lists;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.save)
    View save;

    /**
     * Set when the pager instantiates pages 0 and 1; the toggle handlers and saveCategories read
     * both lists' adapters.
     */
    CategoriesList categoriesList;
    CategoriesList sourcesList;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Kept as fields so a toggle in one list still sees changes made in the other when deciding
     * whether Save is enabled.
     */
    boolean hasCategoriesChanges = false;
    boolean hasSourcesChanges = false;

    /**
     * Supplies two fixed pages, categories at position 0 and sources at 1, each a fresh
     * categories_list_container whose list is stored in the matching field and then filled.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;

        public ViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so plain identity matches
            // them.
            return view == o;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.categories_title);
                case 1:
                    return getString(R.string.sources_title);
            }
            // Positions other than 0 and 1 get an empty title.
            return "";
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.categories_list_container, collection, false);

            if (position == 0) {
                categoriesList = layout.findViewById(R.id.list);
                setCategoriesList();
            } else {
                sourcesList = layout.findViewById(R.id.list);
                setSourcesList();
            }

            // The page is added to the pager by hand because inflate was called with attachToRoot
            // false.
            collection.addView(layout);
            return layout;
        }
    }

    /**
     * Обрабатывает нажатие кнопки Сохранить
     */
    @OnClick(R.id.save)
    public void saveCategories() {
        // With fewer than two categories the method returns silently; the toggle handlers keep
        // Save disabled in that case. The ids are copied into final lists so the callback can
        // reuse them.
        Set<Category> selectedCategories = ((CategoriesAdapter) categoriesList.getAdapter()).getActivated();
        Set<MagazineObject> selectedSources = ((SourcesAdapter) sourcesList.getAdapter()).getActivated();

        if (selectedCategories.size() < 2) {
            return;
        }
        final List<Integer> categoriesIds = new ArrayList<>();
        for (Category category : selectedCategories) {
            categoriesIds.add(category.id);
        }

        final List<Integer> sourcesIds = new ArrayList<>();
        for (MagazineObject objectOfSource : selectedSources) {
            sourcesIds.add(objectOfSource.getId());
        }

        // Nothing local changes until the server answers; onSuccess then applies the same ids
        // locally.
        ApiClient.getApi().setInterests(ProfileObject.getCurrentToken(), categoriesIds, sourcesIds, null, null).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                ProfileObject.getInstance().setInterestingCategoriesIds(categoriesIds);
                ProfileObject.getInstance().save();

                // Every configured magazine is marked favourite exactly when its id was sent, so
                // deselected sources lose the mark. Example: sent {4, 7} with magazines 4, 5 and 7
                // gives 4 and 7 favourite, 5 not.
                for (MagazineObject magazineObject : ConfigObject.getInstance().magazinesObjects) {
                    if (sourcesIds.contains(magazineObject.getId())) {
                        magazineObject.inFavorite(true);
                    } else {
                        magazineObject.inFavorite(false);
                    }
                }

                // Story tags are refreshed from the updated profile before the change events are
                // posted.
                InAppStoryManager.getInstance().setTags(ProfileObject.getInstance().getStoriesTags());
                EventBus.getDefault().post(new ProfileChangeEvent());
                EventBus.getDefault().post(new CategoriesSourcesChangeEvent());

                // On tablets the screen lives in a parent dialog: the whole dialog is dismissed
                // when its arguments carry isSettings, otherwise only this fragment is removed
                // from it. The null check covers a parent created without arguments.
                if (GuiUtils.isTablet()) {
                    if (getParentFragment().getArguments() != null && getParentFragment().getArguments().getBoolean("isSettings")) {
                        ((BaseDialogFragment) getParentFragment()).dismiss();
                    } else {
                        FragmentWorker.removeDialogFragment((DialogFragment) getParentFragment(), CategoriesFragment.this);
                    }
                } else {
                    getBaseActivity().onBackPressed();
                }
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_pick_categories;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and refilled from menu_empty, and any icons are tinted white; mutate
        // gives each drawable its own state so the tint does not spread to other users of the same
        // resource.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled. Inside a dialog it closes the same way as after saving
        // on a tablet; otherwise it goes back through the activity. Other items return false.
        if (item.getItemId() == android.R.id.home) {
            if (isDialogFragment) {
                if (getParentFragment().getArguments() != null && getParentFragment().getArguments().getBoolean("isSettings")) {
                    ((BaseDialogFragment) getParentFragment()).dismiss();
                } else {
                    FragmentWorker.removeDialogFragment((DialogFragment) getParentFragment(), CategoriesFragment.this);
                }
                return true;
            } else {
                getBaseActivity().onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "CATEGORIES_FRAGMENT";
    }

    @Override
    public boolean hasHome() {
        return true;
    }


    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_selectprofilecategoriesscreen;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar becomes the activity's action bar; the home arrow is a white-tinted ic_back
        // and the title is set on the toolbar's own title view.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getResources().getString(R.string.interests));

        lists.setAdapter(new ViewPagerAdapter(getContext()));
        actionBar.setHomeAsUpIndicator(upArrow);
        // Save starts disabled and is enabled only by the toggle handlers.
        save.setEnabled(false);
        tabs.setupWithViewPager(lists);

        // The selected tab's custom text turns operator_color and unselected ones turn white.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CoreTextView) (tab.getCustomView())).setTextColor(getResources().getColor(R.color.operator_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((CoreTextView) (tab.getCustomView())).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each tab gets a tab_tv text view; the first tab is already selected when the listener is
        // added, so it is coloured here instead.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View custom_tab = LayoutInflater.from(getContext()).inflate(R.layout.tab_tv, null);
            if (i == 0)
                ((CoreTextView) custom_tab).setTextColor(getResources().getColor(R.color.operator_color));
            tabs.getTabAt(i).setCustomView(custom_tab);
        }
    }

    /**
     * Builds the sources page from ConfigObject's magazines, pre-activating those already marked
     * favourite. favoriteIds is captured once as the saved state that later toggles are compared
     * with.
     */
    private void setSourcesList() {
        sourcesList.setLayoutManager(new LinearLayoutManager(getContext()));

        final List<Integer> favoriteIds = new ArrayList<>();
        for (MagazineObject objectOfSource : ConfigObject.getInstance().magazinesObjects) {
            if (objectOfSource.isFavorite()) {
                favoriteIds.add(objectOfSource.getId());
            }
        }

        // The adapter also gets categoriesList, and setActivated is chained, so its return value
        // is what setAdapter receives.
        sourcesList.setAdapter(new SourcesAdapter(ConfigObject.getInstance().magazinesObjects, categoriesList, R.layout.item_category) {

            @Override
            public void bindHolder(CategoryView holder, MagazineObject item) {
                ((CoreTextView) holder.itemView.findViewById(R.id.name)).setText(item.getName());
            }

            @Override
            public void toggle(CategoryView viewHolder, boolean isChecked) {
                ((CoreRadioButton) viewHolder.itemView.findViewById(R.id.category_radio_button)).setChecked(isChecked);
                // Both lists' current selections are read on each toggle, since Save also depends
                // on the category count.
                Set<MagazineObject> selected = ((SourcesAdapter) sourcesList.getAdapter()).getActivated();
                Set<Category> selectedCategories = ((CategoriesAdapter) categoriesList.getAdapter()).getActivated();
                ArrayList<Integer> selectedIds = new ArrayList<>();
                for (MagazineObject magazineObject : selected) {
                    selectedIds.add(magazineObject.getId());
                }

                // The flag is recomputed from scratch: true if a saved favourite is no longer
                // selected or a selected id was not saved. The second test sits inside the loop
                // over saved ids, so it runs only when some exist; the check above covers an empty
                // saved list. Example: saved {} and selected {5} gives true.
                hasSourcesChanges = false;
                if (favoriteIds.size() == 0 && selectedIds.size() > 0) {
                    hasSourcesChanges = true;
                }
                for (Integer pickedId : favoriteIds) {
                    if (!selectedIds.contains(pickedId)) {
                        hasSourcesChanges = true;
                    }
                    for (Integer myId : selectedIds) {
                        if (!favoriteIds.contains(myId)) {
                            hasSourcesChanges = true;
                        }
                    }
                }

                // Save needs a change in either list and at least two selected categories.
                // Example: changed sources with one category picked leaves Save disabled.
                if (hasSourcesChanges || hasCategoriesChanges) {
                    if (selectedCategories.size() < 2) {
                        save.setEnabled(false);
                    } else {
                        save.setEnabled(true);
                    }
                } else {
                    save.setEnabled(false);
                }
            }

        }.setActivated(favoriteIds));
    }

    /**
     * Инициализирует список категорий
     */
    private void setCategoriesList() {
        categoriesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows come from ConfigObject's categories and start activated from the profile's stored
        // interest ids.
        categoriesList.setAdapter(new CategoriesAdapter(ConfigObject.getInstance().categories, categoriesList, R.layout.item_category) {

            @Override
            public void bindHolder(CategoryView holder, Category item) {
                ((CoreTextView) holder.itemView.findViewById(R.id.name)).setText(item.name);
            }

            @Override
            public void toggle(CategoryView viewHolder, boolean isChecked) {
                ((CoreRadioButton) viewHolder.itemView.findViewById(R.id.category_radio_button)).setChecked(isChecked);
                Set<Category> selected = ((CategoriesAdapter) categoriesList.getAdapter()).getActivated();
                ArrayList<Integer> selectedIds = new ArrayList<>();
                for (Category category : selected) {
                    selectedIds.add(category.id);
                }

                // Same comparison as for sources, against the profile's stored ids. Example: saved
                // {1, 2, 3} and selected {1, 2} leaves id 3 missing, so the flag is true and, with
                // two selected, Save is enabled; selected {1} would keep it disabled.
                hasCategoriesChanges = false;
                if (ProfileObject.getInstance().getInterestingCategoriesIds().size() == 0 && selectedIds.size() > 0) {
                    hasCategoriesChanges = true;
                }
                for (Integer myId : ProfileObject.getInstance().getInterestingCategoriesIds()) {
                    if (!selectedIds.contains(myId)) {
                        hasCategoriesChanges = true;
                    }
                    for (Integer id : selectedIds) {
                        if (!ProfileObject.getInstance().getInterestingCategoriesIds().contains(id)) {
                            hasCategoriesChanges = true;
                        }
                    }
                }

                if (hasCategoriesChanges || hasSourcesChanges) {
                    if (selected.size() < 2) {
                        save.setEnabled(false);
                    } else {
                        save.setEnabled(true);
                    }
                } else {
                    save.setEnabled(false);
                }
            }

        }.setActivated(ProfileObject.getInstance().getInterestingCategoriesIds()
        ));
    }
}
