package ru.fensazo.android.main.fragments.content;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsList;

import ru.fensazo.android.R;

/**
 * Binds the views of PodcastsFragment; no click handlers are set here.
 */
public class PodcastsFragment_ViewBinding implements Unbinder {
  private PodcastsFragment target;

  public PodcastsFragment_ViewBinding(PodcastsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.podcastsList = Utils.findRequiredViewAsType(source, R.id.podcastLists, "field 'podcastsList'", PodcastsList.class);
  }

  @Override
  public void unbind() {
    PodcastsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.podcastsList = null;
  }
}
