/*
 * For the 5x2 widget, gives DialogBlurActivity the array {350, 250, 4} and the 5x2 layout. After a
 * 50 ms delay it broadcasts this widgetId under the name app_widget_5x2 to runtime receivers, then
 * updates every placed AppWidget_5x2.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.legenddigitals.music.freemp3player.R;
import com.utility.DebugLog;

public class Act_5x2_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 250, 4};
    }

    @Override
    protected void scheduleUpdate() {
        // Send the widget update after 50 ms
        new Handler().postDelayed(() -> sendWidgetUpdate(), 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent intent = new Intent("com.obralix.music.mp3.mp3player.appwidgetupdate");
            intent.putExtra("com.obralix.music.mp3.mp3playerapp_widget_name", "app_widget_5x2");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            // Receivers declared in the manifest are left out; only ones registered at run time
            // see this broadcast.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);

            Intent updateMedium = new Intent(context, AppWidget_5x2.class);
            updateMedium.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AppWidget_5x2.class));
            if (ids != null && ids.length > 0) {
                updateMedium.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                // This is an explicit intent to AppWidget_5x2, so only that provider receives the
                // update.
                context.sendBroadcast(updateMedium);
            }

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.app_widget_5x2;
    }
}
