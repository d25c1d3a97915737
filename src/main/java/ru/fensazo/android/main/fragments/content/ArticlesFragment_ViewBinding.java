package ru.fensazo.android.main.fragments.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of ArticlesFragment; no click handlers are set here.
 */
public class ArticlesFragment_ViewBinding implements Unbinder {
  private ArticlesFragment target;

  public ArticlesFragment_ViewBinding(ArticlesFragment target, View source) {
    this.target = target;

    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.articles, "field 'contentViewPager'", ContentViewPager.class);
    target.articlesSettings = Utils.findRequiredViewAsType(source, R.id.articles_settings, "field 'articlesSettings'", FloatingActionButton.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
  }

  @Override
  public void unbind() {
    ArticlesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentViewPager = null;
    target.articlesSettings = null;
    target.tabs = null;
    target.toolbarLayout = null;
  }
}
