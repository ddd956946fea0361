/*
 * Renders the two-row music widget with elapsed and total time and a progress bar, and keeps it
 * ticking while music plays. updateWidget draws the views at once through updateViews, cancels any
 * refresh already scheduled on the handler, and schedules a runnable one second later. That
 * runnable redraws the views, loads the cover through Glide on the UI thread, and reposts itself
 * every second for as long as the service reports playback. One lazily created instance owns the
 * handler, the pending runnable and the last Glide target, so each call replaces the previous loop
 * and load.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obralix.music.pservices.imageloading.SongImageLoader.SongImageBuilder;
import com.obralix.music.utils.DurationUtils;
import com.utility.DebugLog;

public class AppWidget_5x2 extends AppWidgetBase {
    private static AppWidget_5x2 instance;
    /**
     * Zero means not read yet; filled on the first tick from app_widget_card_radius and shared by
     * every instance.
     */
    private static float cornerRadius;
    /**
     * Read from app_widget_small_image_size rather than the classic size; zero marks it as not yet
     * loaded.
     */
    private static int cachedImageSize;
    /**
     * Last cover target, cleared before each new load so only the latest request can push a cover.
     */
    private Target<Bitmap> bitmapRequest;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * creates the instance; that thread must have a looper.
     */
    private Handler handler = new Handler();
    /**
     * The loop currently scheduled, kept so the next updateWidget can remove it before starting a
     * new one.
     */
    private Runnable updateRunnable = null;

    /**
     * Synchronized lazy creation keeps a single handler and loop for this widget.
     */
    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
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
        // Immediate draw, since the loop below only starts after its first one-second delay.
        updateViews(service, appWidgetIds);
        // Stop the refresh loop that is already scheduled
        handler.removeCallbacks(updateRunnable);
        // Each tick redraws and reloads the cover unless updates are paused, then reposts while
        // playing. Example: a call at 0 s draws at once, ticks at 1 s, 2 s and so on, and stops
        // after the first tick at which isPlaying is false.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                // While the flag is set a tick draws nothing but still reposts below, so drawing
                // resumes on its own once the flag clears, as long as playback continues.
                if (!BaseApplication.widgetUpdatesPaused) {
                    // Build the widget update
                    updateViews(service, appWidgetIds);

                    final Song song = SettingsPrefs.getCurrentSong(service);
                    if (cachedImageSize == 0) {
                        cachedImageSize = service
                                .getResources()
                                .getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                    }

                    if (cornerRadius == 0) {
                        cornerRadius = service
                                .getResources()
                                .getDimension(R.dimen.app_widget_card_radius);
                    }
                    final Context appContext = service.getApplicationContext();
                    // Glide requires loads into a target to start on the main thread, so the
                    // cancel-and-load is posted there.
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the previous load keeps a slow earlier cover from
                            // replacing the current one.
                            if (bitmapRequest != null) {
                                Glide.clear(bitmapRequest);
                            }

                            bitmapRequest = SongImageBuilder
                                    .newInstance(Glide.with(appContext), song)
                                    .setCrop(true)
                                    .build()
                                    .build()
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(new SimpleTarget<Bitmap>(cachedImageSize, cachedImageSize) {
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
                                            // A fresh RemoteViews that carries only the cover; the
                                            // text, buttons and progress were pushed separately by
                                            // updateViews.
                                            RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));

                                            if (bitmap == null) {
                                                bitmap = BitmapFactory
                                                        .decodeResource(
                                                                appContext.getResources(),
                                                                R.drawable.ic_cover_widget
                                                        );
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            } else {

                                                Drawable copy = createBitmapDrawable(service.getResources(), bitmap);
                                                // Only the first corner argument gets the radius
                                                // here; the other three are zero.
                                                bitmap = createRoundedBitmap(copy, cachedImageSize, cachedImageSize, cornerRadius, 0, 0, 0);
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
                    // Reposting this same runnable keeps updateRunnable pointing at the live loop,
                    // so removeCallbacks in the next updateWidget finds it.
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // The first tick comes after one second; the immediate draw above covers that gap.
        handler.postDelayed(updateRunnable, 1000);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 200, 4};
    }

    /**
     * Builds and pushes the text, controls, times and progress from the service's current state;
     * the cover is not set here.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);
        boolean isPlaying = service.isPlaying();
        final Song song = SettingsPrefs.getCurrentSong(service);

        // A cursorId of -1 means no stored song: the else branch shows the no-song message and
        // hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle, repeat, times and progress are set only when a title or artist exists;
            // otherwise the layout defaults remain.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                // The end time comes from the stored song, while the bar below divides the live
                // position by the service's own duration.
                long songTotalTime = song.duration;

                long currentPosition = service.getSongProgressMillis();

                views.setTextViewText(R.id.endTime, DurationUtils.formatDuration(songTotalTime));
                views.setTextViewText(R.id.startTime, DurationUtils.formatDuration(currentPosition));
                // The bar's maximum is 100, so the value from getProgressPercent is read as a
                // percentage.
                views.setProgressBar(R.id.pb_playing_song, 100, DurationUtils.getProgressPercent(currentPosition, service.getSongDurationMillis()), false);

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
     * Same layout whatever the style setting; unlike the one-row widget, no default style is
     * stored here.
     */
    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
