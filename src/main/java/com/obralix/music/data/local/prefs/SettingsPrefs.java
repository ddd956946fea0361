/*
 * Reads and writes the user's settings as separate keys in the default SharedPreferences, and each
 * getter supplies its own default. Writes use apply, so a later read sees the new value at once.
 * Some values link to other code: the current song is stored as a songs row id and loaded back
 * through GreenDAOHelper. The sort keys are built from a list type, and the hide-song values feed
 * GreenDAOHelper's duration filter.
 */
package com.obralix.music.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class SettingsPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The song last played, or a Song with cursorId -1 when there is none.
     */
    public static Song getCurrentSong(Context context) {
        // -1 when nothing is stored; getSong then finds no row and returns null, as it also does
        // after a scan has removed the song.
        Song song = DataManager.getInstance().getDaoHelper().getSong(prefs(context).getLong("current_song", -1));
        // A fresh Song has cursorId -1, so callers test that instead of null.
        return song != null ? song : new Song();
    }

    public static void setCurrentSong(Context context, long songId) {
        prefs(context).edit().putLong("current_song", songId).apply();
    }

    public static boolean isSmartPlaylistVisible(Context context) {
        return prefs(context).getBoolean("smart_playlist_visible", true);
    }

    public static void showSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean("smart_playlist_visible", true).apply();
    }

    public static void hideSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean("smart_playlist_visible", false).apply();
    }

    /**
     * Indices into R.array.titles of the main tabs that show; all by default.
     */
    public static Integer[] getVisibleTabs(Context context) {
        // null means the value was never saved, so every tab shows; an empty string means every
        // tab was turned off.
        String stored = prefs(context).getString("visible_tabs", null);
        if (stored == null) {
            // The default is 0 to n-1 for the n entries of R.array.titles.
            Integer[] all = new Integer[context.getResources().getStringArray(R.array.titles).length];
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
            return all;
        }
        // "".split(",") would give one empty part that Integer.valueOf cannot parse, so the empty
        // case is handled first; for example, "0,2" gives [0, 2].
        String[] parts = stored.isEmpty() ? new String[0] : stored.split(",");
        Integer[] tabs = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) {
            tabs[i] = Integer.valueOf(parts[i]);
        }
        return tabs;
    }

    public static void setVisibleTabs(Context context, Integer[] tabs) {
        StringBuilder stored = new StringBuilder();
        for (Integer tab : tabs) {
            // Commas go only between items: [0, 2] is stored as "0,2", and an empty array as "".
            stored.append(stored.length() > 0 ? "," : "").append(tab);
        }
        prefs(context).edit().putString("visible_tabs", stored.toString()).apply();
    }

    /**
     * The sort column (GreenDAOHelper.SORT_*) chosen in SortMenu for a list type, "SONG" or
     * "PLAYLIST".
     */
    public static String getSortType(Context context, String listType) {
        // The key depends on the list type, for example sort_type_SONG; together with getSortOrder
        // the default is title ascending.
        return prefs(context).getString("sort_type_" + listType, GreenDAOHelper.SORT_TITLE);
    }

    public static String getSortOrder(Context context, String listType) {
        return prefs(context).getString("sort_order_" + listType, GreenDAOHelper.ORDER_ASC);
    }

    public static void setSort(Context context, String listType, String sortType, String sortOrder) {
        // Both keys go through one editor, so they are saved together.
        prefs(context).edit().putString("sort_type_" + listType, sortType)
                .putString("sort_order_" + listType, sortOrder).apply();
    }

    public static String getSongSortType(Context context) {
        // The song lists and GreenDAOHelper.getFolderList read the SONG entry.
        return getSortType(context, "SONG");
    }

    public static String getSongSortOrder(Context context) {
        return getSortOrder(context, "SONG");
    }

    public static boolean isAlbumType(Context context) {
        return prefs(context).getBoolean("album_type", false);
    }

    public static void setAlbumType(Context context, boolean value) {
        prefs(context).edit().putBoolean("album_type", value).apply();
    }

    public static boolean isFadeVolume(Context context) {
        return prefs(context).getBoolean("fade_volume", false);
    }

    public static void setFadeVolume(Context context, boolean value) {
        prefs(context).edit().putBoolean("fade_volume", value).apply();
    }

    public static boolean isShakeSong(Context context) {
        return prefs(context).getBoolean("shake_song", false);
    }

    public static void setShakeSong(Context context, boolean value) {
        prefs(context).edit().putBoolean("shake_song", value).apply();
    }

    public static boolean isLockScreen(Context context) {
        return prefs(context).getBoolean("lock_screen", false);
    }

    public static void setLockScreen(Context context, boolean value) {
        prefs(context).edit().putBoolean("lock_screen", value).apply();
    }

    public static boolean isHideSong(Context context) {
        return prefs(context).getBoolean("hide_song", false);
    }

    public static void setHideSong(Context context, boolean value) {
        prefs(context).edit().putBoolean("hide_song", value).apply();
    }

    /**
     * Songs shorter than this many ms leave the song lists while isHideSong is on.
     */
    public static long getHideSongTime(Context context) {
        // The default is 30000 ms, which is 30 s.
        return prefs(context).getLong("hide_song_time", 30000);
    }

    public static void setHideSongTime(Context context, long time) {
        prefs(context).edit().putLong("hide_song_time", time).apply();
    }

    public static boolean isRememberPosition(Context context) {
        return prefs(context).getBoolean("remember_position", false);
    }

    public static void setRememberPosition(Context context, boolean value) {
        prefs(context).edit().putBoolean("remember_position", value).apply();
    }

    /**
     * The time (System.currentTimeMillis) at which playback pauses, 0 when the sleep timer is off.
     */
    public static long getSleepTime(Context context) {
        return prefs(context).getLong("sleep_time", 0);
    }

    public static void setSleepTime(Context context, long time) {
        prefs(context).edit().putLong("sleep_time", time).apply();
    }

    /**
     * The index into BaseActivity.THEMES of the app's theme.
     */
    public static int getTheme(Context context) {
        // The default 0 selects the first theme.
        return prefs(context).getInt("theme", 0);
    }

    public static void setTheme(Context context, int theme) {
        prefs(context).edit().putInt("theme", theme).apply();
    }
}
