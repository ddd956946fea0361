/*
 * A record that MusicScanner fills from file tags or GreenDAOHelper.querySongs fills from a songs
 * row; its fields are public and unchecked.
 */
package com.obralix.music.data.models;

/**
 * One audio file of the music library. cursorId is its row id in the songs table; -1 means no
 * song.
 */
public class Song {
    public long cursorId = -1;
    public String title;
    public String artistName;
    /**
     * The file path.
     */
    public String data;
    public long albumId;
    /**
     * Milliseconds.
     */
    public long duration;
    public long dateModified;
    public long folderId;
}
