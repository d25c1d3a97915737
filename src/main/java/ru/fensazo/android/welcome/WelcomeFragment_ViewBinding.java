/*
 * Looks up the pager and the dot container by id in the inflated view and assigns them to the
 * fragment's fields. Unbind nulls both fields, and a second unbind throws IllegalStateException
 * because the target is cleared first.
 */
package ru.fensazo.android.welcome;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
    private WelcomeFragment target;

    public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or of another type, so the layout must contain
        // both views.
        target.welcomeScreens = Utils.findRequiredViewAsType(source, R.id.welcomeScreens, "field 'welcomeScreens'", ViewPager.class);
        target.mCirclesLayout = Utils.findRequiredViewAsType(source, R.id.circles, "field 'mCirclesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WelcomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeScreens = null;
        target.mCirclesLayout = null;
    }
}
