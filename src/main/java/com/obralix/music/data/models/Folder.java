/*
 * Holds one folders row: the id, name and path are fixed when it is built. songList starts empty
 * and is filled in place, as GreenDAOHelper.getFolderList does.
 */
package com.obralix.music.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder that holds songs of the music library.
 */
public class Folder {
    private final long id;
    private final String name;
    private final String path;
    private final List<Song> songList = new ArrayList<>();

    public Folder(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<Song> getSongList() {
        // Returns the list itself, not a copy, so adding to it changes this folder.
        return songList;
    }
}
