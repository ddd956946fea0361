/*
 * Returns the screen width and height in pixels, taken from the display metrics of the context's
 * resources.
 */
package com.obralix.music.pservices.helper;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenSizeHelper {

    /**
     * The screen's width and height in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
