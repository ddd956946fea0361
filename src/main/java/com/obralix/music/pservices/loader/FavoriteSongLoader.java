/*
 * Looks up the favorites playlist id, then returns that playlist's songs, both through
 * DataManager's shared GreenDAOHelper.
 */
package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.util.List;

public class FavoriteSongLoader {
    /**
     * The songs of the favorites playlist that the library shows.
     */
    public static List<Song> getFavoriteSongs(Context context) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        return daoHelper.getPlaylistSongs(daoHelper.getFavoritePlaylistId());
    }
}
