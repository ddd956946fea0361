/*
 * Fragment showing one playlist's songs, with the playlist id held in its arguments. Each
 * onCreateView refills songs from PlaylistPresenter.getSongs and wires a SongAdapter to the list,
 * with this fragment as the item listener. A tap plays the whole list from the tapped position,
 * and the menu button opens SongMenuHelper with the same list.
 */
package com.obralix.music.ui.playlist.details;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.menu.SongMenuHelper;
import com.obralix.music.pservices.PlayerController;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.playlist.list.PlaylistPresenter;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.songs.SongItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of one playlist, given by the id stored in the arguments.
 */
public class PlaylistDetailsFragment extends BaseFragment2 implements SongItemListener {
    /**
     * Handed to the adapter, to playback and to the song menu, so the positions they use refer to
     * this list.
     */
    private final List<Song> songs = new ArrayList<>();

    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_playlist_details, container, false);
        // Cleared first so that a recreated view does not append a second copy of the songs.
        songs.clear();
        songs.addAll(PlaylistPresenter.getSongs(getContext(), getArguments().getLong("playlistId")));
        songAdapter = new SongAdapter(getContext(), songs, this);
        RecyclerView rvSongs = view.findViewById(R.id.rv_playlist_details);
        rvSongs.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSongs.setAdapter(songAdapter);
        return view;
    }

    @Override
    public void playSong(Song song, int position) {
        // Plays the whole list, starting at the tapped position.
        PlayerController.playAll(songs, position, true);
    }

    @Override
    public void showSongMenu(View anchorView, Song song, int position) {
        new SongMenuHelper(getContext(), getFragmentManager()).show(anchorView, song, position, songs);
    }
}
