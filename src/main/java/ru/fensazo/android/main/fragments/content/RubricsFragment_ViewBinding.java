package ru.fensazo.android.main.fragments.content;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.rubricslist.RubricsList;

import ru.fensazo.android.R;

/**
 * Binds the views of RubricsFragment; no click handlers are set here.
 */
public class RubricsFragment_ViewBinding implements Unbinder {
  private RubricsFragment target;

  public RubricsFragment_ViewBinding(RubricsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
    target.rubricsList = Utils.findRequiredViewAsType(source, R.id.rubricsList, "field 'rubricsList'", RubricsList.class);
  }

  @Override
  public void unbind() {
    RubricsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.rubricsList = null;
  }
}
