/*
 * Connects MagazinesFragment's four annotated fields to views found by id in the inflated layout,
 * and disconnects them again on unbind.
 */
package ru.fensazo.android.main.fragments.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.R;

public class MagazinesFragment_ViewBinding implements Unbinder {
  private MagazinesFragment target;

  public MagazinesFragment_ViewBinding(MagazinesFragment target, View source) {
    this.target = target;

    // The findRequired helpers throw when an id is absent or, for the typed ones, when the view
    // has another type, and they name the field in the message.
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.issuesSettings = Utils.findRequiredViewAsType(source, R.id.issues_settings, "field 'issuesSettings'", FloatingActionButton.class);
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.magazines, "field 'contentViewPager'", ContentViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MagazinesFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fragment fields are nulled, so any later call fails at the
    // check above.
    this.target = null;

    target.toolbarLayout = null;
    target.issuesSettings = null;
    target.contentViewPager = null;
    target.tabs = null;
  }
}
