/*
 * Each start command spawns a worker thread that asks TransferServer.receive for the files under
 * the intent's key and copies each into the public music directory, counting the copies that
 * finish. The thread then posts back to the main thread, which shows a toast with that count and
 * stops the service for that start id. Nothing binds to it.
 */
package com.obralix.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.utils.DurationUtils;
import com.sendanywhere.TransferServer;
import com.utility.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches the files shared under the key in "key_extra" into the music folder, off the main
 * thread, then says how many arrived.
 */
public class ReceiverService extends Service {

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = intent.getStringExtra("key_extra");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            // The result is ignored because it is false when the folder already exists; if the
            // folder can't be made, each copy below fails on its own and is logged.
            music.mkdirs();
            int count = 0;
            for (File file : TransferServer.receive(this, key)) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(new File(music, file.getName()))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // A file is counted only after its whole copy succeeds; one that throws is
                    // logged and skipped, and the loop goes on with the rest.
                    count++;
                } catch (IOException e) {
                    DebugLog.loge(e);
                }
            }
            // An effectively final copy of count, so the posted lambda can capture it.
            int received = count;
            mainHandler.post(() -> {
                DurationUtils.showToast(this, getString(R.string.smartshare_received, received));
                // stopSelf with this start id stops nothing if a later start has arrived, so an
                // overlapping receive keeps the service alive.
                stopSelf(startId);
            });
        }).start();
        // Not sticky, so after a process kill the system doesn't restart the service with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
