package ru.fensazo.android.main.fragments.history;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.ScrolledViewPager;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of MainHistoryFragment; no click handlers are set here.
 */
public class MainHistoryFragment_ViewBinding implements Unbinder {
  private MainHistoryFragment target;

  public MainHistoryFragment_ViewBinding(MainHistoryFragment target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.history_fragments, "field 'contentViewPager'", ScrolledViewPager.class);
  }

  @Override
  public void unbind() {
    MainHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.tabs = null;
    target.toolbar = null;
    target.contentViewPager = null;
  }
}
