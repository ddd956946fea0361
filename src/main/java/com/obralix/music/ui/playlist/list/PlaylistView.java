/*
 * A playlist screen: it receives the filtered list and handles row taps.
 */
package com.obralix.music.ui.playlist.list;

import com.obralix.music.data.models.Playlist;

import java.util.List;

public interface PlaylistView extends PlaylistItemListener {
    void onPlaylistsLoaded(List<Playlist> playlists);
}
