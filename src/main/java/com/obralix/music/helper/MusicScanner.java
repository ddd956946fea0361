/*
 * Walks external storage on one new thread and makes a Song for each file with a known audio
 * extension. It then stores the whole list with a single GreenDAOHelper.saveScan call.
 * onScanStarted runs on the thread that calls start, and every later callback is posted through
 * mainHandler. Progress is reported per folder during the walk. onScanFinished comes after the
 * save, along with a SONG_LIST_CHANGED event, so lists that reload see the new rows.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scans the device's music storage for audio files off the main thread, stores the songs and their
 * folders in the app's database, tells the song lists that they changed and reports to the listener
 * on the main thread.
 */
public class MusicScanner {
    /**
     * Each is compared with the end of the lowercased file name, so A.MP3 counts.
     */
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".amr", ".mid"};

    public interface ScanListener {
        void onScanStarted();

        void onScanProgress(String folder);

        void onScanFinished(List<Song> songs);
    }

    private final ScanListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MusicScanner(Context context, ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onScanStarted();
        new Thread(() -> {
            List<Song> songs = new ArrayList<>();
            scanFolder(Environment.getExternalStorageDirectory(), songs);
            DataManager.getInstance().getDaoHelper().saveScan(songs);
            // Posted only after saveScan returns, so the songs carry database ids and the event
            // fires once the rows exist.
            mainHandler.post(() -> {
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                listener.onScanFinished(songs);
            });
        }).start();
    }

    private void scanFolder(File folder, List<Song> songs) {
        File[] files = folder.listFiles();
        // listFiles returns null for a folder it cannot read; such a folder is skipped without a
        // progress report.
        if (files == null) {
            return;
        }
        final String path = folder.getAbsolutePath();
        // One progress post per readable folder, made before its files are read, so the listener
        // gets folder paths in walk order.
        mainHandler.post(() -> listener.onScanProgress(path));
        for (File file : files) {
            if (file.isDirectory()) {
                // Hidden folders, whose names start with a dot on Android, are not entered; hidden
                // files are still checked.
                if (!file.isHidden()) {
                    scanFolder(file, songs);
                }
            } else if (isAudio(file.getName())) {
                songs.add(readSong(file));
            }
        }
    }

    private static boolean isAudio(String name) {
        // Locale.US keeps the lowercasing the same whatever the device language.
        String lower = name.toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Title, artist and duration come from the file's tags; a missing title is the file name.
     */
    private static Song readSong(File file) {
        Song song = new Song();
        song.data = file.getAbsolutePath();
        song.dateModified = file.lastModified();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // If reading the tags fails at runtime, the title, artist and duration stay unset, and the
        // file is still added with its path and date.
        try {
            retriever.setDataSource(song.data);
            song.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            song.artistName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration text is in milliseconds, and an empty value gives 0; text that is not a
            // number throws NumberFormatException, which the catch below handles, so the duration
            // stays 0.
            song.duration = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            DebugLog.loge(e);
        } finally {
            try {
                // Released in finally so that the retriever is freed even after a failure; an
                // error from release itself is logged, not thrown.
                retriever.release();
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        if (TextUtils.isEmpty(song.title)) {
            String name = file.getName();
            // isAudio already found an extension, so lastIndexOf never returns -1; for example,
            // song.mp3 gives "song".
            song.title = name.substring(0, name.lastIndexOf('.'));
        }
        return song;
    }
}
