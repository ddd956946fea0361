/*
 * Holds one playlist: the id, name and favorite flag are fixed when it is built. The song list
 * starts empty, and the caller fills it in place, as GreenDAOHelper.getPlaylists does.
 */
package com.obralix.music.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: a user's own, the favorites playlist (favorite true), or a smart playlist (negative
 * id: -1 recently played, -2 all songs, -3 favorites).
 */
public class Playlist {
    private final long id;
    private final String name;
    private final boolean favorite;
    private final List<Song> songs = new ArrayList<>();

    public Playlist(long id, String name, boolean favorite) {
        this.id = id;
        this.name = name;
        this.favorite = favorite;
    }

    public long getId() {
        return id;
    }

    public boolean getFavorite() {
        return favorite;
    }

    /**
     * The playlist's songs that the library shows (hidden folders and short songs left out).
     */
    public List<Song> getSongShowInPlaylist() {
        return songs;
    }

    public Song getSongAvatar() {
        // The first shown song, or null when no song shows, for example when all of its songs are
        // in hidden folders.
        return songs.isEmpty() ? null : songs.get(0);
    }

    public String getShowedPlaylistName() {
        return name;
    }
}
