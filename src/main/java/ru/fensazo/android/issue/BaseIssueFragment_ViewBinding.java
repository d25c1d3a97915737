package ru.fensazo.android.issue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.R;

/**
 * Binds the views of BaseIssueFragment; no click handlers are set here.
 */
public class BaseIssueFragment_ViewBinding implements Unbinder {
  private BaseIssueFragment target;

  public BaseIssueFragment_ViewBinding(BaseIssueFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
