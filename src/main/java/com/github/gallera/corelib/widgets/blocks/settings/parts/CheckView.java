package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

/**
 * Settings row with a check box. A user change is saved through the controller under fieldName.
 */
public class CheckView extends BaseSettingsView {
    AppCompatCheckBox checkBox;
    boolean checked;

    public CheckView(Context context) {
        super(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * checked is set before the box, so the listener sees no change and saves nothing.
     */
    @Override
    public void setValue(Object value) {
        checked = (boolean) value;
        checkBox.setChecked(checked);
    }

    @Override
    public void init() {
        super.init();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));

        checkBox = new AppCompatCheckBox(context);
        checkBox.setTextColor(getResources().getColor(R.color.settings_color));
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (checked != isChecked) {
                checked = isChecked;
                save();
            }
        });
        addView(checkBox);
    }

    @Override
    public void save() {
        controller.save(fieldName, checked);
    }
}
