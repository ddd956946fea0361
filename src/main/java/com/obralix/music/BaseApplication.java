/*
 * Sets up process-wide state when the app starts. It keeps the application in a static field and
 * creates the database holder. It calls AdsManager.init and registers a Glide loader that reads
 * SongFileModel items as InputStreams. It also keeps widgetUpdatesPaused in step with the screen's
 * on and off broadcasts for as long as the process lives.
 */
package com.obralix.music;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bumptech.glide.Glide;
import com.obralix.music.data.DataManager;
import com.obralix.music.utils.AdsManager;
import com.obralix.music.ui.custom.glide.model.SongFileLoader;
import com.obralix.music.ui.custom.glide.model.SongFileModel;

import java.io.InputStream;

public class BaseApplication extends Application {
    /**
     * True while the screen is off; the widgets' refresh loops push nothing then.
     */
    public static volatile boolean widgetUpdatesPaused = false;

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataManager.init(this);
        AdsManager.init(this);
        Glide.get(this).register(SongFileModel.class, InputStream.class, new SongFileLoader.Factory());

        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts only reach receivers registered at runtime, so this one is
        // registered in code rather than in the manifest.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter allows only two actions, so any other value here means SCREEN_ON; the
                // flag is true only between a screen-off and the next screen-on.
                widgetUpdatesPaused = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            }
        }, screen);
    }
}
