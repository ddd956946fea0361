/*
 * Renders the 4x1 card home-screen widget from the music service's current song, as one shared
 * instance. updateWidget builds RemoteViews with a layout picked by screen type and wires the
 * buttons. It then either shows a no-song message, or fills in titles and play/pause icons and
 * pushes them at once. After that it loads the cover through Glide on the UI thread, rounds it or
 * falls back to a default drawable, and pushes the same views again. The static image size, radius
 * and imageTarget are shared across calls, so a newer update cancels an older pending cover load.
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

/**
 * A card widget using Glide to load the album art
 * into the Remote View
 */
public class AppWidget_4x1_Card extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls make only one
     * object.
     */
    private static AppWidget_4x1_Card instance;
    /**
     * Zero means not yet read; it is filled from resources on the first update that shows a song
     * and reused after that.
     */
    private static int imageSize = 0;
    private static float imageRadius = 0f;
    /**
     * The Glide target of the last cover load, cleared before a new load starts so an older
     * request is cancelled.
     */
    private Target<Bitmap> imageTarget;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The checks run in this order and the first match wins, so a screen for which both
        // isNote8Screen and isLargeScreen hold gets the note8 layout.
        if (isNote8Screen(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isS8Screen(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isLargeScreen(context)) {
            return R.layout.app_widget_card_lager;
        }
        return R.layout.app_widget_card;
    }

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");

        if (service == null) return;
        // Stored in the base-class field; the cover callback below uses the parameter captured
        // here instead.
        this.appWidgetIds = appWidgetIds;
        final RemoteViews appWidgetView = new RemoteViews(service.getPackageName(),
                getLayoutId(service));
        linkButtons(service, appWidgetView);

        final boolean isPlaying = service.isPlaying();
        final  Song song = SettingsPrefs.getCurrentSong(service);

        // A cursorId of -1 marks no current song, which the else branch handles.
        if (song.cursorId != -1) {
            appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            appWidgetView.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title
            if ((TextUtils.isEmpty(song.title)) && (TextUtils.isEmpty(song.artistName))) {
                appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
                appWidgetView.setTextViewText(com.utility.R.id.title, song.title);
                appWidgetView.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
            }

            // Button icons
            appWidgetView.setImageViewResource(R.id.button_toggle_play_pause, isPlaying
                    ? R.drawable.ic_pause_widget
                    : R.drawable.ic_play_widget_active);
            appWidgetView.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            appWidgetView.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and buttons right away, before the cover arrives; the
            // callback pushes again.
            pushUpdate(service, appWidgetView, appWidgetIds);

            // Load the album cover
            if (imageSize == 0) {
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            // A radius dimension that really is 0 is read again on every call.
            if (imageRadius == 0) {
                imageRadius = service.getResources()
                        .getDimension(R.dimen.app_widget_card_radius);
            }
            final Context context = service.getApplicationContext();
            // Glide's into must be called on the main thread, so the load is posted there.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }

                    // setCrop(true) makes SongImageLoader load from the song file itself. Its
                    // request is forced to 400x400, skips the disk cache and is keyed on
                    // dateModified.
                    SongImageLoader.SongBitmapRequest songBitmapRequest = SongImageLoader.SongImageBuilder
                            .newInstance(Glide.with(context), song)
                            .setCrop(true)
                            .build();

                    imageTarget = songBitmapRequest.build()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load falls back to the default cover drawable.
                                    applyBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    applyBitmap(resource);
                                }

                                private void applyBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.ic_cover_widget);
                                        appWidgetView.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        Bitmap roundedBitmap = createRoundedBitmap(createBitmapDrawable(context.getResources(), bitmap),
                                                imageSize, imageSize, imageRadius, 0, imageRadius, 0);
                                        appWidgetView.setImageViewBitmap(com.utility.R.id.image, roundedBitmap);
                                    }
                                    // This reuses the same RemoteViews, so the push carries the
                                    // titles and icons set earlier plus the image.
                                    pushUpdate(service, appWidgetView, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            appWidgetView.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, appWidgetView, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Matches the name extra sent by Act_4x1_Card_DialogBlurActivity.
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
