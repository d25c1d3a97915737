/*
 * Shows the categories from the shared configuration singleton as a vertical list with one
 * item_category row each. After ButterKnife fills categoriesList from the inflated layout, the
 * list gets a linear layout manager and an anonymous CategoriesAdapter, whose two overrides write
 * a row's name and set its radio button.
 */
package ru.fensazo.android.main.profilescreen;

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

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;

public class CategoriesActivity extends BaseActivity {
    @BindView(R.id.categoriesList)
    CategoriesList categoriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories);
        // Must come after setContentView, because binding looks up R.id.categoriesList in the
        // inflated layout and categoriesList stays null until then.
        ButterKnife.bind(this);

        categoriesList.setLayoutManager(new LinearLayoutManager(this));
        categoriesList.setAdapter(new CategoriesAdapter(ConfigObject.getInstance().categories, categoriesList, R.layout.item_category) {
            @Override
            public void bindHolder(CategoryView holder, ConfigObject.Category category) {
                ((CoreTextView)holder.itemView.findViewById(R.id.name)).setText(category.name);
            }

            // Only sets the row's radio button to isChecked; CategoriesAdapter decides when this
            // is called.
            @Override
            public void toggle(CategoryView holder, boolean isChecked) {
                ((CoreRadioButton)holder.itemView.findViewById(R.id.category_radio_button)).setChecked(isChecked);
            }
        });
    }
}
