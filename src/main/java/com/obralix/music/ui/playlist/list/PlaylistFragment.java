/*
 * Shows the playlist screen. A PlaylistPresenter loads or searches playlists and hands the results
 * back through onPlaylistsLoaded, which refills the list shared with the PlaylistAdapter and
 * switches an empty state that can host a shared ad view. Row taps open a PlaylistDetailsFragment
 * in its own container, and the more button opens an add-to-playlist dialog. When MainActivity
 * hosts the fragment, it also drives that activity's floating menu for creating playlists and
 * toggling smart playlists. The search box searches on every text change, and its text is restored
 * after recreation through the saved state.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.popup.AddToPlaylistDialog;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.details.PlaylistDetailsFragment;
import com.obralix.music.utils.AdsManager;
import com.obralix.music.utils.DurationUtils;
import com.obralix.music.utils.FragmentNavigator;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;

    /**
     * Opens the sort menu anchored to the sort button, passing "PLAYLIST" as the list key to
     * SortMenu.
     */
    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortMenu.show(btnSortList, "PLAYLIST");
    }

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    private PlaylistPresenter presenter;
    private Unbinder unbinder;
    private Context context;
    private PlaylistAdapter adapter;
    /**
     * One list instance serves the fragment's whole life. The adapter holds a reference to it, so
     * onPlaylistsLoaded clears and refills it in place rather than replacing it.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private SortMenu sortMenu;
    private MaterialDialog newPlaylistDialog;
    private View rootView;
    private FloatingActionMenu fabMenu;
    private AddToPlaylistDialog addPlaylistDialog;
    private PlaylistDetailsFragment detailsFragment;
    /**
     * Latest search text, set on each text change and saved across recreation. While it is
     * non-empty, onPlaylistsLoaded does not write a count into the title.
     */
    private String searchText = "";

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // The presenter and the sort menu are made once per fragment instance, so they outlive
        // view recreation. The presenter is attached to each new view and detached in
        // onDestroyView.
        presenter = new PlaylistPresenter(context);
        sortMenu = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The floating menu belongs to MainActivity. Under any other host fabMenu stays null, and
        // the null checks in onVisibilityChanged and onPlaylistClicked skip it.
        if (isAdded() && (getActivity() instanceof MainActivity)) {
            fabMenu = ((MainActivity) getActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(view -> onAddPlaylistClicked(view));
            // The smart playlist button shows the action a tap would take: hide while smart
            // playlists are visible, show while they are hidden.
            if (SettingsPrefs.isSmartPlaylistVisible(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_show_playlist);
            }
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(view -> onSmartPlaylistClicked(view));
        }

        // Setting the text fires onPlayListTextChanged through the watcher bound above, which sets
        // searchText and searches. onPlayListSearch then opens the search row.
        if (savedInstanceState != null
                && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
            actvPlayListSearch.setText(savedInstanceState.getString("searchText"));
            onPlayListSearch();
        }

        return rootView;
    }

    private void onAddPlaylistClicked(View view) {
        showNewPlaylistDialog();
        fabMenu.close(true);
    }

    /**
     * Flips the stored smart playlist setting and swaps the icon to the opposite action. It then
     * reloads so the list reflects the new setting.
     */
    private void onSmartPlaylistClicked(View view) {
        if (SettingsPrefs.isSmartPlaylistVisible(context)) {
            SettingsPrefs.hideSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_show_playlist);
        } else {
            SettingsPrefs.showSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_hide_playlist);
        }
        presenter.loadPlaylists();
        fabMenu.close(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateView reads back. The field's last text, which is
        // kept while the view is destroyed.
        outState.putString("searchText", searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(fabMenu != null) {
            // When the fragment is hidden, the menu is always hidden. When it becomes visible, the
            // menu shows only if the details container is empty, so it stays hidden while a
            // playlist is open.
            if (!visible) {
                fabMenu.setVisibility(View.GONE);
            } else if (getFragmentManager().findFragmentById(R.id.fr_playlist_details) == null){
                fabMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with each new view, as onDestroyView detaches it.
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        // The fragment itself is the item listener, so row and more clicks arrive in
        // onPlaylistClicked and onPlaylistMoreClicked.
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        swipeRefreshPlaylist.setOnRefreshListener(() -> onRefresh());
        // Loads once per view; swipe refresh and the smart playlist toggle load again.
        presenter.loadPlaylists();
        setupSearch();
    }

    private void onRefresh() {
        presenter.loadPlaylists();
    }

    private void setupSearch() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions counts as submitting the search.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getActivity(), false);
            // Focus returns to the field 200 ms later, after the keyboard has been hidden.
            new Handler().postDelayed(() -> focusSearch(), 200);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private void focusSearch() {
        actvPlayListSearch.requestFocus();
    }

    private void search(String text) {
        presenter.search(text);
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            // onResume is called directly so that its ad branch runs now the list is empty,
            // placing the shared ad view in the empty container if that view is showing.
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the ad code is printed and swallowed, so resume carries on.
        try {
            // Nothing ad-related happens unless ads are enabled and the fragment is visible to the
            // user.
            if (AppConfig.adsEnabled) {
                if (!getUserVisibleHint()) {
                    return;
                }
                // While details are open, the resume is forwarded to them. Otherwise only an empty
                // list with a bound container gets the ad.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onResume();
                } else if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                    try {
                        // A shared ad view that exists and is visible replaces the empty-state
                        // image; otherwise the image is shown.
                        if (AdsManager.instance != null && AdsManager.instance.getAdView() != null
                                && (AdsManager.instance.getAdView().getVisibility() == View.VISIBLE)) {
                            ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            AdsManager.instance.attachAdView(llAdsContainerEmptyPlaylist);
                        } else {
                            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaylistsLoaded(List<Playlist> items) {
        // Stops the swipe spinner when the load came from a pull to refresh.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        playlists.clear();
        // A null result is treated as an empty list.
        if (items != null) {
            playlists.addAll(items);
        }
        notifyListChanged(rvPlaylist, adapter);
        if (playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            // The count is shown only when no search is active, so 5 playlists give the title plus
            // " (5)". During a search the earlier title stays.
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist)
                        + " (" + playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist)
                        + " (" + playlists.size() + ")");
            }
        }
    }

    @Override
    public void onPlaylistClicked(Playlist playlist) {
        // Kept so that onResume and onBackPressed can reach the details screen. The menu, where
        // there is one, is hidden before it opens.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        if (fabMenu != null) {
            fabMenu.setVisibility(View.GONE);
        }
        FragmentNavigator.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getFragmentManager(),
                R.id.fr_playlist_details);
    }

    @Override
    public void onPlaylistMoreClicked(View view, Playlist playlist, int pos) {
        // The dialog is built once and reused for every more click.
        if (addPlaylistDialog == null) {
            addPlaylistDialog = new AddToPlaylistDialog(context);
        }
        addPlaylistDialog.show(view, playlist);
    }

    void showNewPlaylistDialog() {
        // Keeps a second dialog from opening while one is already showing.
        if (newPlaylistDialog != null && newPlaylistDialog.isShowing()) {
            return;
        }
        // The dialog is not cancelable, so only the Cancel button closes it. autoDismiss is off,
        // so Add closes it only when onNewPlaylistConfirm accepts the name.
        newPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onInputChanged(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onNewPlaylistCancel(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onNewPlaylistConfirm(dialog, which))
                .build();
        // Keeps the keyboard from switching to its full-screen extract editor, for example in
        // landscape.
        newPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        newPlaylistDialog.show();
    }

    private void onNewPlaylistCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onNewPlaylistConfirm(MaterialDialog dialog, DialogAction which) {
        // The name is trimmed before the checks, so "  Rock " is stored as "Rock" and a name of
        // only spaces counts as empty. Empty and taken names show a toast and leave the dialog
        // open.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            DurationUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.isPlaylistNameExist(playlistName)) {
            DurationUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(playlistName);
        dialog.dismiss();
    }

    @OnClick(R.id.ib_song_clear_search_track)
    void onClearPlayListSearch() {
        // Clearing takes two steps. With text present, a tap empties it, which fires a text change
        // and an empty search. With no text, a tap closes the row and makes the search icon
        // clickable again.
        if (actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        } else {
            actvPlayListSearch.setText(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.box_search})
    void onPlayListSearch() {
        // Toggles the search row. Opening it makes the search icon unclickable, and
        // onClearPlayListSearch makes it clickable again.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // Searches on every keystroke, and keeps the text for the saved state and the title logic.
        searchText = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Dropping the reference after onPause() sends later onResume calls back to the empty-state ad
        // path.
        if (detailsFragment != null) {
            detailsFragment.onPause();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; detachView pairs with attachView in
        // onViewCreated.
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * Input changes are ignored here; the name is read and checked only when Add is pressed.
     */
    private static void onInputChanged(MaterialDialog dialog, CharSequence input) {
    }
}
