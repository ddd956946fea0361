/*
 * Row callbacks: a tap on a playlist, and a tap on its more button with the anchor view and the
 * row position.
 */
package com.obralix.music.ui.playlist.list;

import android.view.View;

import com.obralix.music.data.models.Playlist;

public interface PlaylistItemListener {
    void onPlaylistClicked(Playlist playlist);

    void onPlaylistMoreClicked(View view, Playlist playlist, int pos);
}
