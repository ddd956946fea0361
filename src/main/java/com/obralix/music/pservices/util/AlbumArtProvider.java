/*
 * Builds album-art content URIs by appending an album id to the media store's album-art base: id
 * 42 gives …/albumart/42.
 */
package com.obralix.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Where the media store keeps album art.
 */
public class AlbumArtProvider {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static Uri getAlbumArt(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
