/*
 * Connects FolderDetailsFragment's view fields and click handlers to views in its layout. Four
 * fields are looked up by id, and four views get listeners that call shuffleAllSongs,
 * sortListSong, onBack and fakeClick. The views holding listeners are kept in their own fields so
 * unbind can remove each listener. Unbind first clears the fragment's fields and then drops these
 * references.
 */
package com.obralix.music.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderDetailsFragment target;

    private View viewShuffle;
    private View viewSort;
    private View viewBack;
    private View viewRootContainer;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
        super(target, source);
        this.target = target;
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        View view;
        // The shuffle view serves both as a field and as a click target, so it is stored in
        // btnShuffleAll and in viewShuffle.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffleAllSongs'");
        target.btnShuffleAll = view;
        viewShuffle = view;
        // DebouncingOnClickListener drops clicks that come right after another bound click, so a
        // double tap fires shuffleAllSongs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffleAllSongs();
            }
        });
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        // The sort view is not a fragment field; its clicked view is passed to sortListSong as the
        // popup anchor.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSort = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // Adding a listener makes the root clickable, which lets fakeClick swallow every click on
        // it.
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        FolderDetailsFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFolderDetailTitle = null;
        target.rvFolderDetail = null;
        target.btnShuffleAll = null;
        target.swipeRefreshFolderDetail = null;

        // Each listener is removed because the anonymous listeners keep a reference to the
        // fragment. Nulling the stored views then drops the last references this binding holds.
        viewShuffle.setOnClickListener(null);
        viewShuffle = null;
        viewSort.setOnClickListener(null);
        viewSort = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;

        // The base binding is released after this class's views and listeners.
        super.unbind();
    }
}
