/*
 * SQLite storage behind the library screens, opened through SQLiteOpenHelper as music.db at
 * version 1. MusicScanner writes through saveScan. The screens read through querySongs, which
 * every song query shares and which maps the eight SONG_COLUMNS by index onto a Song. Visible-song
 * queries bind minDuration as their first argument, so the duration filter follows the settings at
 * each call. Playlists, history and play positions refer to songs by songs.id, which saveScan
 * keeps the same for a path across scans.
 */
package com.obralix.music.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.DatabaseUtils;

import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's database: the songs and folders that MusicScanner finds, the playlists, the play
 * history and the stored play positions. Song lists for the screens leave out the songs of hidden
 * folders and, while SettingsPrefs.isHideSong is on, songs shorter than getHideSongTime.
 */
public class GreenDAOHelper extends SQLiteOpenHelper {
    /**
     * These values are what SortMenu stores in SettingsPrefs; orderBy and getPlaylists match them
     * with equals.
     */
    public static final String SORT_TITLE = "TITLE";
    public static final String SORT_ARTIST = "ARTIST";
    public static final String SORT_DURATION = "DURATION";
    public static final String SORT_DATE = "DATE";
    public static final String ORDER_ASC = "ASC";
    public static final String ORDER_DESC = "DESC";

    /**
     * The order matters: querySongs reads these columns by index 0 to 7.
     */
    private static final String SONG_COLUMNS = "s.id, s.title, s.artist, s.data, s.album_id, s.duration, s.date_modified, s.folder_id";
    /**
     * Ends with a placeholder, so every query built on it must pass minDuration as its first
     * argument; further conditions are appended with AND.
     */
    private static final String VISIBLE_SONGS = "songs s JOIN folders f ON s.folder_id = f.id WHERE f.hidden = 0 AND s.duration >= ?";

    /**
     * Used only to read the hide-song and sort settings.
     */
    private final Context context;

    public GreenDAOHelper(Context context) {
        // onCreate runs only when the music.db file does not exist yet.
        super(context, "music.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE so that saveScan can insert with CONFLICT_IGNORE and then read the id
        // back by path.
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE, hidden INTEGER NOT NULL DEFAULT 0)");
        // data (the file path) is UNIQUE, and saveScan matches songs on it so that they keep their
        // ids.
        db.execSQL("CREATE TABLE songs (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, data TEXT UNIQUE, album_id INTEGER, duration INTEGER, date_modified INTEGER, folder_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, favorite INTEGER NOT NULL DEFAULT 0)");
        // The composite key lets a song appear at most once per playlist; position gives its order
        // inside the playlist.
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER, song_id INTEGER, position INTEGER, PRIMARY KEY (playlist_id, song_id))");
        // One row per song: addSongToHistory replaces it, so only the last play time is kept.
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, played_at INTEGER)");
        db.execSQL("CREATE TABLE played_positions (song_id INTEGER PRIMARY KEY, position INTEGER)");
        // The favorites playlist is created together with the schema and marked with favorite = 1;
        // getFavoritePlaylistId expects this row to exist.
        ContentValues favorites = new ContentValues();
        favorites.put("name", "Favorites");
        favorites.put("favorite", 1);
        db.insert("playlists", null, favorites);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a scan: every song found is added or updated (keeping its id), songs no longer found
     * are removed, and folders keep their other state (hidden).
     */
    public void saveScan(List<Song> scanned) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole scan: on an exception nothing is written, and otherwise
        // all inserts, updates and removals are committed together.
        db.beginTransaction();
        try {
            Map<String, Long> folderIds = new HashMap<>();
            Set<String> paths = new HashSet<>();
            for (Song song : scanned) {
                // The folder is the file's parent directory; for example, /storage/Music/a.mp3
                // belongs to /storage/Music, named Music.
                String folderPath = new File(song.data).getParent();
                // folderIds caches ids within this scan, so each folder is inserted and looked up
                // only once.
                Long folderId = folderIds.get(folderPath);
                if (folderId == null) {
                    ContentValues folder = new ContentValues();
                    folder.put("name", new File(folderPath).getName());
                    folder.put("path", folderPath);
                    // CONFLICT_IGNORE leaves an existing row untouched, and with it its hidden
                    // flag; the id is then read back by path in both cases.
                    db.insertWithOnConflict("folders", null, folder, SQLiteDatabase.CONFLICT_IGNORE);
                    folderId = DatabaseUtils.longForQuery(db, "SELECT id FROM folders WHERE path = ?", new String[]{folderPath});
                    folderIds.put(folderPath, folderId);
                }
                ContentValues values = new ContentValues();
                values.put("title", song.title);
                values.put("artist", song.artistName);
                values.put("data", song.data);
                values.put("album_id", song.albumId);
                values.put("duration", song.duration);
                values.put("date_modified", song.dateModified);
                values.put("folder_id", folderId);
                // Updating by path first lets a known song keep its id, and with it its playlist,
                // history and position rows; an insert happens only when no row matched.
                if (db.update("songs", values, "data = ?", new String[]{song.data}) == 0) {
                    db.insert("songs", null, values);
                }
                // The scanned Song objects receive their folder and row ids, so the list that
                // MusicScanner hands to onScanFinished carries database ids.
                song.folderId = folderId;
                song.cursorId = DatabaseUtils.longForQuery(db, "SELECT id FROM songs WHERE data = ?", new String[]{song.data});
                paths.add(song.data);
            }
            // Reads inside the open transaction, so it also sees this scan's rows; any stored path
            // not found in this scan is deleted, and an empty scan removes every song.
            for (Song song : getSongList()) {
                if (!paths.contains(song.data)) {
                    db.delete("songs", "id = ?", args(song.cursorId));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored song, hidden ones included.
     */
    public List<Song> getSongList() {
        // saveScan depends on this list being unfiltered to find the rows to delete.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM songs s ORDER BY s.id");
    }

    public Song getSong(long songId) {
        // Not filtered by folder or duration, so the current song still loads even when the lists
        // would hide it.
        List<Song> songs = querySongs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE s.id = ?", args(songId));
        // An unknown id such as -1 gives null; SettingsPrefs.getCurrentSong turns that into an
        // empty Song.
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * The songs that the library shows, in the given order.
     */
    public List<Song> getVisibleSongs(String sortType, String sortOrder) {
        return querySongs("SELECT " + SONG_COLUMNS + " FROM " + VISIBLE_SONGS + orderBy(sortType, sortOrder),
                args(minDuration()));
    }

    public List<Song> getSongListInFolder(long folderId, String sortType, String sortOrder) {
        // The arguments follow the placeholder order: the minimum duration first, then the folder
        // id.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM " + VISIBLE_SONGS + " AND s.folder_id = ?"
                + orderBy(sortType, sortOrder), args(minDuration(), folderId));
    }

    /**
     * The folders that are not hidden, each with the songs it shows.
     */
    public List<Folder> getFolderList() {
        List<Folder> folders = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, path FROM folders WHERE hidden = 0 ORDER BY name COLLATE NOCASE", null)) {
            while (cursor.moveToNext()) {
                folders.add(new Folder(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // Runs one query per folder after the folder cursor is closed; a folder whose songs are
        // all filtered out is still listed, with an empty song list.
        for (Folder folder : folders) {
            folder.getSongList().addAll(getSongListInFolder(folder.getId(),
                    SettingsPrefs.getSongSortType(context), SettingsPrefs.getSongSortOrder(context)));
        }
        return folders;
    }

    /**
     * saveScan never clears this flag, so a hidden folder stays hidden across scans.
     */
    public void hideFolders(List<Folder> folders) {
        ContentValues values = new ContentValues();
        values.put("hidden", 1);
        for (Folder folder : folders) {
            getWritableDatabase().update("folders", values, "id = ?", args(folder.getId()));
        }
    }

    /**
     * The favorites playlist and the user's playlists, each with the songs it shows; favorites
     * first, then by name or by creation.
     */
    public List<Playlist> getPlaylists(String sortType, String sortOrder) {
        // SORT_DATE sorts by id, which is creation order because ids autoincrement; any other type
        // sorts by name, ignoring case.
        String order = SORT_DATE.equals(sortType) ? "id" : "name COLLATE NOCASE";
        order += ORDER_DESC.equals(sortOrder) ? " DESC" : " ASC";
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, favorite FROM playlists ORDER BY favorite DESC, " + order, null)) {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        }
        for (Playlist playlist : playlists) {
            playlist.getSongShowInPlaylist().addAll(getPlaylistSongs(playlist.getId()));
        }
        return playlists;
    }

    public List<Song> getPlaylistSongs(long playlistId) {
        // The subquery in ORDER BY gives each song its stored position; hidden or too-short songs
        // are left out without shifting the others.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM " + VISIBLE_SONGS
                + " AND s.id IN (SELECT song_id FROM playlist_songs WHERE playlist_id = ?)"
                + " ORDER BY (SELECT position FROM playlist_songs WHERE playlist_id = ? AND song_id = s.id)",
                args(minDuration(), playlistId, playlistId));
    }

    public long getFavoritePlaylistId() {
        // longForQuery reads the first column of the first row and expects the favorites row that
        // onCreate made.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT id FROM playlists WHERE favorite = 1", null);
    }

    public boolean isPlaylistNameExist(String name) {
        // The match ignores case, so "rock" counts as an existing "Rock".
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM playlists WHERE name = ? COLLATE NOCASE", new String[]{name}) > 0;
    }

    public long createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("playlists", null, values);
    }

    /**
     * Adds the songs at the playlist's end; songs already in it stay where they are.
     */
    public void addSongsToPlaylist(long playlistId, List<Song> songs) {
        SQLiteDatabase db = getWritableDatabase();
        for (Song song : songs) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("song_id", song.cursorId);
            // The position is the number of rows before this insert; for example, with songs at
            // positions 0 and 1, the next song gets 2.
            values.put("position", DatabaseUtils.longForQuery(db,
                    "SELECT COUNT(*) FROM playlist_songs WHERE playlist_id = ?", args(playlistId)));
            // CONFLICT_IGNORE on the (playlist_id, song_id) key skips a song that is already in
            // the playlist, so the count does not grow and no gap opens.
            db.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void addSongToHistory(long songId) {
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("played_at", System.currentTimeMillis());
        // CONFLICT_REPLACE on song_id moves a replayed song to the top of the history instead of
        // adding a second row.
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The recently played songs that the library shows, the latest first.
     */
    public List<Song> getHistorySongs() {
        // The inner joins drop history rows whose song is gone, and the filters match the other
        // visible-song lists.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM history h JOIN songs s ON h.song_id = s.id"
                + " JOIN folders f ON s.folder_id = f.id WHERE f.hidden = 0 AND s.duration >= ? ORDER BY h.played_at DESC", args(minDuration()));
    }

    public long getSongCountInHistory() {
        // Applies the same filters as getHistorySongs, so the count matches the shown list; it
        // loads every row to count them.
        return getHistorySongs().size();
    }

    public void savePlayedPosition(long songId, long position) {
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("position", position);
        // One position per song; a new save overwrites the old one.
        getWritableDatabase().insertWithOnConflict("played_positions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored position of the song in ms, 0 when none is stored.
     */
    public long getPlayedPosition(long songId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COALESCE(MAX(position), 0) FROM played_positions WHERE song_id = ?", args(songId));
    }

    public void clearSongInPlayedPosition() {
        getWritableDatabase().delete("played_positions", null, null);
    }

    private long minDuration() {
        // 0 lets every duration through; for example, with hiding on and the default 30000, songs
        // under 30 s drop out.
        return SettingsPrefs.isHideSong(context) ? SettingsPrefs.getHideSongTime(context) : 0;
    }

    private static String orderBy(String sortType, String sortOrder) {
        // The column is always one of four fixed strings, never the caller's text; an unknown or
        // null type falls back to title, and any order other than DESC is ascending.
        String column;
        if (SORT_ARTIST.equals(sortType)) {
            column = "s.artist COLLATE NOCASE";
        } else if (SORT_DURATION.equals(sortType)) {
            column = "s.duration";
        } else if (SORT_DATE.equals(sortType)) {
            column = "s.date_modified";
        } else {
            column = "s.title COLLATE NOCASE";
        }
        return " ORDER BY " + column + (ORDER_DESC.equals(sortOrder) ? " DESC" : " ASC");
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Turns every argument into text for rawQuery; for example, 7L becomes "7".
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private List<Song> querySongs(String sql, String... selectionArgs) {
        List<Song> songs = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.cursorId = cursor.getLong(0);
                song.title = cursor.getString(1);
                song.artistName = cursor.getString(2);
                song.data = cursor.getString(3);
                song.albumId = cursor.getLong(4);
                song.duration = cursor.getLong(5);
                song.dateModified = cursor.getLong(6);
                song.folderId = cursor.getLong(7);
                songs.add(song);
            }
        }
        return songs;
    }
}
