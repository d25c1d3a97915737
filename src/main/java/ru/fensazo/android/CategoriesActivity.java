/*
 * Lists the categories held by ConfigObject, one item_category row each, with a name label and a
 * radio button whose checked state the adapter sets through toggle.
 */
package ru.fensazo.android;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.widgets.baseviews.CoreRadioButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesAdapter;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList;
import com.github.gallera.corelib.widgets.blocks.categorieslist.CategoryView;

public class CategoriesActivity extends BaseActivity {

    @BindView(R.id.categoriesList) CategoriesList categoriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // Binding must follow setContentView, since it looks up categoriesList in the inflated
        // layout and throws if it is missing.
        ButterKnife.bind(this);

        categoriesList.setLayoutManager(new LinearLayoutManager(this));
        categoriesList.setAdapter(new CategoriesAdapter(ConfigObject.getInstance().categories, categoriesList,
                R.layout.item_category) {
            // Fills only the name label; the radio button state is left to toggle.
            @Override
            public void bindHolder(CategoryView categoryView, ConfigObject.Category category) {
                ((CoreTextView) categoryView.itemView.findViewById(R.id.name)).setText(category.name);
            }

            // Mirrors the adapter's active flag on the row's radio button.
            @Override
            public void toggle(CategoryView categoryView, boolean active) {
                CoreRadioButton categoryRadioButton = (CoreRadioButton) categoryView.itemView.findViewById(R.id.category_radio_button);
                categoryRadioButton.setChecked(active);
            }
        });
    }
}
