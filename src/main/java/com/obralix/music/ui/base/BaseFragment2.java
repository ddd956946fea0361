/*
 * Gives song-list fragments a protected SongAdapter field that subclasses fill and use.
 */
package com.obralix.music.ui.base;

import com.obralix.music.ui.songs.SongAdapter;

/**
 * A fragment that shows a song list.
 */
public class BaseFragment2 extends BaseFragment {
    protected SongAdapter songAdapter;
}
