/*
 * Sends play requests to MusicService. If the service instance is null, run stores the request in
 * pendingTask and starts the service; MusicService.onCreate then runs the task and clears it.
 * Shake changes go only to a running service.
 */
package com.obralix.music.pservices;

import android.content.Context;
import android.content.Intent;

import com.obralix.music.BaseApplication;
import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * Hands play requests to MusicService, starting it when it is not running.
 */
public class PlayerController {
    /**
     * Run by MusicService.onCreate when the service had to be started for it.
     */
    static Task pendingTask;

    /**
     * A request deferred until MusicService exists.
     */
    interface Task {
        void run(MusicService service);
    }

    public static void playAll(List<Song> songs, int position, boolean play) {
        run(service -> service.playAll(songs, position, play));
    }

    public static void shuffleAll(List<Song> songs, boolean play) {
        run(service -> service.shuffleAll(songs, play));
    }

    /**
     * Turns shake-to-skip on or off in the running service (a service started later reads
     * SettingsPrefs.isShakeSong).
     */
    public static void setShakeEnabled(boolean enabled) {
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }

    private static void run(Task task) {
        MusicService service = MusicService.getInstance();
        if (service != null) {
            task.run(service);
        } else {
            // Only the latest request is kept, so two requests made before the service is created
            // leave just the second.
            pendingTask = task;
            Context context = BaseApplication.getInstance();
            context.startService(new Intent(context, MusicService.class));
        }
    }
}
