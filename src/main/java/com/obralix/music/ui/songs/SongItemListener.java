/*
 * Song row callbacks: play the tapped song, or open its menu at the anchor view.
 */
package com.obralix.music.ui.songs;

import android.view.View;

import com.obralix.music.data.models.Song;

public interface SongItemListener {
    void playSong(Song song, int position);

    void showSongMenu(View anchorView, Song song, int position);
}
