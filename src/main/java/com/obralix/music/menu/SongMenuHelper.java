/*
 * Builds a new PopupMenu for one song row each time it is shown. It loads all playlists and keeps
 * the non-favorite ones for a submenu, then maps each item id to an action. Item 1 passes the
 * whole list and the row's position to PlayerController.playAll. Item 2 and the playlist items add
 * the song through GreenDAOHelper.addSongsToPlaylist, post SONG_LIST_CHANGED and show a toast.
 */
package com.obralix.music.menu;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.obralix.music.pservices.PlayerController;
import com.obralix.music.utils.DurationUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The more menu of a song row: play the list from this song, add the song to the favorites or to
 * one of the user's playlists.
 */
public class SongMenuHelper {
    private final Context context;

    public SongMenuHelper(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    public void show(View anchor, Song song, int position, List<Song> songs) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        List<Playlist> playlists = new ArrayList<>();
        // Loaded fresh on every show and sorted by name ascending, so the submenu is in
        // alphabetical order.
        for (Playlist playlist : daoHelper.getPlaylists(GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_ASC)) {
            if (!playlist.getFavorite()) {
                playlists.add(playlist);
            }
        }
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(Menu.NONE, 1, 1, R.string.song_menu_play);
        menu.add(Menu.NONE, 2, 2, R.string.song_menu_favorites);
        // With no user playlists, the playlist submenu is not added.
        if (!playlists.isEmpty()) {
            SubMenu playlistMenu = menu.addSubMenu(Menu.NONE, 3, 3, R.string.song_menu_playlist);
            for (int i = 0; i < playlists.size(); i++) {
                // Item ids from 4 up map back to the list by index: id 5 is playlists.get(1).
                playlistMenu.add(Menu.NONE, 4 + i, i, playlists.get(i).getShowedPlaylistName());
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == 1) {
                PlayerController.playAll(songs, position, true);
            } else if (id != 3) {
                // The playlists screen reloads its counts on SONG_LIST_CHANGED.
                long playlistId = id == 2 ? daoHelper.getFavoritePlaylistId() : playlists.get(id - 4).getId();
                // A song already in the playlist is skipped by the insert, but the toast still
                // shows.
                daoHelper.addSongsToPlaylist(playlistId, Collections.singletonList(song));
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                DurationUtils.showToast(context, id == 2 ? R.string.msg_song_added_favorites : R.string.msg_song_added_playlist);
            }
            return true;
        });
        popup.show();
    }
}
