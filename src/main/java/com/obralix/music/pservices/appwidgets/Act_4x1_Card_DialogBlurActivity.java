/*
 * Supplies the 4x1 card widget's size array and layout to DialogBlurActivity. Fifty ms after
 * scheduleUpdate it sends two broadcasts: one carries only this activity's widgetId and the widget
 * name, and the other asks AppWidget_4x1_Card to redraw every instance currently placed.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.legenddigitals.music.freemp3player.R;
import com.utility.DebugLog;

public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getWidgetSize() {
        // Same values as AppWidget_4x1_Card.getWidgetSize().
        return new int[]{350, 80, 4};
    }

    @Override
    protected void scheduleUpdate() {
        // Send the widget update after 50 ms
        new Handler().postDelayed(() -> sendWidgetUpdate(), 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent intent = new Intent("com.obralix.music.mp3.mp3player.appwidgetupdate");
            intent.putExtra("com.obralix.music.mp3.mp3playerapp_widget_name", "app_widget_4x1_card");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            // Only receivers registered at run time get this broadcast, not ones declared in the
            // manifest.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);

            Intent updateWidget4x1Card = new Intent(context, AppWidget_4x1_Card.class);
            updateWidget4x1Card.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(
                    context).getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Card.class));
            // With no card widget placed, the second broadcast is skipped.
            if (ids != null && ids.length > 0) {
                updateWidget4x1Card.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(updateWidget4x1Card);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getLayoutRes() {
        // This is always the default card layout, while AppWidget_4x1_Card.getLayoutId may pick a
        // screen-specific variant.
        return R.layout.app_widget_card;
    }
}
