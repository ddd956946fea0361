package com.obralix.music.pservices.imageloading;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.util.AlbumArtProvider;
import com.obralix.music.ui.custom.glide.model.SongFileModel;

/**
 * Builds Glide requests for a song's cover, either from the audio file itself or from its album
 * art.
 */
public class SongImageLoader {

    /**
     * DiskCache strategy
     */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.NONE;

    /**
     * Load album cover of a song
     *
     * @param requestManager Object to start image loader
     * @param song           The song object
     * @param isDominant     If true, the song file is used as the image source,
     *                       otherwise the album art of the song's album
     * @return DrawableTypeRequest for the chosen source
     */
    public static DrawableTypeRequest loadSongImage(RequestManager requestManager, Song song, boolean isDominant) {
        // True reads the cover from the file at song.data; false goes through the song's album id.
        if (isDominant) {
            return requestManager.load(new SongFileModel(song.data));
        } else {
            return requestManager.load(AlbumArtProvider.getAlbumArt(song.albumId));
        }
    }

    /**
     * Only dateModified varies between songs, so a cached cover is reused until the song's
     * modification date changes.
     */
    public static Key songSignature(Song song){
        return new MediaStoreSignature("", song.dateModified, 0);
    }

    public static class SongImageBuilder {
        /**
         * Defaults to false, so album art is used unless setCrop(true) is called.
         */
        boolean crop;
        final Song song;
        final RequestManager glide;

        /**
         * Create new SongImageBuilder instance
         *
         * @param glide Object to start image loader
         * @param song  Song to load album art
         * @return SongImageBuilder instance
         */
        public static SongImageBuilder newInstance(RequestManager glide ,Song song) {
            return new SongImageBuilder(glide, song);
        }

        private SongImageBuilder(RequestManager glide, Song song) {
            this.glide = glide;
            this.song = song;
        }

        public SongBitmapRequest build() {
            return new SongBitmapRequest(this);
        }

        /**
         * Set option of song cover art
         *
         * @param crop If true, the image is loaded from the song file,
         *             otherwise the album art is used
         * @return SongImageBuilder
         */
        public SongImageBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }
    }

    public static class SongBitmapRequest {
        private final SongImageBuilder builder;

        /**
         * Keeps the builder itself, so setCrop calls made after build() still affect the next
         * build().
         */
        public SongBitmapRequest(SongImageBuilder builder) {
            this.builder = builder;
        }

        /**
         * Build the bitmap request for the song's image
         *
         * @return BitmapRequestBuilder
         */
        public BitmapRequestBuilder<?, Bitmap> build() {
            // Bitmaps decode at 400x400 whatever the target size, and with DiskCacheStrategy.NONE
            // every load reads the source again.
            return loadSongImage(builder.glide,builder.song, builder.crop)
                    .asBitmap()
                    .diskCacheStrategy(DISK_CACHE_STRATEGY)
                    .override(400, 400)
                    .placeholder(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(songSignature(builder.song));
        }
    }
}
