/*
 * Collects settings rows in the order they are added, so that SettingsLayout.setConfigurator
 * attaches them top to bottom in that order. Each typed add method first sets a row's layout id,
 * which becomes its view id, and in most cases its value id. Plain views go in unchanged.
 */
package com.github.gallera.corelib.widgets.blocks.settings;

import android.view.View;

import com.github.gallera.corelib.widgets.blocks.settings.parts.AvatarView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.CheckView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.EditTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.FixedTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.RadioButtonsView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.ShowTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.SocialsView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.ToggleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Configurator {
    ArrayList<View> views = new ArrayList<>();

    /**
     * At least two ids are needed: ids[0] is the layout id and ids[1] is the value id. A title id
     * is used only when exactly three ids are given, and fewer than two throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addView(BaseSettingsView baseSettingsView, Integer... ids) {
        baseSettingsView.setLayoutId(ids[0]);
        baseSettingsView.setValueId(ids[1]);
        if (ids.length == 3) baseSettingsView.setTitleId(ids[2]);
        // With one argument, Java picks addView(View) before it tries the varargs overload, so
        // this call stores the view and does not recurse.
        addView(baseSettingsView);
    }

    public void addView(View view) {
        views.add(view);
    }

    public void addAvatarView(AvatarView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }

    /**
     * Unlike the other typed adders, this one sets no layout or value id, so setValues can find
     * the row only if the caller sets its id.
     */
    public void addCheckView(CheckView view) {
        views.add(view);
    }

    public void addEditTextView(EditTextView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }

    public void addFixedTextView(FixedTextView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }

    public void addRadioButtonsView(RadioButtonsView view, Integer layoutId, HashMap<Integer, String> variants, List<Integer> variantsSequence) {
        view.setLayoutId(layoutId);
        // Variants are added in the order of variantsSequence, not in the map's order. An id
        // missing from variants is added with a null label.
        for (Integer id : variantsSequence) {
            view.addVariant(variants.get(id), id);
        }
        views.add(view);
    }

    public void addShowTextView(ShowTextView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }

    public void addSocialsView(SocialsView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }

    public void addToggleView(ToggleView view, Integer layoutId, Integer valueId) {
        view.setLayoutId(layoutId);
        view.setValueId(valueId);
        views.add(view);
    }
}
