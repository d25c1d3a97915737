/*
 * Links LoginCategoriesPresetsFragment's three fields to their views and wires each view's click
 * to its method through debouncing listeners. Each view is looked up once and cast to its field
 * type. It is also kept so that unbind can detach its listener later.
 */
package ru.fensazo.android.main.categories;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;

public class LoginCategoriesPresetsFragment_ViewBinding implements Unbinder {
    private LoginCategoriesPresetsFragment target;

    private View view7f09029c;
    private View view7f0902e6;
    private View view7f0902e7;

    public LoginCategoriesPresetsFragment_ViewBinding(final LoginCategoriesPresetsFragment target, View source) {
        this.target = target;

        View view;
        // One local is reused for all three lookups; each view's reference is saved in its own
        // field before the next lookup.
        view = Utils.findRequiredView(source, R.id.open_categories, "field 'openCategories' and method 'openCategoriesScreen'");
        // castView fails if the found view is not a CoreTextView.
        target.openCategories = Utils.castView(view, R.id.open_categories, "field 'openCategories'", CoreTextView.class);
        view7f09029c = view;
        // The debouncing listener ignores clicks that come in too quickly after one another, so a
        // double tap does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCategoriesScreen();
            }
        });
        // The first preset button is wired to selectFirstPreset, which sends presets[0].
        view = Utils.findRequiredView(source, R.id.preset1, "field 'preset1' and method 'selectFirstPreset'");
        target.preset1 = Utils.castView(view, R.id.preset1, "field 'preset1'", CoreButton.class);
        view7f0902e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFirstPreset();
            }
        });
        // The second preset button is wired to selectSecondPreset, which sends presets[1].
        view = Utils.findRequiredView(source, R.id.preset2, "field 'preset2' and method 'selectSecondPreset'");
        target.preset2 = Utils.castView(view, R.id.preset2, "field 'preset2'", CoreButton.class);
        view7f0902e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectSecondPreset();
            }
        });
    }

    @Override
    public void unbind() {
        LoginCategoriesPresetsFragment target = this.target;
        // Only one unbind is allowed; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the fragment's fields so that it no longer references these views.
        target.openCategories = null;
        target.preset1 = null;
        target.preset2 = null;

        // Each saved view loses its listener, so no click reaches the fragment after unbind.
        view7f09029c.setOnClickListener(null);
        view7f09029c = null;
        view7f0902e6.setOnClickListener(null);
        view7f0902e6 = null;
        view7f0902e7.setOnClickListener(null);
        view7f0902e7 = null;

    }
}
