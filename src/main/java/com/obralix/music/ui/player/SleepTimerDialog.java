/*
 * Dialog for the sleep timer. It shows the pause time read from TimerCallback, or off, and lists
 * off plus preset minute counts. Choosing an entry turns it into an absolute time and writes it
 * back through the callback. setCallback must be called before the dialog is created, because
 * onCreateDialog reads the callback at once.
 */
package com.obralix.music.ui.player;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;

import java.util.Date;

/**
 * Shows when the sleep timer pauses playback and sets it anew: off, or a number of minutes from
 * now.
 */
public class SleepTimerDialog extends DialogFragment {
    /**
     * Entry 0 means off; the other entries are minutes from now.
     */
    private static final int[] MINUTES = {0, 15, 30, 45, 60, 90};

    public interface TimerCallback {
        /** The time (System.currentTimeMillis) at which playback pauses, 0 when off. */
        long getSleepTime();

        void setSleepTime(long time);
    }

    private TimerCallback callback;

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long time = callback.getSleepTime();
        String[] items = new String[MINUTES.length];
        items[0] = getString(R.string.sleep_timer_off);
        for (int i = 1; i < MINUTES.length; i++) {
            items[i] = getString(R.string.sleep_timer_minutes, MINUTES[i]);
        }
        return new MaterialDialog.Builder(getContext())
                .title(R.string.lbl_sleep_timer)
                .content(time > System.currentTimeMillis()
                        ? getString(R.string.sleep_timer_at, DateFormat.getTimeFormat(getContext()).format(new Date(time)))
                        : getString(R.string.sleep_timer_off))
                .items(items)
                .itemsCallback((dialog, view, which, text) ->
                        callback.setSleepTime(which == 0 ? 0 : System.currentTimeMillis() + MINUTES[which] * 60000L))
                .build();
    }
}
