/*
 * Builds a settings row from a horizontal radio group that holds a title followed by one button
 * per added variant, and saves the chosen variant through the controller. init creates the group
 * and the title, so it must run before addVariant, addVariantDouble or setTitle. setFormatter must
 * supply the converter before any selection or setValue, because a button's view id is its variant
 * id and the converter translates between those ids and stored values. Connectivity is read when
 * init and each addVariant run.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreRadioButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;

import java.util.HashMap;

public class RadioButtonsView extends BaseSettingsView {
    RadioGroup radioGroup;
    CoreTextView titleTextView;
    String title;
    IdValueConverter converter;
    /**
     * Holds variant labels keyed by variant id, and a repeated id replaces the earlier label. Its
     * size also tells whether a variant is the first one added.
     */
    HashMap<Integer, String> variants = new HashMap<Integer, String>();

    public RadioButtonsView(Context context) {
        super(context);
    }

    public RadioButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadioButtonsView addVariant(String variant, int variantId) {
        CoreRadioButton variantButton = new CoreRadioButton(context);
        
        RadioGroup.LayoutParams variantParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // Only the first variant gets the 8dp right margin, because the map is still empty until
        // the put below.
        if (variants.size() == 0) {
            variantParams.rightMargin = Sizes.dpToPxExt(8);
        }

        variantButton.setLayoutParams(variantParams);
        variantButton.setText(variant);
        variantButton.setEnabled(Connectivity.isConnected());
        variantButton.setTextColor(getResources().getColor(R.color.settings_color));
        variantButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        variantButton.setId(variantId);

        variants.put(variantId, variant);

        radioGroup.addView(variantButton);

        if (!Connectivity.isConnected()) {
            // This listener has to be set before setClickable(false) below, because setting a
            // click listener makes a view clickable again.
            variantButton.setOnClickListener(view -> AccessibilityManager.getInstance().showNoConnectionDialog());
            // A disabled button drops its clicks, so the touch is passed on to this row instead.
            variantButton.setClickable(false);
            setOnClickListener(view -> AccessibilityManager.getInstance().showNoConnectionDialog());
        }

        return this;
    }

    public RadioButtonsView addVariantDouble(String variant, int variantId) {
        CoreRadioButton variantButton = new CoreRadioButton(context);
        // Here the button carries no text. A separate label view follows it inside the group with
        // an 8dp gap on its left, and the first label also gets 8dp on its right. Unlike
        // addVariant, no connectivity check is made.
        CoreTextView variantText = new CoreTextView(context);

        RadioGroup.LayoutParams labelParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        labelParams.leftMargin = Sizes.dpToPxExt(8);

        if (variants.size() == 0) {
            labelParams.rightMargin = Sizes.dpToPxExt(8);
        }

        variants.put(variantId, variant);
        variantText.setText(variant);
        variantText.setTextColor(getResources().getColor(R.color.settings_color));
        variantText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        variantButton.setId(variantId);
        variantText.setLayoutParams(labelParams);
        variantButton.setLayoutParams(radioParams);

        radioGroup.addView(variantButton);
        radioGroup.addView(variantText);

        return this;
    }

    public RadioButtonsView setTitle(String title) {
        this.title = title;
        this.titleTextView.setText(title);
        return this;
    }

    public RadioButtonsView setFormatter(IdValueConverter formatter) {
        this.converter = formatter;
        return this;
    }

    @Override
    public void setValue(Object value) {
        // A null value leaves the current selection alone. Any other value must be an Integer that
        // the converter maps to the id of an added button.
        if (value != null) {
            CoreRadioButton selectedVariant = (CoreRadioButton) findViewById(converter.getId((Integer) value));
            // Checking the button also fires the group's listener from init, so setting a value
            // saves it through the controller as well.
            selectedVariant.setChecked(true);
        }
    }

    @Override
    public void init() {
        super.init();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));
        // context is taken from the view before any child is built, since the children below and
        // later variants are created with it.
        context = getContext();

        RadioGroup.LayoutParams viewParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
        radioGroup = new RadioGroup(context);
        radioGroup.setEnabled(Connectivity.isConnected());
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setOnCheckedChangeListener((radioGroup, selectedId) -> {
            // The checked button id is turned back into a setting value before saving.
            controller.save(fieldName, converter.getValue(selectedId));
        });

        titleTextView = new CoreTextView(context);
        titleTextView.setTextColor(getResources().getColor(R.color.settings_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        // Weight 1 lets the title take the spare width of the horizontal group, with the variants
        // after it.
        titleTextView.setLayoutParams(viewParams);

        addView(radioGroup);

        if (!Connectivity.isConnected()) {
            View.OnClickListener listener = view -> AccessibilityManager.getInstance().showNoConnectionDialog();
            setOnClickListener(listener);
            titleTextView.setOnClickListener(listener);
        }

        // The title is added inside the group before any variant, so it sits first in the same
        // row.
        radioGroup.addView(titleTextView);
    }
}
