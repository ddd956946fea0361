/*
 * ButterKnife binding for PlaylistAdapter's header holder: it fills tvTitle from the item view and
 * nulls it on unbind.
 */
package com.obralix.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills the header's title field from its item view.
 */
public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.HViewHolder target;

  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView, so a wrong layout fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.utility.R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.HViewHolder target = this.target;
    // A second unbind throws before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
