package ru.fensazo.android.main.fragments.content;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.ScrolledViewPager;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of AudioPageFragment; no click handlers are set here.
 */
public class AudioPageFragment_ViewBinding implements Unbinder {
  private AudioPageFragment target;

  public AudioPageFragment_ViewBinding(AudioPageFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.contentPager = Utils.findRequiredViewAsType(source, R.id.content_fragments, "field 'contentPager'", ScrolledViewPager.class);
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
  }

  @Override
  public void unbind() {
    AudioPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabs = null;
    target.contentPager = null;
    target.toolbarLayout = null;
  }
}
