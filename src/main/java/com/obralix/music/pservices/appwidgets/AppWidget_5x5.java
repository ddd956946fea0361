/*
 * Renders the large music widget with queue position, progress and a full-size cover, and
 * refreshes it every second while music plays. updateWidget draws at once through updateViews,
 * removes any scheduled tick, and posts a runnable. After one second that runnable redraws,
 * reloads the cover on the UI thread, and reposts itself while the service is playing. The cover
 * is requested as a square as wide as the screen's shorter side and is set without rounding. One
 * lazily created instance holds the handler, the pending runnable and the last Glide target.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.BaseApplication;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.pservices.helper.ScreenSizeHelper;
import com.obralix.music.pservices.imageloading.SongImageLoader.SongImageBuilder;
import com.obralix.music.utils.DurationUtils;
import com.utility.DebugLog;

public class AppWidget_5x5 extends AppWidgetBase {
    private static AppWidget_5x5 instance;
    /**
     * Last cover target, cleared before each new load so an older cover cannot overwrite a newer
     * one.
     */
    private Target<Bitmap> bitmapRequest;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * creates the instance.
     */
    private Handler handler = new Handler();
    /**
     * The scheduled loop, kept so a later updateWidget can remove it before posting a replacement.
     */
    private Runnable updateRunnable = null;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        if (service == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Draws straight away, because the first tick below waits one second.
        updateViews(service, appWidgetIds);
        // Stop the refresh loop that is already scheduled
        handler.removeCallbacks(updateRunnable);
        // Each tick redraws and reloads the cover unless updates are paused, then reposts itself
        // while playing. Once playback stops, the loop ends after that tick until updateWidget is
        // called again.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                // When paused, the tick skips drawing but still reposts while playing, so updates
                // resume once the flag clears.
                if (!BaseApplication.widgetUpdatesPaused) {
                    // Build the widget update
                    updateViews(service, appWidgetIds);

                    final Song song = SettingsPrefs.getCurrentSong(service);
                    Point screenSize = ScreenSizeHelper.getScreenSize(service);
                    // The cover is a square matching the screen's shorter side; for a 1080 x 2340
                    // screen the request is 1080 x 1080 pixels.
                    final int size = Math.min(screenSize.x, screenSize.y);
                    final Context appContext = service.getApplicationContext();
                    // Glide loads into a target must start on the main thread.
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmapRequest != null) {
                                Glide.clear(bitmapRequest);
                            }

                            bitmapRequest = SongImageBuilder
                                    .newInstance(Glide.with(appContext), song)
                                    .setCrop(true)
                                    .build()
                                    .build()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(size, size) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            setCoverBitmap(null);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setCoverBitmap(resource);
                                        }

                                        private void setCoverBitmap(Bitmap bitmap) {
                                            // A fresh RemoteViews carrying only the cover;
                                            // everything else was pushed by updateViews.
                                            RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));

                                            if (bitmap == null) {
                                                bitmap = BitmapFactory
                                                        .decodeResource(
                                                                appContext.getResources(),
                                                                R.drawable.ic_cover_widget
                                                        );
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            } else {
                                                // The loaded bitmap is set as delivered at screen
                                                // size, with no rounded-corner redraw.
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            }
                                            pushUpdate(service, views, appWidgetIds);
                                        }
                                    });
                        }
                    });
                }

                // Keep refreshing once per second while music is playing
                if (service.isPlaying()) {
                    // Reposting the same runnable keeps updateRunnable matching what is queued, so
                    // the next removeCallbacks cancels it.
                    handler.postDelayed(this, 1000);
                }
            }
        };

        handler.postDelayed(updateRunnable, 1000);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 550, 4};
    }

    /**
     * Builds and pushes the text, queue position, progress and controls; the cover is handled by
     * the tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);
        boolean isPlaying = service.isPlaying();
        final Song song = SettingsPrefs.getCurrentSong(service);

        // A cursorId of -1 shows the no-song message and hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and text views are hidden one by one here, and the position, progress, shuffle
            // and repeat values are set only in the else branch.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The position is shown one-based against the queue length, so index 0 in a queue
                // of 12 reads "1/12".
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
                // Progress here divides by the stored song's duration, with the bar's maximum of
                // 100 making the value a percentage.
                views.setProgressBar(R.id.pb_playing_song, 100, DurationUtils.getProgressPercent(service.getSongProgressMillis(), song.duration), false);
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 each pick an icon; any other value leaves ib_repeat
                // unset.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    /**
     * A fixed layout, with no style check.
     */
    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }
}
