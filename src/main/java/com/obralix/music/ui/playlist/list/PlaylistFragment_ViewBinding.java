/*
 * ButterKnife binding for PlaylistFragment. The constructor looks up the required views into the
 * fragment's fields and attaches click handlers and a text watcher that forward to fragment
 * methods. It keeps each view it listens on, so unbind can detach exactly what it attached. unbind
 * nulls the fields, removes the listeners and the watcher, and then lets the base binding clear
 * its own target.
 */
package com.obralix.music.ui.playlist.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds fields, click handlers and the search text watcher for PlaylistFragment. They are cleared
 * again in unbind.
 */
public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlaylistFragment target;

    private View viewSort;
    private View viewClear;
    private View viewSearch;
    private View viewBox;
    private View viewText;
    private TextWatcher viewTextWatcher;

    public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
        // The base binding keeps its own target reference, which super.unbind releases at the end
        // of unbind.
        super(target, source);
        this.target = target;
        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type.
        target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
        target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
        target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
        target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
        target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
        target.tvPlayListSearchTitle = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
        target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
        View view;
        // The search box and the search icon share one handler.
        DebouncingOnClickListener searchListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayListSearch();
            }
        };
        view = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch' and method 'onPlayListSearch'");
        target.boxPlayListSearch = view;
        viewBox = view;
        view.setOnClickListener(searchListener);
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
        // The view is also kept as a plain View, because the watcher is added and removed through
        // TextView.
        target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
        viewText = view;
        // Stored so that unbind can remove this same instance. Only onTextChanged is forwarded to
        // the fragment.
        viewTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPlayListTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewTextWatcher);
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
        target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
        viewSearch = view;
        view.setOnClickListener(searchListener);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
        target.btnSortList = view;
        viewSort = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListPlayList();
            }
        });
        // The clear button has no field, only a handler, so viewClear is the binding's only
        // reference to it.
        view = Utils.findRequiredView(source, R.id.ib_song_clear_search_track, "method 'onClearPlayListSearch'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearPlayListSearch();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistFragment target = this.target;
        // Checked before anything is cleared, so a repeated unbind throws without touching the
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshPlaylist = null;
        target.rvPlaylist = null;
        target.ivPlaylistNoPlaylist = null;
        target.tvPlaylistNoPlaylist = null;
        target.llAdsContainerEmptyPlaylist = null;
        target.tvPlayListSearchTitle = null;
        target.boxPlayListSearch = null;
        target.rlPlayListSearch = null;
        target.actvPlayListSearch = null;
        target.ibPlayListSearch = null;
        target.btnSortList = null;

        // Detaching each listener stops these views from calling into the fragment after unbind.
        viewBox.setOnClickListener(null);
        viewBox = null;
        ((TextView) viewText).removeTextChangedListener(viewTextWatcher);
        viewTextWatcher = null;
        viewText = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewSort.setOnClickListener(null);
        viewSort = null;
        viewClear.setOnClickListener(null);
        viewClear = null;

        // Called last; the base unbind clears the base target and throws if it is called a second
        // time.
        super.unbind();
    }
}
