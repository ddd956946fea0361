/*
 * Base for the home-screen widget providers. Drawing is left to MusicService: onUpdate either asks
 * the running service to redraw this kind or starts the service, whose onCreate redraws all kinds.
 * Subclasses build RemoteViews in updateWidget, use linkButtons to point the buttons at
 * MusicService actions, and send the views with pushUpdate. The helpers cover rounded art,
 * screen-shape checks and a per-kind style kept in the default SharedPreferences.
 */
package com.obralix.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;

/**
 * Base of the home-screen widgets: the service draws them through updateWidget.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {
    protected int[] appWidgetIds;

    protected abstract int[] getWidgetSize();

    public abstract int getLayoutId(Context context);

    /**
     * Called by MusicService with the ids AppWidgetManager lists for this provider class.
     */
    public abstract void updateWidget(MusicService service, int[] appWidgetIds);

    /**
     * Matched against MusicService.EXTRA_APP_WIDGET_NAME and used as the prefix of this kind's
     * style preference key.
     */
    public abstract String getWidgetName();

    public abstract int getWidgetType();

    /**
     * Draws every placed widget of the kind through the running service; a service started here
     * draws every placed widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids passed in are not used; the service looks up the placed ids itself.
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.updateWidget(getWidgetName());
        } else {
            context.startService(new Intent(context, MusicService.class));
        }
    }

    protected void linkButtons(Context context, RemoteViews views) {
        link(context, views, R.id.button_toggle_play_pause, MusicService.ACTION_TOGGLE_PAUSE);
        link(context, views, R.id.button_next, MusicService.ACTION_NEXT);
        link(context, views, R.id.button_prev, MusicService.ACTION_PREVIOUS);
        link(context, views, R.id.ib_shuffle, MusicService.ACTION_SHUFFLE);
        link(context, views, R.id.ib_repeat, MusicService.ACTION_REPEAT);
        // A tap on the image opens the app's launch activity, and it stays unlinked when the
        // package has none.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            views.setOnClickPendingIntent(com.utility.R.id.image,
                    PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private void link(Context context, RemoteViews views, int viewId, String action) {
        Intent intent = new Intent(context, MusicService.class).setAction(action);
        // Every button uses request code 0, but the actions differ, so each gets its own
        // PendingIntent. FLAG_IMMUTABLE keeps the intent from being changed by the host.
        views.setOnClickPendingIntent(viewId, PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        // The views replace the whole layout of each listed widget.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
    }

    protected String getSongSubtitle(Song song) {
        return song.artistName;
    }

    /**
     * A drawable of a copy of the bitmap, so the caller's bitmap is left as it is.
     */
    protected Drawable createBitmapDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /**
     * The drawable at width x height with the given corner radii (0 = square corner).
     */
    protected Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float topLeft,
                                         float topRight, float bottomLeft, float bottomRight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // addRoundRect takes x/y radius pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), hence the reordered arguments.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        // Clipping comes before drawing, so pixels outside the rounded corners stay transparent.
        canvas.clipPath(path);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    protected boolean isLargeScreen(Context context) {
        // 600 dp is the smallest width from which the screen counts as large.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    protected boolean isLargeFont(Context context) {
        // At the normal scale of 1.0 this is false; at 1.3 it is true.
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }

    protected boolean isLargeDisplaySize(Context context) {
        // DENSITY_DEVICE_STABLE exists only from API 24. A densityDpi above it means the display
        // size was enlarged.
        return Build.VERSION.SDK_INT >= 24
                && context.getResources().getConfiguration().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    // 18.5:9 screens: the wider ones (411 dp) Note8-like, the others S8-like.
    protected boolean isNote8Screen(Context context) {
        return isS8Screen(context) && context.getResources().getConfiguration().smallestScreenWidthDp >= 411;
    }

    protected boolean isS8Screen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // True for aspect ratios of at least 18.5:9: 740 x 360 dp gives 740*9 = 6660 ≥ 360*18.5 =
        // 6660, while 640 x 360 dp gives 5760 and is false.
        return Math.max(config.screenWidthDp, config.screenHeightDp) * 9 >= config.smallestScreenWidthDp * 18.5f;
    }

    protected boolean isDarkStyle(Context context) {
        // Both checks are false until a style is stored, because getStyle then returns null.
        return "dark".equals(getStyle(context));
    }

    protected boolean isLightStyle(Context context) {
        return "light".equals(getStyle(context));
    }

    protected void setDefaultStyle(Context context) {
        // The key is getWidgetName() + "_style", one style per widget kind.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(getWidgetName() + "_style", "dark").apply();
    }

    private String getStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(getWidgetName() + "_style", null);
    }
}
