/*
 * Lists folders from IncludeFoldersPresenter in a RecyclerView and lets the user send folders to
 * the presenter's hideFolders, either one at a time from a row's include action or as the
 * adapter's current selection through confirmSelection. The presenter is attached in onCreate and
 * detached in onDestroyView. In between it calls back displayFolders with the loaded list and
 * showHideResult after hiding. displayFolders clears and refills the same list object that was
 * handed to FolderSelectAdapter, then notifies the adapter. When the list is empty, the no-data
 * text, image and ad container are shown, and onResume chooses between the image and an attached
 * ad view.
 */
package com.obralix.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.exclude.ExcludeBaseFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.exclude.SongsIncludeExclueFragment;
import com.obralix.music.ui.exclude.item.FolderSelectAdapter;
import com.obralix.music.ui.exclude.item.FolderSelectListener;
import com.obralix.music.utils.AdsManager;
import com.obralix.music.utils.DurationUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends ExcludeBaseFragment implements IncludeFoldersView {
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    private Context context;
    private FolderSelectAdapter adapter;
    private IncludeFoldersPresenter presenter;
    private Unbinder unbinder;

    /**
     * Never reassigned, only cleared and refilled, so the reference given to FolderSelectAdapter
     * in setupRecyclerView stays the one being updated.
     */
    private List<Folder> folders = new ArrayList<>();

    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The presenter is attached before any view exists, so loadFolders must wait until
        // setupRecyclerView has bound the views and built the adapter, because displayFolders
        // touches both.
        context = getContext();
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // The unbinder is kept so onDestroyView can release these view references.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        // The add button from the shared layout is always hidden on this screen.
        fab.setVisibility(View.GONE);

        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onIncludeClicked(int position, Folder folder) {
                // The single folder is wrapped in a list so it goes through the same hideFolders
                // call that confirmSelection uses for many folders.
                List<Folder> folderList = new ArrayList<>();
                folderList.add(folder);
                presenter.hideFolders(folderList);
            }

            @Override
            public void onDetailsClicked(int position, Folder folder) {
                // A folder with no songs only gets a toast. Otherwise any dialog already tagged
                // "dialog" is removed first, so a single details dialog is open at a time.
                if(folder.getSongList().size() > 0){
                    Fragment fragmentByTag = getFragmentManager().findFragmentByTag("dialog");
                    if(fragmentByTag != null){
                        getFragmentManager().beginTransaction().remove(fragmentByTag).commit();
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getFragmentManager(), "dialog");
                } else
                    DurationUtils.showToast(getActivity(), R.string.no_song_folder);
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // Loading starts only after the adapter is set, since the displayFolders callback calls
        // notifyDataSetChanged on it.
        presenter.loadFolders();

        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the view or ad calls is printed and dropped, so resuming never fails
        // here.
        try {
            if (AppConfig.adsEnabled) {
                // The ad or image logic runs only when ads are on, the list is empty and the
                // page is visible; otherwise visibility is left as it is.
                if (folders.isEmpty()&&getUserVisibleHint()) {
                    // The ad is moved into the empty-state container only when AdsManager has an
                    // ad view that is currently visible, and the placeholder image is then hidden
                    // so the ad takes its place.
                    if (AdsManager.instance != null && AdsManager.instance.getAdView() != null
                            && AdsManager.instance.getAdView().getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                        AdsManager.instance.attachAdView(llAdsContainerEmptySong);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void displayFolders(List<Folder> folders) {
        // A null list from the presenter is handled the same as an empty one.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);

            // The ad-or-image choice is rerun here because the list may become empty after the
            // lifecycle onResume has already run.
            onResume();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((ExcludeSongActivity) getBaseActivity()).updateEmptyState(isListEmpty());

        // The adapter reads the refilled list only after this notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends every folder the adapter has selected to hideFolders in one call; an empty selection
     * only shows a toast and sends nothing.
     */
    public void confirmSelection() {
        if(adapter != null && adapter.getSelectedFolders().isEmpty()){
            DurationUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }

        List<Folder> listFolder = adapter.getSelectedFolders();
        presenter.hideFolders(listFolder);
    }

    /**
     * Reflects the list from the most recent displayFolders call.
     */
    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void showHideResult(List<Folder> folders) {
        // An empty or null list makes the lookup throw, which the catch prints and swallows, so no
        // toast appears.
        try {
            // More than one hidden folder gives a generic message. Otherwise the hidden folder is
            // named, for example "'Music' " followed by the hidden-folder text.
            if(folders.size() > 1){
                DurationUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = folders.get(0);
                DurationUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The selection is cleared whether or not a toast was shown.
        adapter.clearSelection();
    }

    @Override
    protected boolean onBackPressed() {
        // Delegates to the activity's back handling and returns true to report the press as
        // handled.
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before detaching, and after detachView the presenter has no view to
        // call back.
        unbinder.unbind();
        presenter.detachView();
    }
}
