/*
 * Draws the 4x2 widget and keeps its elapsed time and progress bar moving while music plays.
 * updateWidget draws text, buttons and progress through updateViews, then starts an async Glide
 * load of the cover on the UI thread; that load pushes a separate RemoteViews holding only the
 * image. Last, it restarts a one-second refresh loop on a Handler that calls updateViews on each
 * tick unless BaseApplication has widget updates paused, and posts itself again only while the
 * service is playing. The singleton, the cached cover size and radius, the current Glide target
 * and the current refresh task live in fields, so each call replaces the previous load and loop.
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
import com.obralix.music.pservices.imageloading.SongImageLoader;
import com.obralix.music.utils.DurationUtils;
import com.utility.DebugLog;

public class AppWidget_4x2 extends AppWidgetBase {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AppWidget_4x2 instance;

    /**
     * Cover edge in pixels, read from resources on first use; zero means unset.
     */
    private static int imageSize;

    private static float cornerRadius;

    /**
     * Target of the latest cover load, cleared before the next one starts.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that created the
     * instance; every refresh tick runs there.
     */
    private Handler handler = new Handler();

    /**
     * Task currently scheduled on the handler, kept so the next updateWidget can remove it before
     * posting a replacement.
     */
    private Runnable refreshTask = null;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // The large layout is chosen when any of the three checks is true.
        return isLargeScreen(context) || isLargeFont(context) || isLargeDisplaySize(context) ? R.layout.app_widget_small_large :
                R.layout.app_widget_small;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        // Recreated if null, since both the removal and the posting of the refresh task below go
        // through it.
        if (handler == null) {
            handler = new Handler();
        }

        // Check and update the widget views
        updateViews(service, appWidgetIds);

        // Read here, apart from updateViews, so the cover request is for whatever song the prefs
        // hold at this moment.
        final Song song = SettingsPrefs.getCurrentSong(service);

        // The zero checks make these resource reads happen only on the first update.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen
                    .app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = service.getApplicationContext();

        // Load the album cover async and push the update again
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels a cover load from an earlier update so it cannot land after this one.
                if (imageTarget != null) {
                    Glide.clear(imageTarget);
                }
                // A SimpleTarget has no view to measure, so the imageSize square fixes the decoded
                // size.
                imageTarget = SongImageLoader.SongImageBuilder
                        .newInstance(Glide.with(appContext), song)
                        .setCrop(true)
                        .build()
                        .build()
                        .centerCrop()
                        .dontAnimate()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            // A failed load still yields a cover: showBitmap(null) uses the
                            // bundled default image.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                showBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                showBitmap(bitmap);
                            }

                            private void showBitmap(Bitmap bitmap) {
                                // A fresh RemoteViews that sets only the cover image; the titles,
                                // times and buttons are set by updateViews, not here.
                                final RemoteViews views = new RemoteViews(service.getPackageName(),
                                        getLayoutId(service));

                                if (bitmap == null) {
                                    Bitmap image = BitmapFactory.decodeResource(appContext
                                            .getResources(), R.drawable.ic_cover_widget);
                                    views.setImageViewBitmap(com.utility.R.id.image, image);
                                } else {
                                    // The loaded cover is rounded with cornerRadius passed in the
                                    // first radius argument only; the default image is set as
                                    // decoded.
                                    Bitmap image = createRoundedBitmap(createBitmapDrawable(service.getResources(), bitmap), imageSize,
                                            imageSize, cornerRadius, 0f, 0f, 0f);
                                    views.setImageViewBitmap(com.utility.R.id.image, image);
                                }

                                pushUpdate(service, views, appWidgetIds);
                            }
                        });
            }
        });

        // Stop the previous refresh loop before starting a new one
        if (refreshTask != null) {
            // Without this, every updateWidget would add another loop and the widget would
            // refresh several times a second.
            handler.removeCallbacks(refreshTask);
        }

        // Refresh Song progress seekbar back up to refresh every second
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (null == service)
                    return;
                // While updates are paused the tick skips drawing but still reschedules below, so
                // drawing resumes on the next tick after the flag clears.
                if (!BaseApplication.widgetUpdatesPaused) {
                    updateViews(service, appWidgetIds);
                }
                // Rescheduling stops once playback stops. The next updateWidget starts the loop
                // again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);  // Post again 1 seconds later
                }
            }
        };
        handler.removeCallbacks(refreshTask);
        // The first tick comes one second after updateWidget, which has already drawn the views
        // once by itself.
        handler.postDelayed(refreshTask, 1000); // Call the first time
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 200, 4};
    }

    /**
     * Builds a full RemoteViews from the current song and service state and pushes it. It is
     * called once by updateWidget and then on every refresh tick, re-reading prefs and playback
     * state each time, so the elapsed time tracks the player.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        final Song song = SettingsPrefs.getCurrentSong(service);
        boolean isPlaying = service.isPlaying();

        // Gone control if user was not pick music yet
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // TextUtils.isEmpty treats null as empty, so the block is hidden only when both title
            // and artist are missing; the shuffle, repeat and time views below are set only when
            // it is shown.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Here the second line is the plain artist name.
                views.setTextViewText(com.utility.R.id.text, song.artistName);

                // Only mode 1 shows the active shuffle icon; any other value gets the plain one.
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

                // The end label is formatted from the song's stored duration, while the bar's
                // percentage comes from the service's duration. The bar's maximum is 100, so
                // getProgressPercent has to return a value on that scale.
                int currentPosition = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, DurationUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, DurationUtils.formatDuration(currentPosition));
                views.setProgressBar(R.id.pb_playing_song, 100,
                        DurationUtils.getProgressPercent(currentPosition, service.getSongDurationMillis()), false);
            }

            // The icon follows isPlaying as read at the start of this call, so a change in
            // playback shows on the next draw.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable
                    .ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);
        } else {
            // With no song chosen only this message and push happen; neither text nor progress is
            // touched.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
