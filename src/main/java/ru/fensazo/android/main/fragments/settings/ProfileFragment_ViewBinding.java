package ru.fensazo.android.main.fragments.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout;

import ru.fensazo.android.R;

/**
 * Binds the views of ProfileFragment; no click handlers are set here.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settingsLayout'", SettingsLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsLayout = null;
    target.toolbar = null;
  }
}
