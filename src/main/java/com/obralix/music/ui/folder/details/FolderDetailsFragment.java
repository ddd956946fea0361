/*
 * Shows the songs of one folder, named by the path given to newInstance, with shuffle, sort, play
 * and per-song menu actions. onCreate reads the path and attaches FolderDetailsPresenter.
 * setupViews then asks the presenter to load the folder, and a pull to refresh reloads it the same
 * way. The showFolder callback sets the title and fetches the folder's songs through
 * GreenDAOHelper, sorted by the type and order stored in SettingsPrefs. It refills the one songs
 * list that the adapter, shuffle, play and menu actions all read. An empty result leaves the
 * screen through the back action.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.menu.SongMenuHelper;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.PlayerController;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseFragment2 implements FolderDetailsView {
    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    private Context context;
    private FolderDetailsPresenter presenter;
    private SortMenu sortPopup;
    private SongMenuHelper songMenu;
    private Unbinder unbinder;

    /**
     * Never reassigned, only cleared and refilled, so the adapter and the player calls always see
     * the current songs.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private GreenDAOHelper daoHelper;
    private String folderPath;

    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Requires creation through newInstance, since getArguments() would otherwise be null and
        // this line would throw.
        folderPath = getArguments().getString("folderPath");

        daoHelper = DataManager.getInstance().getDaoHelper();
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Built once per view so each sort-button click reuses the same popup.
        sortPopup = new SortMenu(context);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortPopup.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffleAllSongs() {
        PlayerController.shuffleAll(songs, true);
    }

    public void setupViews() {
        songAdapter = new SongAdapter(context, songs, this);

        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);

        // The first load is issued after the adapter is attached, because showFolder notifies it.
        presenter.loadFolder(folderPath);

        // A pull to refresh repeats the same load; showFolder then stops the spinner.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> reloadSongs());

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void reloadSongs() {
        presenter.loadFolder(folderPath);
    }

    @Override
    public void showFolder(Folder folder) {
        // Stops the refresh spinner while it is refreshing. The null check covers a result arriving after
        // the views were cleared.
        if(swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()){
            swipeRefreshFolderDetail.setRefreshing(false);
        }

        songs.clear();
        if(folder != null){
            tvFolderDetailTitle.setText(folder.getPath());
            // Songs are fetched again by folder id instead of taken from the folder object, so the
            // current sort type and order apply. A null result counts as an empty folder.
            List<Song> songList = daoHelper.getSongListInFolder(folder.getId(), SettingsPrefs.getSongSortType(context), SettingsPrefs.getSongSortOrder(context));
            if(songList == null){ songList = new ArrayList<>(); }
            songs.addAll(songList);
        }
        songAdapter.notifyDataSetChanged();

        // When the folder has no songs and the fragment is added, the screen backs out after 250 ms.
        if(songs.isEmpty() && isAdded()){
            // The Handler posts to the looper of the thread that calls showFolder.
            new Handler().postDelayed(() -> goBack(), 250);
        }
    }

    /**
     * Runs from the delayed post and leaves by the same path as the back button.
     */
    private void goBack(){
        onBack();
    }

    @Override
    public void playSong(Song song, int position) {
        // The whole folder list is passed together with the tapped index, so the player has every
        // song of the folder.
        PlayerController.playAll(songs, position, true);
    }

    @Override
    public void showSongMenu(View anchorView, Song song, int position) {
        // Created lazily on the first menu request and then reused.
        if (songMenu == null) {
            songMenu = new SongMenuHelper(context, getFragmentManager());
        }
        // The menu gets the full songs list along with the song and its position.
        songMenu.show(anchorView, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Any click on the root container is consumed with no action, so it does not pass through to
     * views behind this fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which the null check in showFolder depends on for
        // late results.
        unbinder.unbind();
        presenter.detachView();
    }
}
