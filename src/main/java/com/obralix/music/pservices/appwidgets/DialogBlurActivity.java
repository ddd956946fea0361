/*
 * Base of a widget's set-up activity. onCreate inflates the subclass's layout at the subclass's dp
 * size into the preview area. It starts from a cancelled result, so only the OK button, which
 * hands back the widget id and calls scheduleUpdate, confirms the widget. Subclasses supply the
 * size, the layout and the update step.
 */
package com.obralix.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.legenddigitals.music.freemp3player.R;

/**
 * A widget's set-up dialog: a preview of the widget over a dimmed background. Confirm returns
 * RESULT_OK with the widget id and sends the update; back or cancel returns RESULT_CANCELED.
 */
public abstract class DialogBlurActivity extends Activity {
    protected int widgetId;
    protected Context context;

    /**
     * Width and height in dp, then a spare value.
     */
    protected abstract int[] getWidgetSize();

    protected abstract int getLayoutRes();

    protected abstract void scheduleUpdate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // INVALID_APPWIDGET_ID when the launching intent carries no id.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Set first, so back, cancel or any other finish without OK reports a cancel to the widget
        // host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_dialog);

        ViewGroup preview = findViewById(R.id.widget_preview);
        View widget = getLayoutInflater().inflate(getLayoutRes(), preview, false);
        // The dp values become pixels: 250 dp at density 2.0 gives 500 px.
        preview.addView(widget, dp(getWidgetSize()[0]), dp(getWidgetSize()[1]));

        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // The result has to carry the same widget id for the host to accept the set-up.
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
            scheduleUpdate();
            finish();
        });
    }

    private int dp(int value) {
        // Scales by the display density and truncates to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
