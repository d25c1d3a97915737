/*
 * Finds the playlist and header views by id in the inflated layout and assigns them to the
 * fragment's fields, failing if either view is missing or of the wrong type. unbind clears both
 * fields again and may run only once per binding.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class PlayerPlaylistScreen_ViewBinding implements Unbinder {
  private PlayerPlaylistScreen target;

  @UiThread
  public PlayerPlaylistScreen_ViewBinding(PlayerPlaylistScreen target, View source) {
    this.target = target;

    target.playlist = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'playlist'", FocusedRecyclerView.class);
    target.playlistHeader = Utils.findRequiredViewAsType(source, R.id.playlistHeader, "field 'playlistHeader'", CoreTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerPlaylistScreen target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playlist = null;
    target.playlistHeader = null;
  }
}
