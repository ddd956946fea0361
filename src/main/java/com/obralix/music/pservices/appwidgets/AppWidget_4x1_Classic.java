/*
 * Draws the 4x1 classic home-screen widget for the music service. updateWidget builds one
 * RemoteViews from the current song and the service's play, shuffle and repeat state, and pushes
 * it at once. It then loads the cover with Glide on the UI thread and pushes the same views again
 * with the image added. The instance is a lazily created singleton, and the cover size and corner
 * radius are read from resources once and cached in static fields. Each new cover request clears
 * the previous Glide target first, so only the latest load can reach the widget.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.pservices.imageloading.SongImageLoader;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends AppWidgetBase {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AppWidget_4x1_Classic instance;

    /**
     * Cover edge in pixels; zero means it has not been read from resources yet, and after the
     * first read the value is kept for every later update.
     */
    private static int imageSize;

    private static float cornerRadius;

    /**
     * Target from the most recent cover load, kept so the next update can clear it before starting
     * another.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized so two threads making the first call at the same time still end up with a
     * single instance.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The large layout is used when any one of the three checks is true, and the normal layout
        // only when all three are false.
        return isLargeScreen(context) || isLargeFont(context) || isLargeDisplaySize(context) ? R.layout.app_widget_classic_large :
                R.layout.app_widget_classic;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        // Without a service there is no package name or playback state to draw from, so the widget
        // is left unchanged.
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        boolean isPlaying = service.isPlaying();
        final Song song = SettingsPrefs.getCurrentSong(service);

        // Gone control if user was not pick music yet
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // TextUtils.isEmpty is true for null as well as empty text, so the title block is
            // hidden only when both are missing; a song with no title but a known artist still
            // shows it.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
                // Shuffle and repeat icons are set only in this branch, that is only when a title
                // or artist exists. Mode 1 gets the active shuffle icon and any other value the
                // plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                // Modes 0, 1 and 2 each pick an icon; any other value sets no repeat icon here.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable
                    .ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // Pushes the text and buttons now so they appear without waiting for the cover; the
            // image callback pushes again once the load finishes or fails.
            pushUpdate(service, views, appWidgetIds);

            // The zero check is what marks the cached values as unset, so resources are read only
            // on the first update.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen
                        .app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen
                        .app_widget_card_radius);
            }

            // The application context is what the Glide request and the fallback decode use inside
            // the callbacks, which run after this method has returned.
            final Context appContext = service.getApplicationContext();

            // Glide requests have to be started on the main thread, so the load is handed to the
            // UI thread whichever thread called updateWidget.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing cancels a load still in flight for an earlier update, so it cannot
                    // finish later and replace this song's cover.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }

                    // A SimpleTarget has no view to measure, so the imageSize square passed to it
                    // fixes the size Glide decodes to.
                    imageTarget = SongImageLoader.SongImageBuilder
                            .newInstance(Glide.with(appContext), song)
                            .setCrop(true)
                            .build()
                            .build()
                            .centerCrop()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                // Even on failure the widget gets a cover: showBitmap(null) falls
                                // back to the bundled default image.
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    showBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(bitmap);
                                }

                                // Writes into the same views object pushed before, so this second
                                // push carries the text and buttons again together with the image.
                                private void showBitmap(Bitmap bitmap) {
                                    Bitmap image;
                                    if (bitmap == null) {
                                        image = BitmapFactory.decodeResource(appContext.getResources
                                                (), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, image);
                                    } else {
                                        // Only a loaded cover is rounded, using the cached size
                                        // and radius; the default image is set as decoded.
                                        image = createRoundedBitmap(createBitmapDrawable(appContext.getResources(), bitmap), imageSize,
                                                imageSize, cornerRadius, 0f, cornerRadius, 0f);
                                        views.setImageViewBitmap(com.utility.R.id.image, image);
                                    }
                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // No cover is loaded in this branch, so this single push is the whole update.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

}
