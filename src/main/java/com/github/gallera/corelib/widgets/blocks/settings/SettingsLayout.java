/*
 * Vertical, centred container for a settings screen. setController must be called before
 * setConfigurator, because setConfigurator hands the current controller to each BaseSettingsView
 * it adds. setValues and setFormattedValues then fill rows by the layout ids they were given.
 */
package com.github.gallera.corelib.widgets.blocks.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gallera.corelib.widgets.blocks.settings.parts.FixedTextView;

import java.util.HashMap;

public class SettingsLayout extends LinearLayout {
    Configurator configurator;
    SettingsController controller;

    public void setController(SettingsController controller) {
        this.controller = controller;
    }

    public SettingsLayout(Context context) {
        super(context);
        init();
    }

    public SettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
        for (View view : configurator.views) {
            // A view can have only one parent and addView throws otherwise, so a view still
            // attached to an earlier parent is detached first.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            if (view instanceof BaseSettingsView)
                addView(((BaseSettingsView) view).setController(controller));
            else
                addView(view);
        }
    }

    public void setValues(HashMap<Integer, Object> values) {
        for (Integer id : values.keySet()) {
            // Keys are matched against view ids, and an id with no matching view is skipped. An
            // exception from a row's setValue, such as a ClassCastException from a value of the
            // wrong type, is swallowed so that the remaining rows are still filled.
            BaseSettingsView baseSettingsView = (BaseSettingsView) findViewById(id);
            if (baseSettingsView != null)
                try {
                    baseSettingsView.setValue(values.get(id));
                } catch (Exception e) {
                }
        }
    }

    public void setFormattedValues(HashMap<Integer, Pair<Object, Object>> values) {
        for (Integer id : values.keySet()) {
            // Each key must name a FixedTextView row. The pair's first and second go straight to
            // setFormattedValue.
            FixedTextView baseSettingsView = (FixedTextView) findViewById(id);
            if (baseSettingsView != null)
                baseSettingsView.setFormattedValue(values.get(id).first, values.get(id).second);
        }
    }
}
