/*
 * Glide stream loader that reads the cover art embedded in a SongFileModel's audio file and is
 * registered through the nested Factory. For each request, getResourceFetcher returns a fetcher.
 * Its loadData opens the file with MediaMetadataRetriever, copies out the embedded picture bytes
 * and hands Glide an in-memory stream. getId gives the path as the load's identity.
 */
package com.obralix.music.ui.custom.glide.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the picture embedded in a SongFileModel's audio file. A file with no picture fails the
 * load.
 */
public class SongFileLoader implements StreamModelLoader<SongFileModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final SongFileModel model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(model.path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    // Throwing instead of returning null makes Glide treat a file without art as a
                    // failed load.
                    if (picture == null) {
                        throw new FileNotFoundException("No picture in " + model.path);
                    }
                    return new ByteArrayInputStream(picture);
                } finally {
                    // The finally block frees the retriever on success, when the picture is
                    // missing, and when setDataSource fails.
                    retriever.release();
                }
            }

            // There is nothing to close, because the stream wraps a byte array already in memory.
            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Glide keys its caches on this id, so two models with the same path share cached
                // art. A null path gives the text "null".
                return String.valueOf(model.path);
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<SongFileModel, InputStream> {
        @Override
        public ModelLoader<SongFileModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new SongFileLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
