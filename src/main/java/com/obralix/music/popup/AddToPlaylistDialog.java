/*
 * Shows a list dialog of the user's playlists, sorted by title ascending, leaving out favorites
 * and the playlist being copied. Picking one adds the source playlist's shown songs to it and
 * posts SONG_LIST_CHANGED so the song lists load again.
 */
package com.obralix.music.popup;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the songs of one playlist to another user playlist that the user picks.
 */
public class AddToPlaylistDialog {
    private final Context context;

    public AddToPlaylistDialog(Context context) {
        this.context = context;
    }

    public void show(View anchor, Playlist playlist) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        List<Playlist> targets = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Playlist target : daoHelper.getPlaylists(GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_ASC)) {
            // Skipping the source playlist keeps its songs from being added to itself. targets and
            // names grow together, so index which in the callback points at the playlist whose
            // name was tapped.
            if (!target.getFavorite() && target.getId() != playlist.getId()) {
                targets.add(target);
                names.add(target.getShowedPlaylistName());
            }
        }
        new MaterialDialog.Builder(context)
                .title(R.string.s_add_to_playlist)
                .items(names)
                .itemsCallback((dialog, view, which, text) -> {
                    // The songs are read at tap time, not when the dialog opens.
                    daoHelper.addSongsToPlaylist(targets.get(which).getId(), playlist.getSongShowInPlaylist());
                    EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                })
                .show();
    }
}
