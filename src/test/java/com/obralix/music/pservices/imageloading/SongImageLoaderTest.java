/*
 * Loads the picture of a song whose file is empty through SongImageLoader's builder chain into a
 * Glide SimpleTarget. It checks that the placeholder is the bundled default and that the load ends
 * in failure rather than a bitmap. Callbacks are recorded in order, and the test waits until two
 * have arrived.
 */
package com.obralix.music.pservices.imageloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.MusicScannerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongImageLoaderTest {

    @Test
    public void songFileWithoutPictureShowsDefaultThenFailsLoad() throws Exception {
        Song song = new Song();
        song.data = MusicScannerTest.audioFile("Music", "plain.mp3");
        List<String> events = new ArrayList<>();

        // newInstance, setCrop and the first build configure the loader; the second build gives
        // the Glide request that into starts.
        SongImageLoader.SongImageBuilder.newInstance(Glide.with(RuntimeEnvironment.getApplication()), song)
                .setCrop(true)
                .build()
                .build()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        assertNotNull(placeholder);
                        // The placeholder is identified by the resource it was created from, which
                        // must be the default song image.
                        assertEquals(R.drawable.ic_img_song_default,
                                shadowOf(placeholder).getCreatedFromResId());
                        events.add("started");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        events.add("failed");
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        events.add("ready");
                    }
                });
        // Up to 250 waits of 20 ms, about 5 s, idling the main looper each time, since Glide
        // delivers results there.
        for (int i = 0; i < 250 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly two events, in order: a ready event, or a missing failure, changes the string.
        assertEquals("[started, failed]", events.toString());
    }
}
