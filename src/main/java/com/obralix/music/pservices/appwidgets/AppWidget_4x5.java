/*
 * Draws the large 4x5 widget: track titles, queue position, elapsed and total time, a progress bar
 * and the playback controls. updateWidget draws these once through updateViews and restarts a
 * one-second task on a Handler. Each tick, unless BaseApplication has widget updates paused, that
 * task redraws the views and starts a Glide load sized to the smaller screen side. The load pushes
 * a separate RemoteViews holding only the cover. The task posts itself again only while the
 * service is playing, and the fields holding the current Glide target and task let each new one
 * replace the last.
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
import com.obralix.music.pservices.imageloading.SongImageLoader;
import com.obralix.music.utils.DurationUtils;
import com.utility.DebugLog;

/**
 * 4x5 widget with one layout for every screen. Its refresh loop reloads the cover on every tick,
 * not only when updateWidget runs.
 */
public class AppWidget_4x5 extends AppWidgetBase {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AppWidget_4x5 instance;

    /**
     * Target of the previous tick's cover load, cleared before the next load starts.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Built without a Looper argument, so the refresh task runs on the looper of the thread that
     * created the instance.
     */
    private Handler handler = new Handler();

    /**
     * The task now scheduled, kept so updateWidget can remove it before posting its replacement.
     */
    private Runnable refreshTask = null;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // A single layout; the screen and font checks used by the smaller widgets are not applied.
        return R.layout.app_widget_big;
    }

    @Override
    public void updateWidget(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Draws once right away; no cover is requested here, so the cover first appears on the
        // first tick one second later, and not at all while updates are paused.
        updateViews(service, appWidgetIds);

        // Stop the previous refresh loop before starting a new one
        if (refreshTask != null) {
            // Keeps a single loop, because each updateWidget replaces the task.
            handler.removeCallbacks(refreshTask);
        }

        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (null == service)
                    return;

                // While paused both the redraw and the cover reload are skipped, yet the task
                // still reschedules below as long as music is playing.
                if (!BaseApplication.widgetUpdatesPaused) {
                    updateViews(service, appWidgetIds);

                    // Load the album cover async and push the update again
                    final Song song = SettingsPrefs.getCurrentSong(service);
                    // The request size comes from the screen, not from a dimension resource; a
                    // 1080 by 1920 screen gives a 1080 pixel square.
                    Point point = ScreenSizeHelper.getScreenSize(service);
                    final int size = Math.min(point.x, point.y);
                    final Context applicationContext = service.getApplicationContext();

                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the previous tick's target cancels a slow load so it cannot
                            // land after this one.
                            if (imageTarget != null) {
                                Glide.clear(imageTarget);
                            }

                            // The requested size is passed to the SimpleTarget because it has no
                            // view to measure.
                            imageTarget = SongImageLoader.SongImageBuilder
                                    .newInstance(Glide.with(applicationContext), song)
                                    .setCrop(true)
                                    .build()
                                    .build()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(size, size) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            showBitmap(bitmap);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            showBitmap(null);
                                        }

                                        // Success and failure both end here; on failure the
                                        // bundled default image is used.
                                        private void showBitmap(Bitmap bitmap) {
                                            // A fresh RemoteViews that sets only the cover;
                                            // titles, times and controls come from updateViews.
                                            final RemoteViews views = new RemoteViews(service.getPackageName(),
                                                    getLayoutId(service));

                                            if (bitmap == null) {
                                                Bitmap image = BitmapFactory.decodeResource(applicationContext
                                                        .getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, image);
                                            } else {
                                                // The loaded bitmap is set as it came from Glide,
                                                // with no rounding.
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            }

                                            pushUpdate(service, views, appWidgetIds);
                                        }
                                    });
                        }
                    });
                }

                // The loop stops once playback stops, and the next updateWidget restarts it.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 350, 4};
    }

    /**
     * Builds a full RemoteViews from the current song and service state and pushes it. Called by
     * updateWidget and on every tick, it re-reads prefs and playback each time, so the time and
     * bar move while music plays.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        if (service == null) {
            return;
        }
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        boolean isPlaying = service.isPlaying();
        Song song = SettingsPrefs.getCurrentSong(service);

        // Gone control if user was not pick music yet
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // TextUtils.isEmpty treats null as empty, so title and subtitle are hidden only when
            // both are missing. The position, times, progress, shuffle and repeat views below are
            // set only when they are shown.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);

                views.setTextViewText(com.utility.R.id.title, song.title);
                // Shows the queue position counting from one: index 2 in a ten-song queue gives
                // 3/10.
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));

                // Both the end label and the bar use the song's stored duration here, and the
                // bar's maximum is 100, so the percentage must fall on that scale.
                int currentPosition = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, DurationUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, DurationUtils.formatDuration(currentPosition));
                views.setProgressBar(R.id.pb_playing_song, 100,
                        DurationUtils.getProgressPercent(currentPosition, song.duration), false);

                // Only mode 1 shows the active shuffle icon; any other value gets the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                // Modes 0, 1 and 2 each pick an icon; any other value sets no repeat icon.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

            }

            // The icon follows isPlaying as read at the start of this call, so a change shows on
            // the next tick or update.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable
                    .ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);
        } else {
            // With no song chosen this push only shows the message and hides the controls.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }
}
