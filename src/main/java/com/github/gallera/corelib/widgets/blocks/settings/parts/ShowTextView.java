/*
 * Shows one string value as a full-width settings row with no title. init creates the text view,
 * so it must run before setValue or setValueId.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

public class ShowTextView extends BaseSettingsView {
    CoreTextView valueTextView;
    String value;

    @Override
    public void setValue(Object value) {
        // The value is cast to String, so any other type fails here.
        valueTextView.setText((String)value);
        this.value = (String)value;
    }

    public ShowTextView(Context context) {
        super(context);
        setFocusable(true);
    }

    public ShowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public ShowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    @Override
    public void setValueId(Integer valueId) {
        super.setValueId(valueId);
        // The id is given to the text view, so lookups by it reach the displayed text.
        valueTextView.setId(valueId);
    }

    @Override
    public void init() {
        super.init();
        // The clickable background gives the row touch feedback, alongside the focusable flag set
        // in each constructor.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable_item));
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));

        LinearLayout.LayoutParams valuenColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueTextView = new CoreTextView(context);
        valueTextView.setLayoutParams(valuenColumnParams);

        valueTextView.setTextColor(getResources().getColor(R.color.settings_color));

        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));

        addView(valueTextView);
    }

    @Override
    public void save() {
        // Saves the text currently shown, read back from the view as a CharSequence, not the value
        // field.
        controller.save(fieldName, valueTextView.getText());
    }
}
