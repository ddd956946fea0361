/*
 * Wires IncludeFoldersFragment's five view fields to views found by id in the inflated layout and
 * clears them again on unbind. Each lookup uses findRequiredViewAsType, which fails with the
 * quoted field name if the id is missing or the view has another type.
 */
package com.obralix.music.ui.exclude.item.include;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding  extends BaseFragment_ViewBinding {

    private IncludeFoldersFragment target;

    public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
        // The base binding sets up the parent class's fields before the ones below.
        super(target, source);
        this.target = target;
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        IncludeFoldersFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        // The base fields are released last, after this class's own fields.
        super.unbind();
    }

}
