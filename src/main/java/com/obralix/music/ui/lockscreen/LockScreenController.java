/*
 * Static controller for a lock-screen player overlay. start registers a screen-off receiver once.
 * Each screen-off calls show, which inflates and adds the overlay window the first time and then
 * refreshes the song title. The overlay's buttons send play/pause, previous and next intents to
 * MusicService. hide removes the window, and stop both unregisters the receiver and hides the
 * overlay. The static receiver and overlay fields are the only shared state and are reset only
 * through these methods.
 */
package com.obralix.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.pservices.MusicService;

/**
 * The lock-screen player: while started, turning the screen off shows an overlay with the current
 * song and play/pause, previous and next, which go to MusicService. Tapping the song closes it.
 */
public class LockScreenController {
    private static BroadcastReceiver receiver;
    private static View overlay;

    public static void start(Context context) {
        // A non-null receiver means the controller is already started, so repeated calls never
        // register twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Uses the context given to start, not the receiver's context, for inflating and
                // for the window manager.
                show(context);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void stop(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Runs even when not started, so an overlay left showing is still removed.
        hide(context);
    }

    private static void show(Context context) {
        if (overlay == null) {
            overlay = LayoutInflater.from(context).inflate(R.layout.lock_screen, null);
            // Listeners are wired only here, right after inflation; send relies on overlay being
            // non-null.
            send(context, R.id.btn_lock_screen_prev, MusicService.ACTION_PREVIOUS);
            send(context, R.id.btn_lock_screen_play, MusicService.ACTION_TOGGLE_PAUSE);
            send(context, R.id.btn_lock_screen_next, MusicService.ACTION_NEXT);
            overlay.findViewById(R.id.tv_lock_screen_song).setOnClickListener(v -> hide(context));
            // The window is full-screen and opaque. TYPE_APPLICATION_OVERLAY is needed from
            // Android O on, TYPE_PHONE is used on earlier versions, and FLAG_SHOW_WHEN_LOCKED lets
            // the window appear over the keyguard.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.OPAQUE);
            windowManager(context).addView(overlay, params);
        }
        // Refreshes the title on every screen-off, even when the overlay already existed.
        showSong(context);
    }

    /**
     * Shows the current song on the overlay while it is shown.
     */
    public static void showSong(Context context) {
        // Does nothing while the overlay is hidden, so callers may call it on every song change.
        if (overlay != null) {
            ((TextView) overlay.findViewById(R.id.tv_lock_screen_song)).setText(SettingsPrefs.getCurrentSong(context).title);
        }
    }

    private static void send(Context context, int buttonId, String action) {
        overlay.findViewById(buttonId).setOnClickListener(v ->
                context.startService(new Intent(context, MusicService.class).setAction(action)));
    }

    private static void hide(Context context) {
        if (overlay != null) {
            windowManager(context).removeView(overlay);
            // Cleared so the next show inflates and adds a fresh window.
            overlay = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
