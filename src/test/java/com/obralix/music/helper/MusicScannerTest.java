/*
 * Drives MusicScanner against files made under Robolectric's external storage, with tags planted
 * through ShadowMediaMetadataRetriever. It checks the listener's events and what the scan left in
 * the GreenDAO database reached through DataManager. audioFile and scan are static so other test
 * classes reuse them. The files must exist and their tags be planted before scan runs, and
 * database checks follow the scan.
 */
package com.obralix.music.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

    /** Writes an empty audio file under the test's external storage and returns its path. */
    public static String audioFile(String folder, String name) throws Exception {
        // A folder such as "Music/Rock" becomes nested directories; mkdirs makes every missing
        // level.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The file is zero bytes, so any title, artist or duration a test expects comes from the
        // planted metadata, not the file.
        file.createNewFile();
        return file.getAbsolutePath();
    }

    /** Runs a scan to its end and returns what the listener saw. */
    public static List<String> scan() throws Exception {
        List<String> events = new ArrayList<>();
        new MusicScanner(RuntimeEnvironment.getApplication(), new MusicScanner.ScanListener() {
            public void onScanStarted() { events.add("started"); }
            public void onScanProgress(String folder) { events.add("progress " + new File(folder).getName()); }
            public void onScanFinished(List<Song> songs) { events.add("finished " + songs.size()); }
        }).start();
        // Polls up to 200 times at 20 ms, about 4 s, stopping once the last event starts with
        // "finished". events.get(size - 1) needs at least one event, so start() must already have
        // recorded one, or this throws.
        for (int i = 0; i < 200 && !events.get(events.size() - 1).startsWith("finished"); i++) {
            Thread.sleep(20);
            // Idling the main looper between sleeps lets listener calls posted there run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is returned even if the scan never finished; callers check the last event
        // themselves.
        return events;
    }

    @Test
    public void scanStoresSongsAndFoldersWithTagsOrFileNames() throws Exception {
        String tagged = audioFile("Music/Rock", "a.mp3");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song A");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        audioFile("Music/Jazz", "untagged.m4a");
        // The test expects "finished 2", so this text file must not be counted as a song.
        audioFile("Music/Jazz", "notes.txt");

        List<String> events = scan();

        assertEquals("started", events.get(0));
        assertTrue(events.contains("progress Rock"));
        assertTrue(events.contains("progress Jazz"));
        assertEquals("finished 2", events.get(events.size() - 1));
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        List<Folder> folders = dao.getFolderList();
        assertEquals(2, folders.size());
        // Folders are expected in name order, so Jazz comes before Rock.
        assertEquals("Jazz", folders.get(0).getName());
        // With no title tag, the title is the file name without its extension: "untagged.m4a"
        // gives "untagged".
        assertEquals("untagged", folders.get(0).getSongList().get(0).title);
        Song song = folders.get(1).getSongList().get(0);
        assertEquals("Song A", song.title);
        assertEquals("Band", song.artistName);
        // The duration tag "61000" is read as milliseconds.
        assertEquals(61000, song.duration);
    }

    @Test
    public void rescanKeepsIdsAndHiddenFoldersAndDropsRemovedFiles() throws Exception {
        String kept = audioFile("Music/A", "kept.mp3");
        String removed = audioFile("Music/A", "removed.mp3");
        audioFile("Music/B", "b.mp3");
        scan();
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        long keptId = -1;
        for (Song song : dao.getSongList()) {
            if (song.data.equals(kept)) keptId = song.cursorId;
        }
        // Folders are listed by name, so index 0 is A.
        dao.hideFolders(dao.getFolderList().subList(0, 1)); // "A", by name
        // Deleted between the scans, so only the second scan can drop it.
        new File(removed).delete();

        List<String> events = scan();
        // Two songs: kept.mp3 and b.mp3. The test expects a song in a hidden folder to still be
        // counted.
        assertEquals("finished 2", events.get(events.size() - 1));

        assertEquals(2, dao.getSongList().size());
        // Looking up the first scan's cursorId still gives kept.mp3's path, so a rescan keeps the
        // ids of surviving songs.
        assertEquals(kept, dao.getSong(keptId).data);
        // Hidden folder A drops out of the folder list, while its song stays in getSongList above.
        assertEquals(1, dao.getFolderList().size());
        assertEquals("B", dao.getFolderList().get(0).getName());
    }

    @Test
    public void hideShortSongsLeavesThemOutOfLists() throws Exception {
        String shortSong = audioFile("Music", "short.mp3");
        ShadowMediaMetadataRetriever.addMetadata(shortSong, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        String longSong = audioFile("Music", "long.mp3");
        ShadowMediaMetadataRetriever.addMetadata(longSong, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        scan();
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        android.content.Context context = RuntimeEnvironment.getApplication();

        // Set after the scan, so the filter applies when lists are queried, not when songs are
        // stored.
        SettingsPrefs.setHideSong(context, true);
        // Threshold of 30000 ms: the 5000 ms song is below it and the 90000 ms song above it.
        SettingsPrefs.setHideSongTime(context, 30000);

        List<Song> shown = dao.getVisibleSongs(GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_ASC);
        assertEquals(1, shown.size());
        // "long" comes from the file name, since no title tag was planted.
        assertEquals("long", shown.get(0).title);
        assertEquals(2, dao.getSongList().size());
    }
}
