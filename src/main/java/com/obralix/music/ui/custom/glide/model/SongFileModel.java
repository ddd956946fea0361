/*
 * Carries the audio file path that SongFileLoader reads cover art from.
 */
package com.obralix.music.ui.custom.glide.model;

/**
 * Glide model for the picture embedded in an audio file.
 */
public class SongFileModel {
    public final String path;

    public SongFileModel(String path) {
        this.path = path;
    }
}
