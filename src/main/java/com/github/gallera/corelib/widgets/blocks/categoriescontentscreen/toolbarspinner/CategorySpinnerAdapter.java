/*
 * Fills a spinner with category names drawn from two lists: the additional categories come first,
 * then the main objects. Positions below the additional count read from the extra list, and later
 * positions are shifted down by that count. Both constructors install a selection listener on the
 * given spinner that moves the ViewPager to the chosen position, so spinner entries and pager
 * pages share one index space. getView inflates the collapsed title, and getDropDownView builds
 * each dropdown row with a check mark, a divider and edge padding.
 */
package com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.ArrayList;
import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter<ConfigObject.Category> {


    private Context context;
    /**
     * Both constructors replace this initial empty list with the caller's list. getCount and
     * getItem are overridden to read this field and additionalCategories, so they do not rely on
     * the superclass's own copy.
     */
    private List<ConfigObject.Category> objects = new ArrayList<>();
    /**
     * The extra entries shown before the main list. The first constructor sets this to an empty
     * list, which makes positions map one-to-one onto objects.
     */
    private List<ConfigObject.Category> additionalCategories;
    private Spinner spinner;


    public ViewPager viewPager;

    /**
     * Constructor without extra categories. Spinner position n is objects.get(n) and pager page n.
     */
    public CategorySpinnerAdapter(Context context, List<ConfigObject.Category> objects,
                                  Spinner spinner, ViewPager viewPager) {
        super(context, R.layout.spinner_item, objects);
        this.context = context;
        this.objects = objects;
        this.additionalCategories = new ArrayList<>();
        this.spinner       = spinner;
        this.viewPager     = viewPager;
        // The listener field is already set at this point because instance field initializers run
        // right after super() and before the rest of the constructor body.
        this.spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public CategorySpinnerAdapter(Context context, List<ConfigObject.Category> objects,
                                  List<ConfigObject.Category> additionalCategories,
                                  Spinner spinner, ViewPager viewPager) {
        super(context, R.layout.spinner_item, objects);
        this.context = context;
        this.objects = objects;
        this.additionalCategories = additionalCategories;
        this.spinner       = spinner;
        this.viewPager     = viewPager;
        this.spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * The spinner position is passed unchanged to the pager, so its pages must be ordered exactly
     * like getItem. Passing false switches over without the scroll animation.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener  =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    viewPager.setCurrentItem(position, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };


    /**
     * Example: with 2 additional categories and 5 objects, only position 1 returns true, which
     * puts the divider under the last extra entry. If either list is empty, no row gets a divider.
     */
    private boolean isDividerVisible(int position) {
        return objects.size() > 0 && additionalCategories.size() > 0 &&
                position == additionalCategories.size() - 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's default visibilities.
        View row = inflater.inflate(R.layout.spinner_item, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinner_title);


        View divider = row.findViewById(R.id.special_divider);

        // Example: with 2 extra categories, position 3 shows objects.get(1).name.
        if (position < additionalCategories.size())
            label.setText(additionalCategories.get(position).name);
        else
            label.setText(objects.get(position - additionalCategories.size()).name);

        label.setBackgroundColor(this.context.getResources().getColor(R.color.transparent_to_black));


        // Для текущего выбранного итема отображаем отметку выбора
        if (position == spinner.getSelectedItemPosition()) {
            row.findViewById(R.id.selected).setVisibility(View.VISIBLE);
        } else {
            row.findViewById(R.id.selected).setVisibility(View.GONE);
        }

        divider.setVisibility(isDividerVisible(position) ? View.VISIBLE : View.GONE);

        // Only the last row gets bottom padding and only row 0 gets top padding. With a single
        // entry, both paddings show on the same row.
        if (position == getCount() - 1) {
            row.findViewById(R.id.bottom_padding).setVisibility(View.VISIBLE);
        } else {
            row.findViewById(R.id.bottom_padding).setVisibility(View.GONE);
        }

        if (position == 0) {
            row.findViewById(R.id.top_padding).setVisibility(View.VISIBLE);
        } else {
            row.findViewById(R.id.top_padding).setVisibility(View.GONE);
        }

        return row;
    }

    @Override
    public int getCount() {
        // The spinner's item count is the sum of both lists, which matches the index mapping used
        // in getItem and in both view methods.
        return additionalCategories.size() + objects.size();
    }

    @Override
    public ConfigObject.Category getItem(int position) {
        if (position < additionalCategories.size())
            return additionalCategories.get(position);

        return objects.get(position - additionalCategories.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The collapsed spinner uses a different layout (spinner_item_selected) from the dropdown
        // rows, but the same index mapping.
        View row = inflater.inflate(R.layout.spinner_item_selected, parent, false);

        CoreTextView label = (CoreTextView) row.findViewById(R.id.spinner_title);


        if (position < additionalCategories.size())
            label.setText(additionalCategories.get(position).name);
        else
            label.setText(objects.get(position - additionalCategories.size()).name);

        return row;
    }

}
