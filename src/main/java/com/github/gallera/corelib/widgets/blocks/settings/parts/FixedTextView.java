/*
 * Shows a settings row with a title on the left and a read-only value on the right, and keeps the
 * raw value apart from the text on screen. init builds both text views, so it must run before
 * setTitle, setValue, setFormattedValue or setValueId touch them. save hands the kept raw value to
 * the controller under fieldName, so a caller can display formatted text while saving the
 * unformatted value.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

public class FixedTextView extends BaseSettingsView {
    CoreTextView titleTextView;
    CoreTextView valueTextView;
    String title;
    Object value;

    /**
     * Stores a value for save without changing the displayed text, so what is shown and what is
     * saved can differ.
     */
    public void saveValue(Object value) {
        this.value = value;
    }

    public FixedTextView(Context context) {
        super(context);
        setFocusable(true);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    public FixedTextView setTitle(String title) {
        this.titleTextView.setText(title);
        this.title = title;

        return this;
    }

    @Override
    public void setValue(Object value) {
        // value must be non-null, since its toString supplies the shown text.
        this.valueTextView.setText(value.toString());
        this.value = value;
    }

    /**
     * formattedValue is only displayed; value is what save later sends.
     */
    public void setFormattedValue(Object value, Object formattedValue) {
        this.valueTextView.setText(formattedValue.toString());
        this.value = value;
    }

    @Override
    public void setValueId(Integer valueId) {
        super.setValueId(valueId);
        // The id goes on the value text view rather than on the row, so lookups by this id find
        // the view that shows the value.
        valueTextView.setId(valueId);
    }

    @Override
    public void init() {
        super.init();

        setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable_item));
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));

        // Weight 1 lets the title take the width left after the value column wraps its content,
        // which pushes the value to the right edge.
        LinearLayout.LayoutParams titleColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams valueColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleTextView = new CoreTextView(context);
        valueTextView = new CoreTextView(context);
        titleTextView.setTextColor(getResources().getColor(R.color.settings_color));
        valueTextView.setTextColor(getResources().getColor(R.color.settings_value_color));

        titleTextView.setLayoutParams(titleColumnParams);
        valueTextView.setLayoutParams(valueColumnParams);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        addView(titleTextView);
        addView(valueTextView);
    }

    @Override
    public void save() {
        controller.save(fieldName, value);
    }
}
