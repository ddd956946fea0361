package com.obralix.music.pservices;

import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * Hands play requests to MusicService. (Placeholder bodies until the playback issue lands.)
 */
public class PlayerController {
    public static void playAll(List<Song> songs, int position, boolean play) {
    }

    public static void shuffleAll(List<Song> songs, boolean play) {
    }

    public static void setShakeEnabled(boolean enabled) {
    }
}
