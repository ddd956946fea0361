/*
 * Returns the visible songs through DataManager's shared GreenDAOHelper, sorted by the song sort
 * type and order that SettingsPrefs stores.
 */
package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;

import java.util.List;

public class SongLoader {
    /**
     * Every song that the library shows, in the saved song order.
     */
    public static List<Song> getAllSongs(Context context) {
        return DataManager.getInstance().getDaoHelper().getVisibleSongs(
                SettingsPrefs.getSongSortType(context), SettingsPrefs.getSongSortOrder(context));
    }
}
