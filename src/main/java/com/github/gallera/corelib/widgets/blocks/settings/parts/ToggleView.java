/*
 * Shows a settings row with a title and a switch whose changes a SuccessChanges callback must
 * approve before they are saved. switchValue holds the last accepted state. The switch listener
 * compares the new state against it, asks the callback, and either keeps and saves the new state
 * or flips the switch back. The listener is installed only in setValueId, and init must run before
 * setTitle, setValue or setValueId.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

public class ToggleView extends BaseSettingsView {
    SwitchCompat switchCompat;
    CoreTextView titleTextView;
    String title;
    boolean switchValue;
    /**
     * Without this callback the switch still moves on screen, but switchValue stays unchanged and
     * nothing is saved.
     */
    SuccessChanges successChanges;

    public void setSuccessChanges(SuccessChanges successChanges) {
        this.successChanges = successChanges;
    }

    public interface SuccessChanges {
        public boolean isChangesSuccessed(String settingName, boolean oldValue, boolean newValue);
    }

    public ToggleView(Context context) {
        super(context);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToggleView setTitle(String title) {
        this.titleTextView.setText(title);
        this.title = title;

        return this;
    }

    @Override
    public void setValue(Object value) {
        // switchValue is set before the switch, so the listener sees no difference and neither
        // asks the callback nor saves. value must be a non-null Boolean.
        this.switchValue = (boolean) value;
        switchCompat.setChecked(this.switchValue);
    }

    @Override
    public void setValueId(Integer valueId) {
        super.setValueId(valueId);
        switchCompat.setId(valueId);

        switchCompat.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (successChanges == null) {
                return;
            }
            // This check stops re-entry: after a rejection the switch is set to !checked, which
            // equals the unchanged switchValue, so that second call does nothing. For example,
            // with switchValue false, a tap gives checked true, the callback refuses, the switch
            // returns to false and the listener exits here.
            if (this.switchValue != checked) {
                // Keep the new state only if the change is accepted, otherwise flip the switch back
                if (successChanges.isChangesSuccessed(fieldName, !checked, checked)) {
                    // switchValue must be updated before save, since save sends this field.
                    this.switchValue = checked;
                    this.save();
                } else {
                    switchCompat.setChecked(!checked);
                }
            }
        });
    }

    @Override
    public void init() {
        super.init();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));

        titleTextView = new CoreTextView(context);
        switchCompat = new SwitchCompat(context);

        LinearLayout.LayoutParams actionColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams titleColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        titleTextView.setLayoutParams(titleColumnParams);
        titleTextView.setTextColor(getResources().getColor(R.color.settings_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));

        switchCompat.setLayoutParams(actionColumnParams);

        addView(titleTextView);
        addView(switchCompat);
    }

    @Override
    public void save() {
        controller.save(fieldName, switchValue);
    }
}
