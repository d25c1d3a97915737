package ru.fensazo.android.main.fragments.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of PodcastCyclesFragment; no click handlers are set here.
 */
public class PodcastCyclesFragment_ViewBinding implements Unbinder {
  private PodcastCyclesFragment target;

  public PodcastCyclesFragment_ViewBinding(PodcastCyclesFragment target, View source) {
    this.target = target;

    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.categories, "field 'contentViewPager'", SmartViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
  }

  @Override
  public void unbind() {
    PodcastCyclesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentViewPager = null;
    target.tabs = null;
    target.toolbarLayout = null;
  }
}
