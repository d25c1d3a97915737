package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of BonusesFragment; no click handlers are set here.
 */
public class BonusesFragment_ViewBinding implements Unbinder {
  private BonusesFragment target;

  public BonusesFragment_ViewBinding(BonusesFragment target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    target.bonusesLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'bonusesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BonusesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.emptyLayout = null;
    target.bonusesLayout = null;
  }
}
