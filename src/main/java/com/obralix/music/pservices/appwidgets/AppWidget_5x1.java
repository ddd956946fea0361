/*
 * Renders the one-row music widget from the service's current state. updateWidget fills one
 * RemoteViews with the stored current song, the shuffle and repeat icons and the play/pause
 * button, and pushes it at once. It then loads the song's cover through Glide on the UI thread and
 * pushes the same views again with the cover added. One lazily created instance keeps the pending
 * Glide target so each update can cancel the previous load, and two static fields cache the cover
 * size and corner radius read from resources.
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
import com.obralix.music.pservices.imageloading.SongImageLoader.SongImageBuilder;
import com.utility.DebugLog;

public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Shared instance returned by getInstance; keeping one object lets bitmapRequest survive from
     * one update to the next.
     */
    private static AppWidget_5x1 instance;
    /**
     * Zero means not read yet: updateWidget fills it from app_widget_card_radius on first use and
     * then reuses it. Being static, it is shared by every instance.
     */
    private static float cornerRadius;
    /**
     * Pixel size used both for the Glide request and for the rounded bitmap; zero marks it as not
     * yet read from app_widget_classic_image_size.
     */
    private static int cachedImageSize;
    /**
     * Target of the last cover load, cleared before the next load starts so an older cover cannot
     * land after a newer one.
     */
    private Target<Bitmap> bitmapRequest;

    /**
     * Synchronized so two threads calling at once cannot create two instances with separate
     * bitmapRequest state.
     */
    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Side effect: when neither the dark nor the light style is stored, the default style is
        // saved first. The returned layout id is the same in every case.
        if (!isDarkStyle(context) && !isLightStyle(context)) {
            setDefaultStyle(context);
        }
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        // With no service there is nothing to read, so the widget keeps whatever it showed before.
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);
        boolean isPlaying = service.isPlaying();
        final Song song = SettingsPrefs.getCurrentSong(service);

        // A cursorId of -1 takes the else branch, which shows the no-song message and hides the
        // controls instead.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle and repeat icons are only set in the else branch, so when both title and
            // artist are empty they keep what the layout defines.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
                // Only shuffle mode 1 shows the active icon; any other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 each map to an icon; any other value leaves ib_repeat
                // unset in this RemoteViews.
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

            // This first push shows text and buttons straight away. The cover arrives later
            // through the Glide callback, which pushes this same views object again.
            pushUpdate(service, views, appWidgetIds);

            if (cachedImageSize == 0) {
                cachedImageSize = service
                        .getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service
                        .getResources()
                        .getDimension(R.dimen.app_widget_card_radius);
            }

            // The application context is given to Glide.with so the load follows the application's
            // lifecycle rather than the service's.
            final Context appContext = service.getApplicationContext();
            // Glide requires loads into a target to start on the main thread, so the
            // cancel-and-load step is posted there.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Clearing the previous target cancels its load, so only the newest request
                    // delivers a cover.
                    if (bitmapRequest != null) {
                        Glide.clear(bitmapRequest);
                    }

                    // Asks for a center-cropped, unanimated bitmap of cachedImageSize square;
                    // success and failure both end in setCoverBitmap.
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

                                // Null means the load failed, so the bundled cover is decoded and
                                // set as is. A loaded bitmap is redrawn with the radius in the
                                // first and third corner arguments and zero in the others.
                                private void setCoverBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        bitmap = BitmapFactory
                                                .decodeResource(
                                                        appContext.getResources(),
                                                        R.drawable.ic_cover_widget
                                                );
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        Drawable copy = createBitmapDrawable(service.getResources(), bitmap);
                                        bitmap = createRoundedBitmap(copy, cachedImageSize, cachedImageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }
                                    // Pushes the views built above, now with the image, so the
                                    // widget keeps its text and buttons alongside the cover.
                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    /**
     * Also written to the debug log at the start of updateWidget.
     */
    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
