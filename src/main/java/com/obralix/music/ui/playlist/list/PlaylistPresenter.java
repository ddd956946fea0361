/*
 * Builds the playlist list for the view and keeps it current. loadPlaylists posts a job that, if a
 * view is still attached, runs getPlaylists and hands the result to onPlaylistsLoaded.
 * getPlaylists puts the smart playlists first, then the stored playlists, and filters both by the
 * search text. search, createPlaylist and SONG_LIST_CHANGED events all end in that same reload.
 * attachView and detachView register and unregister the presenter with EventBus, so each attach
 * needs a matching detach.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.obralix.music.pservices.loader.FavoriteSongLoader;
import com.obralix.music.pservices.loader.SongLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the smart playlists (while shown), the favorites and the user's playlists in the saved
 * order, filtered by the last search text. Results reach the view after the current message, so a
 * search fired while its views are still being made finds them ready.
 */
public class PlaylistPresenter {
    /**
     * Parallel arrays: index i of one goes with index i of the other, and getSongs maps each id to
     * its song source, so all three must change together.
     */
    private static final long[] SMART_IDS = {-1, -2, -3};
    private static final int[] SMART_NAMES = {R.string.s_recently_played, R.string.s_all_songs, R.string.s_favorite_songs};

    private final Context context;
    /**
     * Bound to the main looper, so the view is only touched on the UI thread, whatever thread
     * calls loadPlaylists or delivers an event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaylistView view;
    private String searchText = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
    }

    /**
     * The songs of a playlist; smart playlists take theirs from the history or the loaders.
     */
    public static List<Song> getSongs(Context context, long playlistId) {
        // Any id other than -1, -2 or -3 is read as a stored playlist; e.g. -2 returns every song
        // from SongLoader, and 7 returns the songs saved for playlist 7.
        if (playlistId == -1) {
            return DataManager.getInstance().getDaoHelper().getHistorySongs();
        } else if (playlistId == -2) {
            return SongLoader.getAllSongs(context);
        } else if (playlistId == -3) {
            return FavoriteSongLoader.getFavoriteSongs(context);
        }
        return DataManager.getInstance().getDaoHelper().getPlaylistSongs(playlistId);
    }

    public void attachView(PlaylistView view) {
        this.view = view;
        // Registering here makes onEvent live only while a view is attached; EventBus throws when
        // the same object registers twice, so attach and detach must alternate.
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Song lists changed (songs hidden, songs added to a playlist): the counts are read again.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        // Other event types are ignored. EventBus's default delivery runs this on the posting
        // thread, and loadPlaylists moves the work to the main thread.
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadPlaylists();
        }
    }

    public void loadPlaylists() {
        // getPlaylists runs inside the posted job, so it reads searchText as it is when the job
        // runs; two quick searches queue two reloads, both with the latest text.
        handler.post(() -> {
            // The view may be detached between the post and the run; the result is then dropped.
            if (view != null) {
                view.onPlaylistsLoaded(getPlaylists());
            }
        });
    }

    public void search(String text) {
        // Stored trimmed and lower-cased in the default locale, like the names in getPlaylists, so
        // " Rock" finds "My ROCK Mix".
        searchText = text.trim().toLowerCase(Locale.getDefault());
        loadPlaylists();
    }

    private List<Playlist> getPlaylists() {
        List<Playlist> all = new ArrayList<>();
        // Smart playlists are rebuilt on every reload with all their songs, so their counts are
        // current; hiding them in settings skips this loading.
        if (SettingsPrefs.isSmartPlaylistVisible(context)) {
            for (int i = 0; i < SMART_IDS.length; i++) {
                Playlist smart = new Playlist(SMART_IDS[i], context.getString(SMART_NAMES[i]), false);
                smart.getSongShowInPlaylist().addAll(getSongs(context, SMART_IDS[i]));
                all.add(smart);
            }
        }
        // Stored playlists follow, sorted by the type and order saved under the PLAYLIST key.
        all.addAll(DataManager.getInstance().getDaoHelper().getPlaylists(
                SettingsPrefs.getSortType(context, "PLAYLIST"), SettingsPrefs.getSortOrder(context, "PLAYLIST")));
        List<Playlist> found = new ArrayList<>();
        for (Playlist playlist : all) {
            // A substring test on the shown name, applied to smart and stored playlists alike.
            if (playlist.getShowedPlaylistName().toLowerCase(Locale.getDefault()).contains(searchText)) {
                found.add(playlist);
            }
        }
        return found;
    }

    public boolean isPlaylistNameExist(String name) {
        return DataManager.getInstance().getDaoHelper().isPlaylistNameExist(name);
    }

    /**
     * No duplicate check happens here; isPlaylistNameExist is the separate check. The reload shows
     * the new playlist without waiting for an event.
     */
    public void createPlaylist(String name) {
        DataManager.getInstance().getDaoHelper().createPlaylist(name);
        loadPlaylists();
    }
}
